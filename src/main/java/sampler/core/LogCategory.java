package sampler.core;

/**
 * Logger attachment. Attach behavior flags to a logger via this class.
 */
public final class LogCategory {
	
	public final String loggerName;
	public volatile Object attachment;
	
	public LogCategory( String loggerName ) {
		this.loggerName = loggerName;
	}
}
