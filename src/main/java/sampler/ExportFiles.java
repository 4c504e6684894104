package sampler;

import java.io.File;

final class ExportFiles {
  /**
   * Creates the folder and returns a file {@code <name>.<ext>} in it that doesn't exist yet
   * ({@code <name>-1.<ext>}, ... when taken); null when the folder can't be created.
   */
  static File createFile(File dir, String name, String ext) {
    if (!dir.isDirectory() && !dir.mkdirs())
      return null;
    File file = new File(dir, name + "." + ext);
    for (int i = 1; file.exists(); i++)
      file = new File(dir, name + "-" + i + "." + ext);
    return file;
  }
}
