/*
 * Adapts the project's logging backend interface to a Log4j 2 logger: levels map one-to-one onto
 * Log4j levels, and each category becomes a Log4j marker that is created once and then cached on
 * the category itself.
 */
package sampler;

public final class Log4jLogger implements sampler.core.LogBackend {
  private final org.apache.logging.log4j.Logger logger;

  public Log4jLogger(final String name) {
    this.logger = org.apache.logging.log4j.LogManager.getLogger(name);
  }

  @Override
  public final boolean isEnabled(final sampler.core.LogLevel level, final sampler.core.LogCategory category) {
    return logger.isEnabled(toLevel(level), getMarker(category));
  }

  @Override
  public final void log(long timestamp, final sampler.core.LogLevel level, final sampler.core.LogCategory category, final CharSequence message, final CharSequence throwMessage, final Throwable throwable) {
    logger.log(toLevel(level), getMarker(category), message, throwable);
  }

  private static org.apache.logging.log4j.Marker getMarker(final sampler.core.LogCategory category) {
    org.apache.logging.log4j.Marker marker;
    // The first call for a category looks up a marker by its loggerName and stores it in the
    // category's attachment field, so later calls skip the lookup.
    if ((marker = (org.apache.logging.log4j.Marker) category.attachment) == null)
      category.attachment = marker = org.apache.logging.log4j.MarkerManager.getMarker(category.loggerName);

    return marker;
  }

  private static org.apache.logging.log4j.Level toLevel(final sampler.core.LogLevel level) {
    switch (level) {
      case ERROR:
        return org.apache.logging.log4j.Level.ERROR;
      case WARN:
        return org.apache.logging.log4j.Level.WARN;
      case INFO:
        return org.apache.logging.log4j.Level.INFO;
      case DEBUG:
        return org.apache.logging.log4j.Level.DEBUG;
      case TRACE:
        return org.apache.logging.log4j.Level.TRACE;
      default:
        throw new IllegalArgumentException("unknown log level: " + level);
    }
  }
}
