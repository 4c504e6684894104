package sampler.core;

/**
 * Receives log messages from {@link Log}.
 */
public interface LogBackend {
	
	boolean isEnabled( LogLevel logLevel, LogCategory logName );
	
	void log( long timestamp, LogLevel logLevel, LogCategory logName, CharSequence msg, CharSequence throwMessage, Throwable throwable );
}
