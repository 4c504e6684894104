package sampler.core;

/**
 * Static logging front end, writing through the current {@link LogBackend}.
 */
public final class Log {
	
	public static final LogLevel INFO = LogLevel.INFO;
	public static final LogCategory defaultMarker = new LogCategory( "Sampler" );
	
	/**
	 * Volatile, so a backend set by setLogger is seen by every thread; write reads it once per
	 * call.
	 */
	private static volatile LogBackend backend = new ConsoleLogSink( LogLevel.INFO, LogLevel.WARN );
	
	public static void setLogger( LogBackend backend ) {
		Log.backend = backend;
	}
	
	public static void log( LogLevel logLevel, String msg ) {
		// Passes no arguments, so msg is never run through String.format and a '%' in it stays
		// literal.
		write( logLevel, defaultMarker, msg, null );
	}
	
	public static void error( LogCategory category, String format, Object... args ) {
		write( LogLevel.ERROR, category, format, args );
	}
	
	public static void warn( LogCategory category, String format, Object... args ) {
		write( LogLevel.WARN, category, format, args );
	}
	
	public static void info( LogCategory category, String format, Object... args ) {
		write( LogLevel.INFO, category, format, args );
	}
	
	public static void debug( LogCategory category, String format, Object... args ) {
		write( LogLevel.DEBUG, category, format, args );
	}
	
	private static void write( LogLevel logLevel, LogCategory category, String format, Object[] args ) {
		LogBackend backend = Log.backend;
		// Disabled levels return before any formatting cost.
		if ( !backend.isEnabled( logLevel, category ) ) {
			return;
		}
		Throwable throwable = null;
		int argCount = args == null ? 0 : args.length;
		// A trailing Throwable is split off and handed to the backend separately.
		if ( argCount > 0 && args[argCount - 1] instanceof Throwable ) {
			throwable = (Throwable) args[--argCount];
		}
		// If the Throwable was the only argument, format is used verbatim; otherwise the Throwable
		// is still passed to format but is ignored unless a specifier refers to it.
		String msg = argCount > 0 ? String.format( format, args ) : format;
		backend.log( System.currentTimeMillis(), logLevel, category, msg, null, throwable );
	}
}
