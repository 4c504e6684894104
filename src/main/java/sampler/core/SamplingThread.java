/*
 * Runs the sampling loop for one ThreadSampler and shares its fields and monitor. Each round waits
 * until the owner's state is RUNNING. It then snapshots all thread stacks into per-thread call
 * trees until the state changes or an interrupt cuts a sleep short, and goes back to waiting. It
 * leaves the loop only on DESTROYED or an exception. loopPhase, together with notifyAll on the
 * owner, tells waiting start, stop and collect calls where the loop stands.
 */
package sampler.core;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import sampler.LogMarkers;
import sampler.StackNode;
import sampler.ThreadInfo;

final class SamplingThread extends Thread {

	private ThreadSampler owner;

	SamplingThread( ThreadSampler owner, String name ) {
		super( name );
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			ThreadLocalRandom rnd = ThreadLocalRandom.current();
			long tNext;
			long tPre;
			long tPost;
			sampling:
			while ( true ) {
				try {
					// waiting for "start"
					owner.loopPhase.set( SampleRecorder.LOOP_PHASE_NONE );
					synchronized ( owner ) {
						owner.notifyAll();
						while ( owner.state.get() != SampleRecorder.STATE_RUNNING ) {
							if ( owner.state.get() == SampleRecorder.STATE_DESTROYED ) {
								break sampling;
							}
							owner.wait( 1000 );
						}
						owner.loopPhase.set( SampleRecorder.LOOP_PHASE_RUN );
						// Clears after leaving the wait and before the first new sample, so a
						// clear requested by start or restart is applied once.
						if ( owner.clearRequested.compareAndSet( true, false ) ) {
							owner.clearSamples();
						}
						owner.notifyAll();
					}
					if ( owner.sampleCount == 0 ) {
						// set beginning of sampling
						owner.firstSampleMillis = System.currentTimeMillis();
					}
					tNext = System.nanoTime();
					while ( owner.state.get() == SampleRecorder.STATE_RUNNING ) {
						tPre = System.nanoTime();
						// A gap between sample starts of more than twice the interval counts as an
						// overrun; at 10000 microseconds that is 20,000,000 ns.
						if ( tPre - tNext > ( ( long ) owner.interval << 1 ) * 1000 ) {
							owner.overrunCount++;
						}
						tNext = tPre;
						for ( Map.Entry<Thread, StackTraceElement[]> tracesEntry : Thread.getAllStackTraces().entrySet() ) {
							long threadID = tracesEntry.getKey().getId();
							StackTraceElement[] stack = tracesEntry.getValue();
							if ( stack.length == 0 ) {
								continue;
							}
							ThreadInfo thread = ( ThreadInfo ) owner.samples.get( threadID );
							if ( thread == null ) {
								// The last array element is the outermost frame and becomes the
								// tree root. The walk below goes inward and adds a hit to every
								// node on the path, including the innermost frame.
								thread = new ThreadInfo( owner.nextThreadId.getAndIncrement(), tracesEntry.getKey().getName(), new StackNode( stack[stack.length - 1] ) );
								thread.threadId = threadID;
								owner.samples.put( threadID, thread );
							}
							StackNode curInvocation = thread.root;
							for ( int i = stack.length - 2; i >= 0; i-- ) {
								StackTraceElement frame = stack[i];
								curInvocation.addHit();
								String key = StackNode.keyOf( frame );
								StackNode nested = curInvocation.children.get( key );
								if ( nested == null ) {
									nested = new StackNode( key );
									curInvocation.children.put( key, nested );
								}
								curInvocation = nested;
							}
							curInvocation.addHit();
						}
						owner.sampleCount++;
						tPost = System.nanoTime();
						// sleep a random time between (self.halfInterval) and (self.interval*2 - self.halfInterval) microseconds
						long sleepNanos = ( ( ( long ) owner.halfInterval ) + rnd.nextInt( ( owner.interval - owner.halfInterval ) << 1 ) ) * 1000 - ( tPost - tPre );
						if ( sleepNanos > 0 ) {
							Thread.sleep( sleepNanos / 1000000, ( int ) ( sleepNanos % 1000000 ) );
						}
					}
				} catch ( InterruptedException e ) {
					// nop
				}
				// set end of sampling
				owner.lastSampleMillis = System.currentTimeMillis();
			}
			int exitState = owner.state.get();
			if ( exitState != SampleRecorder.STATE_DESTROYED ) {
				Log.warn( LogMarkers.profiler, "Sampler thread exited from state %d.", exitState );
			}
		} catch ( Throwable e ) {
			Log.warn( LogMarkers.profiler, "Sampler thread exception", e );
		} finally {
			owner.loopPhase.set( SampleRecorder.LOOP_PHASE_EXIT );
			synchronized ( owner ) {
				owner.notifyAll();
			}
		}
	}
}
