/*
 * Wraps the native async-profiler as a CPU sampler behind SampleRecorder. The library is loaded at
 * most once per JVM from the directory in the sampler.asyncProfiler property, and the static
 * started flag lets one instance at a time own it. start sends a start or resume command, stop
 * halts the profiler, and collect reads the collapsed stacks and parses them with the recorded
 * start and stop times. restart only marks that the next start must drop old data.
 */
package sampler.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import one.profiler.AsyncProfiler;

import sampler.LogMarkers;
import sampler.SamplingResult;

final class AsyncProfilerSampler extends SampleRecorder {

	private static final AtomicBoolean started = new AtomicBoolean();
	private static AsyncProfiler profiler;
	private static String profilerOptions;
	private static volatile boolean libraryLoaded;
	
	/**
	 * True once this instance holds the static started flag; collect refuses to run without it.
	 */
	private boolean ownsProfiler;
	private boolean restartRequested;
	// for elapsed time calculation
	private long startMillis, stopMillis;
	
	AsyncProfilerSampler() {
		super();
	}

	/**
	 * Returns false when the property is unset or the library file is missing, so later calls can
	 * try again.
	 */
	private static synchronized boolean loadLibrary() {
		if ( libraryLoaded ) {
			return true;
		}
		// -Dsampler.asyncProfiler=/home/user/tools/async-profiler/lib
		String libDir = System.getProperty( "sampler.asyncProfiler" );
		if ( libDir == null ) {
			Log.warn( LogMarkers.profiler, "Async profiler unconfigured" );
			return false;
		}
		Path profilerPath = Paths.get( libDir, System.mapLibraryName( "asyncProfiler" ) );
		if ( Files.isRegularFile( profilerPath ) ) {
			profiler = AsyncProfiler.getInstance( profilerPath.toAbsolutePath().toString() );
			profilerOptions = "threads,ann,sig";
			try {
				Path perfControlPath = Paths.get( "/proc/sys/kernel/perf_event_paranoid" );
				if ( Files.isReadable( perfControlPath ) ) {
					byte[] paranoidLevel = Files.readAllBytes( perfControlPath );
					// A first byte of '0', '1' or '-' leaves kernel events available; any other
					// first byte, such as '2', adds alluser.
					if ( paranoidLevel.length > 0 && paranoidLevel[0] != '1' && paranoidLevel[0] != '0' && paranoidLevel[0] != '-' ) {
						Log.info( LogMarkers.profiler, "Async profiler doesn't have access to kernel-mod events, consider echo 1 > %s", perfControlPath );
						// restrict sampling to user-mode events
						profilerOptions += ",alluser";
					}
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			libraryLoaded = true;
			Log.info( LogMarkers.profiler, "Async profiler %s loaded", profiler.getVersion() );
			return true;
		} else {
			Log.warn( LogMarkers.profiler, "Can't find async profiler lib at %s", profilerPath );
			return false;
		}
	}
	
	@Override
	public final synchronized boolean start( boolean truncate ) {
		if ( !ownsProfiler ) {
			// the native profiler is shared, so only one instance may own it
			if ( !started.get() && ( libraryLoaded || loadLibrary() ) && started.compareAndSet( false, true ) ) {
				ownsProfiler = true;
			} else {
				return false;
			}
		}
		if ( state.compareAndSet( STATE_INITIALIZED, STATE_RUNNING ) ) {
			String samplerCommand;
			// The start command makes the profiler drop earlier samples and resume keeps them; a
			// pending restart forces start once and is then consumed.
			if ( truncate || restartRequested ) {
				samplerCommand = "start";
				restartRequested = false;
			} else {
				samplerCommand = "resume";
			}
			// Without alluser, the default interval of 10000 microseconds gives
			// threads,ann,sig,event=cpu,interval=10000000,resume, since the profiler takes
			// nanoseconds.
			String cmd = String.format( "%s,event=cpu,interval=%d,%s", profilerOptions, ( ( long ) interval ) * 1000, samplerCommand );
			startMillis = System.currentTimeMillis(); 
			try {
				profiler.execute( cmd );
			} catch ( IllegalArgumentException | IOException e ) {
				e.printStackTrace();
				// Only the state rolls back; ownership is kept.
				state.set( STATE_INITIALIZED );
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public final synchronized boolean stop() {
		if ( state.compareAndSet( STATE_RUNNING, STATE_INITIALIZED ) ) {
			profiler.stop();
			stopMillis = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	@Override
	public final synchronized SamplingResult collect( boolean exitAfterStop ) throws ExportException {
		String dataCollapsed;
		int stateVal = state.get();
		if ( stateVal == STATE_DESTROYED ) {
			throw new ExportException( "Sampler destroyed" );
		}
		if ( !ownsProfiler ) {
			throw new ExportException( "Sampler not started" );
		}
		try {
			dataCollapsed = profiler.execute( profilerOptions + ",collapsed" );
		} catch ( IllegalArgumentException | IOException e ) {
			throw new ExportException( "result gathering failed", e );
		}
		// While running, the span ends now; after stop it ends at the time stop recorded.
		long stopTime = stateVal == STATE_RUNNING ? System.currentTimeMillis() : stopMillis; 
		try {
			Files.write( Paths.get( "asyncProfDump.txt" ), dataCollapsed.getBytes( StandardCharsets.UTF_8 ) );
			// interval / 1000 turns microseconds into milliseconds, so 10000 becomes 10.
			return ProfileParser.parse( new BufferedReader( new StringReader( dataCollapsed ) ), -1L, interval / 1000, startMillis, stopTime );
		} catch ( IOException e ) {
			throw new ExportException( "result parsing failed", e );
		}
	}

	@Override
	public final synchronized boolean restart() {
		restartRequested = true;
		return true;
	}

	@Override
	public final synchronized void shutdown() {
		if ( ownsProfiler ) {
			// Frees the flag so another instance can claim the profiler on its next start.
			started.set( false );
			ownsProfiler = false;
		}
	}
	
	@Override
	public final boolean isRunning() {
		return state.get() == STATE_RUNNING;
	}
}
