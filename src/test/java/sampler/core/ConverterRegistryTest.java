package sampler.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConverterRegistryTest {
  /**
   * Filled from the [limits] section; the defaults stay wherever a value is missing or rejected.
   */
  public static class Limits {
    @FieldName(name = "count")
    @IntRange(min = 1, max = 10)
    public int count = 5;

    @FieldName(name = "ratio")
    @Normalized
    public double ratio = 0.5;
  }

  public static class Settings {
    @FieldName(name = "count")
    public int count = 1;

    @FieldName(name = "limits")
    public final Limits limits = new Limits();
  }

  private static ConfigSource read(Path dir, String text) throws Exception {
    Path file = dir.resolve("test.ini");
    Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    return ConverterRegistry.readFile(file);
  }

  @Test
  void sectionsGoToNestedConfigs(@TempDir Path dir) throws Exception {
    Settings settings = new Settings();
    ConverterRegistry.apply(read(dir, "# comment\ncount = 3\n\n[limits]\ncount = 7\nratio = 0.25\n"), settings);
    assertEquals(3, settings.count);
    assertEquals(7, settings.limits.count);
    assertEquals(0.25, settings.limits.ratio);

    // The file supplies the keys and layout. capture overwrites the zeros with the current values,
    // so the written file must equal one holding 3, 7 and 0.25.
    ConfigSource captured = read(dir, "count = 0\n[limits]\ncount = 0\nratio = 0\n");
    ConverterRegistry.capture(settings, captured);
    ConverterRegistry.writeFile(captured, dir.resolve("out.ini"));
    assertEquals(read(dir, "count = 3\n[limits]\ncount = 7\nratio = 0.25\n"), ConverterRegistry.readFile(dir.resolve("out.ini")));
  }

  @Test
  void valuesOutsideTheirConstraintAreRejected(@TempDir Path dir) throws Exception {
    Settings settings = new Settings();
    // 11 is above the max of 10, and @Normalized rejects 1.5, so both defaults remain.
    ConverterRegistry.apply(read(dir, "[limits]\ncount = 11\nratio = 1.5\n"), settings);
    assertEquals(5, settings.limits.count);
    assertEquals(0.5, settings.limits.ratio);
  }

  @Test
  void malformedLinesAndValuesFail(@TempDir Path dir) throws Exception {
    // A line without "=" fails on reading, while a non-numeric value fails only when applied.
    assertThrows(ConfigException.class, () -> read(dir, "[limits]\ncount 3\n"));
    assertThrows(ConfigException.class, () -> ConverterRegistry.apply(read(dir, "count = three\n"), new Settings()));
  }
}
