/*
 * Holds an immutable x/y position together with the level it lies on, built only through static
 * factories that return null when source data is missing. Equality and hashing cover all three
 * fields, so two instances compare equal exactly when they hold the same point on the same level.
 */
package quasalix.mapp.internal.ui.view;

import quasalix.common.util.Objects;
import quasalix.mapp.api.interfaces.ICoordinates;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.internal.pathing.QuasalixPoint;

import checkers.nullness.quals.AssertNonNullIfNonNull;
import checkers.nullness.quals.AssertNonNullIfTrue;
import checkers.nullness.quals.Nullable;

public final class QuasalixUICoordinates {


    private final double   mX;
    private final double   mY;
    private final ILevel   mLevel;

    private QuasalixUICoordinates(double aX, double aY, ILevel aLevel)
    {
        mX = aX;
        mY = aY;
        mLevel = aLevel;
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public ILevel getLevel() {
        return mLevel;
    }

    @Override
    public int hashCode() 
    {
        // Combines the level's hash with each double folded from 64 to 32 bits by XOR of its high
        // and low halves; a null level contributes 0.
        final int prime = 3517;
        int result = 1;
        result = prime * result + ((mLevel == null) ? 0 : mLevel.hashCode());

        long temp;
        temp = Double.doubleToLongBits(mX);
        result = prime * result + (int) (temp ^ (temp >>> 32));

        temp = Double.doubleToLongBits(mY);
        result = prime * result + (int) (temp ^ (temp >>> 32));

        return result;
    }


    @Override
    @AssertNonNullIfTrue("#0")
    public boolean equals(final @Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final QuasalixUICoordinates other = (QuasalixUICoordinates) obj;

        // Coordinates must match exactly with ==, so 1.0 and 1.0000001 are different points even
        // on the same level.
        return Objects.equal(mLevel, other.mLevel) 
            && mX == other.mX
            && mY == other.mY;
    }

    

    @AssertNonNullIfNonNull("#0")
    public static @Nullable QuasalixUICoordinates initFromILocation(ILocation aLoc)
    {
        // Returns null when the location or its coordinates are absent; otherwise copies x and y
        // and takes the level from the location itself.
        return (aLoc == null || aLoc.getCoordinates() == null) ? null
            : new QuasalixUICoordinates(aLoc.getCoordinates().getX(), 
                                     aLoc.getCoordinates().getY(), 
                                     aLoc.getLevel());
    }

    @AssertNonNullIfNonNull({"#0", "#1"})
    public static @Nullable QuasalixUICoordinates initFromCoordinates(ICoordinates aCoords, ILevel aLevel)
    {
        // Needs both coordinates and level; a null in either yields null rather than a partly
        // filled instance.
        return (aCoords == null || aLevel == null) ? null 
            : new QuasalixUICoordinates(aCoords.getX(), aCoords.getY(), aLevel);
    }

    @AssertNonNullIfNonNull({"#0", "#1"})
    public static @Nullable QuasalixUICoordinates initFromPoint(final QuasalixPoint aPoint, ILevel aLevel)
    {
        // Checks only the point for null; the given level is stored as passed.
        return (aPoint == null)
            ? null
            : new QuasalixUICoordinates(aPoint.getX(), aPoint.getY(), aLevel);
    }
}
