/*
 * Holds three public instrumentation switches, each tagged with a FieldName annotation repeating
 * its field name; all start false.
 */
package sampler;

public class InstrumentationConfig {
  @sampler.core.FieldName(name = "enableGameObjectInstrumentation")
  public boolean enableGameObjectInstrumentation;

  @sampler.core.FieldName(name = "enableClientInstrumentation")
  public boolean enableClientInstrumentation;

  @sampler.core.FieldName(name = "enableNetworkInstrumentation")
  public boolean enableNetworkInstrumentation;
}
