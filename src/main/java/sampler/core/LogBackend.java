package sampler.core;

/**
 * Receives log messages from {@link Log}.
 */
public interface LogBackend {
	
	boolean isEnabled( LogLevel logLevel, LogCategory category );
	
	/**
	 * From Log, timestamp is in epoch milliseconds, throwMessage is always null and throwable may
	 * be null.
	 */
	void log( long timestamp, LogLevel logLevel, LogCategory category, CharSequence msg, CharSequence throwMessage, Throwable throwable );
}
