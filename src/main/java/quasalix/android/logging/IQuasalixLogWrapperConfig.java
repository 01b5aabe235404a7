/*
 * getLevel gives each level its number, from 1 for ERROR to 5 for VERBOSE, so levels can be
 * compared as integers.
 */
package quasalix.android.logging;

public interface IQuasalixLogWrapperConfig {

	/**
	 * Log levels; a higher level number is more verbose.
	 */
	enum LOGLEVEL {
		ERROR(1), WARN(2), INFO(3), DEBUG(4), VERBOSE(5);

		private final int mLevel;

		LOGLEVEL(int aLevel) {
			mLevel = aLevel;
		}

		public int getLevel() {
			return mLevel;
		}
	}

	LOGLEVEL getCurrentLogLevel();
}
