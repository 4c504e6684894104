/*
 * Declares translation of class, method and field names and descriptors, plus client, remap and
 * class-path queries.
 */
package sampler;

import java.nio.file.Path;

public interface Mappings {
  boolean isClient();
  boolean isRemapEnabled();

  String mapClassName(String name);
  String mapMethodName(String name);
  String mapFieldName(String name);
  String mapDescriptor(String desc);

  boolean addToClassPath(Path path);
}
