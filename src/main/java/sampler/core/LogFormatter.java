/*
 * Builds the text of one log record: a header line in the form [time] [LEVEL] [logger]: message.
 * When details or a throwable are given, it adds a blank line, then the details, then the stack
 * trace.
 */
package sampler.core;

import java.io.PrintWriter;
import java.io.StringWriter;

final class LogFormatter {
	
	public static final LogFormatter INSTANCE = new LogFormatter();
	
	public static CharSequence format( long timestamp, LogLevel logLevel, LogCategory category, CharSequence msg, CharSequence details, Throwable throwable ) {
		CharSequence exceptionInformation = null;
		// %tT renders the millisecond timestamp as hour:minute:second in the default time zone.
		CharSequence txt = String.format( "[%tT] [%s] [%s]: %s%n", timestamp, logLevel.name(), category.loggerName, msg );
		if ( details != null || throwable != null ) {
			StringBuilder sb = new StringBuilder( txt );
			sb.append( System.lineSeparator() );
			if ( details != null ) {
				sb.append( details );
				// The separator goes between details and trace only when both are present.
				if ( throwable != null ) {
					sb.append( System.lineSeparator() );
				}
			}
			if ( throwable != null ) {
				StringWriter buf = new StringWriter( 512 );
				try ( PrintWriter printWriter = new PrintWriter( buf, false ) ) {
					throwable.printStackTrace( printWriter );
				}
				sb.append( buf.getBuffer() );
			}
			exceptionInformation = sb;
		}
		return exceptionInformation != null ? exceptionInformation : txt;
	}
}
