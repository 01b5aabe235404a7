/*
 * Per-class logger over android.util.Log that tags every message and filters by level. Each
 * v/d/i/w/e call first checks the shared config's current level through shouldLog. wtf bypasses
 * that check. It also adapts PartialMapDataSource.DataSourceLogger: logError routes to e and
 * logDebug to d, so data-source messages obey the same filter. Instances come only from getLogger,
 * because the constructor is private.
 */
package quasalix.android.logging;

import quasalix.mapp.internal.impl.PartialMapDataSource;

import android.util.Log;

public class QuasalixLogWrapper implements PartialMapDataSource.DataSourceLogger {
	
	/* Instance Variables */
	private String mLogTag;
	private IQuasalixLogWrapperConfig mLogConfig;
	
	/* Constructors */
	private QuasalixLogWrapper(final String aLogTag, final IQuasalixLogWrapperConfig aConfig) {
		mLogTag = aLogTag;
		mLogConfig = aConfig;
	}

	private boolean shouldLog(final IQuasalixLogWrapperConfig.LOGLEVEL aLevel) {
		// A message passes when its level number is at most the configured level's number. The
		// current level is read from the config on every call, not cached when the logger is
		// built.
		return aLevel.getLevel() <= mLogConfig.getCurrentLogLevel().getLevel();
	}
	
	public void v(final String aMsg) {
		if ( shouldLog(IQuasalixLogWrapperConfig.LOGLEVEL.VERBOSE) ) {
			Log.v(mLogTag, aMsg);
		}
	}

	public void v(final String aMsg, final Throwable aThrowable) {
		if ( shouldLog(IQuasalixLogWrapperConfig.LOGLEVEL.VERBOSE) ) {
			Log.v(mLogTag, aMsg, aThrowable);
		}
	}

	public void d(final String aMsg) {
		if ( shouldLog(IQuasalixLogWrapperConfig.LOGLEVEL.DEBUG) ) {
			Log.d(mLogTag, aMsg);
		}
	}

	public void d(final String aMsg, final Throwable aThrowable) {
		if ( shouldLog(IQuasalixLogWrapperConfig.LOGLEVEL.DEBUG) ) {
			Log.d(mLogTag, aMsg, aThrowable);
		}
	}

	public void i(final String aMsg) {
		if ( shouldLog(IQuasalixLogWrapperConfig.LOGLEVEL.INFO) ) {
			Log.i(mLogTag, aMsg);
		}
	}

	public void i(final String aMsg, final Throwable aThrowable) {
		if ( shouldLog(IQuasalixLogWrapperConfig.LOGLEVEL.INFO) ) {
			Log.i(mLogTag, aMsg, aThrowable);
		}
	}

	public void w(final String aMsg) {
		if ( shouldLog(IQuasalixLogWrapperConfig.LOGLEVEL.WARN) ) {
			Log.w(mLogTag, aMsg);
		}
	}

	public void w(final String aMsg, final Throwable aThrowable) {
		if ( shouldLog(IQuasalixLogWrapperConfig.LOGLEVEL.WARN) ) {
			Log.w(mLogTag, aMsg, aThrowable);
		}
	}

	public void e(final String aMsg) {
		if ( shouldLog(IQuasalixLogWrapperConfig.LOGLEVEL.ERROR) ) {
			Log.e(mLogTag, aMsg);
		}
	}

	public void e(final String aMsg, final Throwable aThrowable) {
		if ( shouldLog(IQuasalixLogWrapperConfig.LOGLEVEL.ERROR) ) {
			Log.e(mLogTag, aMsg, aThrowable);
		}
	}
	
	/**
	 * Not filtered, so it is logged whatever the configured level is.
	 */
	public void wtf(final String aMsg) {
		Log.wtf(mLogTag, aMsg);
	}

	public void wtf(final String aMsg, final Throwable aThrowable) {
		Log.wtf(mLogTag, aMsg, aThrowable);
	}
	
	/**
	 * Both DataSourceLogger methods delegate to the filtered methods rather than to Log directly.
	 */
	@Override
	public void logError(final String errMsg, final Exception e) {
		this.e(errMsg, e);
	}

	@Override
	public void logDebug(final String debugMsg) {
		this.d(debugMsg);
	}

	@Override
	public void logError(final String errMsg) {
		this.e(errMsg);
	}

	/* Static Access */
	public static QuasalixLogWrapper getLogger(final Class<?> aClass) {
		// A null class gives the tag "none". Tags are simple names, so classes with the same
		// simple name in different packages share a tag.
		String tag = "none";
		
		if ( aClass != null ) {
			tag = aClass.getSimpleName();
		}
		
		// Each call builds a new wrapper, and every wrapper holds the config returned by
		// QuasalixLogWrapperConfig.getConfig().
		return new QuasalixLogWrapper(tag, QuasalixLogWrapperConfig.getConfig());
	}
}
