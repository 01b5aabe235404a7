/*
 * Holds one shared log-level configuration that always reports VERBOSE; the private constructor
 * means callers reach it only through getConfig.
 */
package quasalix.android.logging;

public class QuasalixLogWrapperConfig implements IQuasalixLogWrapperConfig {

	private static final LOGLEVEL mLogLevel = LOGLEVEL.VERBOSE;
	
	private static final QuasalixLogWrapperConfig mSharedInstance = new QuasalixLogWrapperConfig();

	private QuasalixLogWrapperConfig() {}

	@Override
	public LOGLEVEL getCurrentLogLevel() { return mLogLevel; }
	
	public static QuasalixLogWrapperConfig getConfig() { return mSharedInstance; }
}
