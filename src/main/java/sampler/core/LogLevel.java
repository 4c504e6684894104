package sampler.core;

/**
 * Log levels
 */
public enum LogLevel {
	
	/** For reporting failures */
	ERROR,
	/** Take note of these */
	WARN, 
	/** Informational */
	INFO, 
	/** Use this, but disable for production */
	DEBUG, 
	/** Inspect things in fine detail */
	TRACE;
	
	/** Checks if this level is more verbose than the given one */
	public final boolean isMoreVerboseThan( LogLevel other ) {
		return ordinal() > other.ordinal();
	}
}
