package org.apache.log4j;

import quasalix.android.logging.QuasalixLogWrapper;

/**
 * A mini "apache logger" wrapper which forwards to the Android logger
 */
public class Logger
{
	private final QuasalixLogWrapper		mLogger;

	/**
	 * Private constructor, used only from the static {@link #getLogger(Class)} method
	 * @param aLogger A {@link QuasalixLogWrapper} object
	 */
	private Logger(final QuasalixLogWrapper aLogger)
	{
		mLogger = aLogger;
	}
	
	/**
	 * Every method calls toString() on the message, so a null message throws NullPointerException
	 * instead of logging.
	 */
	public void info(final Object aMsg)
	{
		mLogger.i(aMsg.toString());
	}
	
	public void debug(final Object aMsg)
	{
		mLogger.d(aMsg.toString());
	}
	
	public void warn(final Object aMsg)
	{
		mLogger.w(aMsg.toString());
	}
	
	public void error(final Object aMsg)
	{
		mLogger.e(aMsg.toString());
	}
	
	public void fatal(final Object aMsg)
	{
		// fatal maps to the wrapper's wtf level.
		mLogger.wtf(aMsg.toString());
	}
	
	public void info(final Object aMsg, final Throwable aErr)
	{
		mLogger.i(aMsg.toString(), aErr);
	}
	
	public void debug(final Object aMsg, final Throwable aErr)
	{
		mLogger.d(aMsg.toString(), aErr);
	}
	
	public void warn(final Object aMsg, final Throwable aErr)
	{
		mLogger.w(aMsg.toString(), aErr);
	}
	
	public void error(final Object aMsg, final Throwable aErr)
	{
		mLogger.e(aMsg.toString(), aErr);
	}
	
	public void fatal(final Object aMsg, final Throwable aErr)
	{
		mLogger.wtf(aMsg.toString(), aErr);
	}
	
	public static Logger getLogger(final Class<?> aClass)
	{
		// Each call builds a new wrapper and nothing is cached, so keep the result in a static
		// field as callers here do.
		return new Logger(QuasalixLogWrapper.getLogger(aClass));
	}
}
