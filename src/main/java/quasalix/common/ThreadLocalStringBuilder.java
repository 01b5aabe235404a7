/*
 * Keeps one StringBuilder per thread, created with the given capacity on that thread's first get.
 */
package quasalix.common;

/**
 * One reusable StringBuilder per thread. get() hands it back empty.
 */
public class ThreadLocalStringBuilder extends ThreadLocal<StringBuilder> {

	private final int mInitialCapacity;

	public ThreadLocalStringBuilder(int aInitialCapacity) {
		mInitialCapacity = aInitialCapacity;
	}

	@Override
	protected StringBuilder initialValue() {
		return new StringBuilder(mInitialCapacity);
	}

	@Override
	public StringBuilder get() {
		StringBuilder bld = super.get();
		// Keeps the builder and its grown capacity, but a builder still in use on this thread is
		// emptied by the next get.
		bld.setLength(0);
		return bld;
	}
}
