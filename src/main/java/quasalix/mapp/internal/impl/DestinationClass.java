/*
 * Identifies a destination class by its ID and records whether its label is shown.
 */
package quasalix.mapp.internal.impl;

import quasalix.mapp.api.interfaces.IDestinationClass;

import checkers.nullness.quals.AssertNonNullIfTrue;
import checkers.nullness.quals.Nullable;

final class DestinationClass extends ObjectWithID<IDestinationClass> implements IDestinationClass
{
	private final boolean mShowLabel;
	
	
	DestinationClass(String aIDString, boolean aShowLabel)
	{
		super(aIDString);
		mShowLabel = aShowLabel;
	}

	
	public boolean getShowLabel()
	{
		return mShowLabel;
	}

	
	@Override
	@AssertNonNullIfTrue("#0")
	public boolean equals(@Nullable Object toCheck)
	{
		// The cast runs only after super.equals returns true, and two classes that share an ID are
		// still unequal if their showLabel flags differ.
		return super.equals(toCheck) && mShowLabel == ((DestinationClass)toCheck).getShowLabel();
	}
}
