/*
 * Writes formatted log records to the console and routes them by level: records more verbose than
 * stderrLevel go to standard output and the rest to standard error, while records more verbose
 * than stdoutLevel are reported as disabled.
 */
package sampler.core;

/**
 * Outputs log messages to the console.
 */
public final class ConsoleLogSink implements LogBackend {

	private final LogLevel stdoutLevel;
	private final LogLevel stderrLevel;
	
	public ConsoleLogSink( LogLevel stdoutLevel, LogLevel stderrLevel ) {
		// Requires that stderrLevel is no more verbose than stdoutLevel, for example stdout INFO
		// with stderr WARN.
		if ( stderrLevel.isMoreVerboseThan( stdoutLevel ) ) {
			throw new IllegalArgumentException( "stderr level needs to be higher than stdout" );
		}
		this.stdoutLevel = stdoutLevel;
		this.stderrLevel = stderrLevel;
	}
	
	@Override
	public final void log( long timestamp, LogLevel logLevel, LogCategory category, CharSequence msg, CharSequence throwMessage, Throwable throwable ) {
		CharSequence msgData = LogFormatter.format( timestamp, logLevel, category, msg, throwMessage, throwable );
		if ( logLevel.isMoreVerboseThan( stderrLevel ) ) {
			System.out.print( msgData );
		} else {
			System.err.print( msgData );
		}
	}

	@Override
	public final boolean isEnabled( LogLevel logLevel, LogCategory category ) {
		return !logLevel.isMoreVerboseThan( stdoutLevel );
	}
}
