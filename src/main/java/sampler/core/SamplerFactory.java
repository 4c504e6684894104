package sampler.core;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class SamplerFactory {
	
	private static Boolean cachedUseAsync;
	
	public static boolean isSupported() {
		return System.getProperty( "sampler.asyncProfiler" ) ==  null || isProfilerOnClasspath();
	}
	
	private static boolean isProfilerOnClasspath() {
		return SamplerFactory.class.getClassLoader().getResource( "one/profiler/AsyncProfiler.class" ) != null;
	}
	
	public static SampleRecorder createSampler() {
		SampleRecorder profiler;
		if ( useAsyncProfiler() ) {
			profiler = new AsyncProfilerSampler();
		} else {
			profiler = new ThreadSampler();
		}
		return profiler;
	}

	public static boolean useAsyncProfiler() {
		Boolean use;
		if ( ( use = cachedUseAsync ) == null ) {
			cachedUseAsync = use = detectAsyncProfiler();
		}
		return use;
	}

	private static boolean detectAsyncProfiler() {
		// -Dsampler.asyncProfiler=/home/user/tools/async-profiler/lib
		String profilePath = System.getProperty( "sampler.asyncProfiler" );
		if ( profilePath == null ) {
			return false;
		}
		if ( isProfilerOnClasspath() ) {
			return true;
		}
		Path instrumentationPath = Paths.get( profilePath, "async-profiler.jar" );
		if ( Files.isRegularFile( instrumentationPath ) && Core.proxy.addToClassPath( instrumentationPath.getParent() ) ) {
			return true;
		} else {
			return false;
		}
	}
}
