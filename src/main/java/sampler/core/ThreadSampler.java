/*
 * Samples stacks in plain Java. A daemon SamplingThread created per instance fills the call trees
 * and counters held here. start, stop, collect and shutdown change the atomic state, then wait on
 * this object's monitor until loopPhase shows the thread has followed. collect moves the state to
 * BEING_COLLECTED so sampling cannot resume while results are read, and restarts sampling
 * afterwards if it was running.
 */
package sampler.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import sampler.SamplingResult;

final class ThreadSampler extends SampleRecorder {

	private static AtomicInteger threadCounter = new AtomicInteger();
	private final Thread samplingThread = new SamplingThread( this, "Sampler sampling thread " + threadCounter.getAndIncrement() );
	/**
	 * Initialized from the default interval, so 10000 gives 5000; setInterval keeps it in step.
	 */
	int halfInterval = interval / 2;

	// statistical data
	long firstSampleMillis;
	long lastSampleMillis;
	long sampleCount;
	long overrunCount;
	final AtomicInteger nextThreadId = new AtomicInteger();
	// keeps track of per-thread invocation-trees
	final LongObjectMap samples = new LongObjectMap();
	// sampling thread start/stop state
	final AtomicInteger loopPhase = new AtomicInteger( LOOP_PHASE_NONE );
	final AtomicBoolean clearRequested = new AtomicBoolean( false );

	public ThreadSampler() {
		samplingThread.setDaemon( true );
		samplingThread.setPriority( Math.min( Thread.NORM_PRIORITY + 1, Thread.MAX_PRIORITY ) );
		samplingThread.start();
	}

	@Override
	public final boolean start( boolean clear ) {
		if ( clear ) {
			// Set before the state change so the thread sees it when it wakes.
			clearRequested.set( true );
		}
		if ( state.compareAndSet( STATE_INITIALIZED, STATE_RUNNING ) ) {
			// wake up thread
			synchronized ( this ) {
				notifyAll();
			}
			// wait for thread
			while ( loopPhase.get() == LOOP_PHASE_NONE && state.get() == STATE_RUNNING ) {
				try {
					synchronized ( this ) {
						wait( 1000 );
					}
				} catch ( InterruptedException e ) {
					// nop
				}
			}
			if ( loopPhase.get() == LOOP_PHASE_RUN ) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public final boolean stop() {
		if ( state.compareAndSet( STATE_RUNNING, STATE_INITIALIZED ) ) {
			synchronized ( this ) {
				notifyAll();
			}
			// The interrupt ends a sleep in progress, so stop does not wait out a full sample
			// pause.
			samplingThread.interrupt();
			while ( loopPhase.get() == LOOP_PHASE_RUN && state.get() == STATE_INITIALIZED ) {
				try {
					synchronized ( this ) {
						wait( 1000 );
					}
				} catch ( InterruptedException e ) {
					// nop
				}
			}
			if ( loopPhase.get() != LOOP_PHASE_RUN ) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public final SamplingResult collect( boolean exitAfterStop ) throws ExportException {
		boolean wasRunning = false;
		if ( state.get() == STATE_DESTROYED ) {
			throw new ExportException( "Sampler destroyed" );
		}
		// Loops because the state may be RUNNING, which stop moves back to INITIALIZED. A failed
		// stop that leaves any other state aborts the collection.
		while ( !state.compareAndSet( STATE_INITIALIZED, STATE_BEING_COLLECTED ) ) {
			wasRunning = stop();
			if ( !wasRunning && state.get() != STATE_INITIALIZED ) {
				throw new ExportException( "Sampler stop failed" );
			}
		}
		while ( loopPhase.get() == LOOP_PHASE_RUN && state.get() == STATE_BEING_COLLECTED ) {
			try {
				synchronized ( this ) {
					wait( 1000 );
				}
			} catch ( InterruptedException e ) {
				// nop
			}
		}
		if ( loopPhase.get() != LOOP_PHASE_NONE ) {
			throw new ExportException( "Sampler stop failed" );
		}
		try {
			return new SamplingResult( firstSampleMillis, lastSampleMillis, sampleCount, new ValueCollection( samples, ( byte ) 0 ), exitAfterStop ? false : true );
		} finally {
			// Data is cleared here only when sampling was not running; otherwise start(true) below
			// hands the clear to the thread.
			if ( !wasRunning && exitAfterStop ) {
				clearSamples();
			}
			if ( state.compareAndSet( STATE_BEING_COLLECTED, STATE_INITIALIZED ) && wasRunning ) {
				start( exitAfterStop );
			}
		}
	}

	@Override
	public final boolean restart() {
		// When sampling is stopped, the clear waits for the next start.
		clearRequested.set( true );
		if ( state.get() == STATE_RUNNING ) {
			if ( !stop() ) {
				return false;
			}
			start( false );
		}
		return true;
	}

	final void clearSamples() {
		firstSampleMillis = 0;
		sampleCount = 0;
		overrunCount = 0;
		nextThreadId.set( 0 );
		samples.clear();
	}

	@Override
	public final void shutdown() {
		state.set( STATE_DESTROYED );
		// wake up thread
		synchronized ( this ) {
			notifyAll();
		}
		// thread might be sleeping
		samplingThread.interrupt();
		try {
			samplingThread.join();
		} catch ( InterruptedException e ) {
			// nop
		}
	}

	@Override
	public final boolean isRunning() {
		return samplingThread.isAlive() ? ( loopPhase.get() == LOOP_PHASE_RUN ) : false;
	}

	@Override
	public final boolean setInterval( int interval ) {
		if ( super.setInterval( interval ) ) {
			// Integer halving, so 7 gives 3.
			halfInterval = interval / 2;
			return true;
		}
		return false;
	}
}
