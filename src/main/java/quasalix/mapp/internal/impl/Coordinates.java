/*
 * Immutable value type for an x/y pair. It is package-private, so only code in this package
 * creates it.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.util.Objects;
import quasalix.mapp.api.interfaces.ICoordinates;

import checkers.nullness.quals.Nullable;

final class Coordinates implements ICoordinates {

	private final double mX;
	private final double mY;

	Coordinates(double aX, double aY) {
		mX = aX;
		mY = aY;
	}

	@Override
	public double getX() {
		return mX;
	}

	@Override
	public double getY() {
		return mY;
	}

	@Override
	public int hashCode() {
		return Objects.hash(Double.valueOf(mX), Double.valueOf(mY));
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		boolean lResult = false;
		if (obj instanceof Coordinates) {
			Coordinates other = (Coordinates) obj;
			// Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from
			// -0.0. E.g. (0.0,1) and (-0.0,1) are not equal.
			lResult = Double.compare(mX, other.mX) == 0 && Double.compare(mY, other.mY) == 0;
		}
		return lResult;
	}

	@Override
	public String toString() {
		return "(" + mX + "," + mY + ")";
	}
}
