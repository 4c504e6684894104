/*
 * Translates class, method and field names and type descriptors through Core.proxy when it reports
 * remapping enabled, and otherwise returns the input; the check runs on every call.
 */
package sampler;

import sampler.core.Core;

public final class NameMapper {
  private static boolean isRemapEnabled() {
    return Core.proxy.isRemapEnabled();
  }

  public static String mapClassName(String name) {
    if (!isRemapEnabled())
      return name;

    return Core.proxy.mapClassName(name);
  }

  public static String mapMethodName(String spec) {
    // The text from the last '(' onward is dropped in both branches, so "foo(I)V" becomes "foo"; a
    // spec without '(' is used whole.
    int parenIndex = spec.lastIndexOf('(');

    if (!isRemapEnabled())
      return spec.substring(0, parenIndex < 0 ? spec.length() : parenIndex);

    return Core.proxy.mapMethodName(spec.substring(0, parenIndex < 0 ? spec.length() : parenIndex));
  }

  public static String mapFieldName(String name) {
    if (!isRemapEnabled())
      return name;

    return Core.proxy.mapFieldName(name);
  }

  public static String mapDescriptor(String desc) {
    if (!isRemapEnabled())
      return desc;

    int markerIndex = 0;
    int copyIndex = 0;
    StringBuilder buffer = null;

    // Each 'L' starts a class reference ending at the next ';'. For "(La/b;I)V" with a/b mapped to
    // x/y, "(L" is copied, then "x/y", and copyIndex stays on the ';' so ";I)V" is appended at the
    // end, giving "(Lx/y;I)V".
    while ((markerIndex = desc.indexOf('L', markerIndex)) != -1) {
      int semicolonIndex = desc.indexOf(';', markerIndex + 1);
      String name = desc.substring(markerIndex + 1, semicolonIndex);
      String mappedName;

      if (!(mappedName = mapClassName(name)).equals(name)) {
        if (buffer == null)
          buffer = new StringBuilder(desc.length() - name.length() + mappedName.length());

        buffer.append(desc, copyIndex, markerIndex + 1);
        buffer.append(mappedName);
        copyIndex = semicolonIndex;
      }

      // continue searching after the end of this class reference
      markerIndex = semicolonIndex + 1;
    }

    // When no reference changed, the original string is returned and no new one is built.
    if (buffer == null)
      return desc;

    buffer.append(desc, copyIndex, desc.length());
    return buffer.toString();
  }

  public static String slashToDot(String name) {
    return name.replace('/', '.');
  }
}
