package sampler.core;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import sampler.SamplingResult;

/**
 * `state` runs INITIALIZED → RUNNING → INITIALIZED. BEING_COLLECTED is held during collect, and
 * DESTROYED is never left in the shown code.
 */
public abstract class SampleRecorder {

	/**
	 * Microseconds: the default 10000 is 10 ms.
	 */
	protected int interval = 10000;
	protected final AtomicInteger state = new AtomicInteger( STATE_INITIALIZED );
	
	/** Starts the sampler. */
	public abstract boolean start( boolean truncate );

	/** Stops the sampler (on a best-effort basis). */
	public abstract boolean stop();

	/** Collects sampling data. Waits for sampling thread termination if any. Results are relative to {@link System#currentTimeMillis()}. */
	public abstract SamplingResult collect( boolean exitAfterStop ) throws ExportException;
	
	/** Collects sampling data and writes it to the given file. Returns the sample count. */
	public final long writeTo( File file ) throws IOException, ExportException {
		// An existing directory or read-only file is rejected before sampling data is collected. A
		// missing file passes and gets created.
		if ( file.exists() && ( file.isDirectory() || !file.canWrite() ) ) {
			throw new ExportException( "The file " + file + " is not writable" );
		}
		SamplingResult result = collect( false );
		try ( DataOutputStream out = new DataOutputStream( new BufferedOutputStream( new FileOutputStream( file ) ) ) ) {
			ProfileWriter.write( out, result );
			return result.sampleCount;
		}
	}
	
	/** Clears sampling data. Might cause sampler to stop. */
	public abstract boolean restart();
	
	/**
	 * Destroys this instance, on a best-effort basis.
	 */
	public abstract void shutdown();
	
	public abstract boolean isRunning();

	/** Retrieve sampling state */
	public final int getState() {
		return state.get();
	}

	/** Retrieve profiling interval */
	public final int getInterval() {
		return interval;
	}

	protected static final int STATE_RUNNING = 1;
	protected static final int STATE_DESTROYED = 3;
	protected static final int STATE_BEING_COLLECTED = 2;
	protected static final int STATE_INITIALIZED = 0;

	/**
	 * Where the sampling thread is: NONE waiting for start, RUN sampling, EXIT terminated.
	 */
	protected static final int LOOP_PHASE_NONE = 0;
	protected static final int LOOP_PHASE_RUN = 1;
	protected static final int LOOP_PHASE_EXIT = 2;

	public boolean setInterval( int interval ) {
		// The interval can change only while not running, not being collected and not destroyed.
		if ( state.get() != STATE_INITIALIZED ) {
			return false;
		}
		this.interval = interval;
		return true;
	}
}
