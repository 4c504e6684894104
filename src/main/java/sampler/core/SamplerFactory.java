/*
 * Chooses between the async-profiler sampler and ThreadSampler, deciding once and caching the
 * answer.
 */
package sampler.core;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class SamplerFactory {
	
	private static Boolean cachedUseAsync;
	
	public static boolean isSupported() {
		// Reports unsupported only when the property is set but the profiler class cannot be
		// found.
		return System.getProperty( "sampler.asyncProfiler" ) ==  null || isProfilerOnClasspath();
	}
	
	private static boolean isProfilerOnClasspath() {
		return SamplerFactory.class.getClassLoader().getResource( "one/profiler/AsyncProfiler.class" ) != null;
	}
	
	public static SampleRecorder createSampler() {
		SampleRecorder sampler;
		if ( useAsyncProfiler() ) {
			sampler = new AsyncProfilerSampler();
		} else {
			sampler = new ThreadSampler();
		}
		return sampler;
	}

	public static boolean useAsyncProfiler() {
		Boolean use;
		if ( ( use = cachedUseAsync ) == null ) {
			cachedUseAsync = use = detectAsyncProfiler();
		}
		return use;
	}

	/**
	 * Requires the sampler.asyncProfiler property. If the class cannot be loaded yet,
	 * async-profiler.jar in that directory counts only if Core.proxy.addToClassPath accepts the
	 * directory.
	 */
	private static boolean detectAsyncProfiler() {
		// -Dsampler.asyncProfiler=/home/user/tools/async-profiler/lib
		String libDir = System.getProperty( "sampler.asyncProfiler" );
		if ( libDir == null ) {
			return false;
		}
		if ( isProfilerOnClasspath() ) {
			return true;
		}
		Path jarPath = Paths.get( libDir, "async-profiler.jar" );
		if ( Files.isRegularFile( jarPath ) && Core.proxy.addToClassPath( jarPath.getParent() ) ) {
			return true;
		} else {
			return false;
		}
	}
}
