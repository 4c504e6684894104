/*
 * Checked exception that only classes in package sampler.core can construct, optionally wrapping a
 * cause.
 */
package sampler.core;

public final class ExportException extends Exception {

	ExportException( String message, Throwable cause ) {
		super( message, cause );
	}

	ExportException( String message ) {
		super( message );
	}
}
