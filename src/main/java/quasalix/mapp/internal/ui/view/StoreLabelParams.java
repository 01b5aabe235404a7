/*
 * Holds an immutable pairing of a location and a rotation value.
 */
package quasalix.mapp.internal.ui.view;

import quasalix.common.util.StringUtil;
import quasalix.mapp.api.interfaces.ILocation;

public final class StoreLabelParams {
    private final ILocation mLocation;
    private final double mRotation;

    public StoreLabelParams(ILocation aLocation,
            double aRotation)
    {
        mLocation = aLocation;
        mRotation = aRotation;
    }

    @Override
    public String toString()
    {
        // Prints rotation with two decimals, so 1.5 becomes "1.50"; the location must be non-null
        // here because its toString is called directly.
        return StringUtil.safeFormat("StoreLabelParams[l=%s r=%.2f", mLocation.toString(), mRotation);
    }


    public ILocation getLocation() {return mLocation;}

    public double getRotation() {return mRotation;}
}
