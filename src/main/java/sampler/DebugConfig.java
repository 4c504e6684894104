/*
 * Holds boolean switches and a nested InstrumentationConfig, each tagged with a FieldName
 * annotation giving the name it is stored under; "base edits" differs from its field name.
 */
package sampler;

public class DebugConfig {
  @sampler.core.FieldName(name = "showDebugTickRate")
  public boolean showDebugTickRate;

  @sampler.core.FieldName(name = "showDebugGraph")
  public boolean showDebugGraph;

  @sampler.core.FieldName(name = "restrictTickRateInfo")
  public boolean restrictTickRateInfo;

  @sampler.core.FieldName(name = "registerTpsCommand")
  public boolean registerTpsCommand;

  @sampler.core.FieldName(name = "enableDownloads")
  public boolean enableDownloads;

  @sampler.core.FieldName(name = "sampleStartup")
  public boolean sampleStartup;

  @sampler.core.FieldName(name = "enableRcon")
  public boolean enableRcon;

  /**
   * Final and created here, so it is never null and its settings change in place.
   */
  @sampler.core.FieldName(name = "base edits")
  public final InstrumentationConfig baseEdits = new InstrumentationConfig();
}
