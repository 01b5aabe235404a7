/*
 * Links a destination to a location, optionally reached through a via location, with optional
 * instruction text and an optional class. Identity is the destination, the location and the via
 * location: hashCode and equals use only these three, so instructions and class never affect set
 * or map membership. The hash is computed once in the constructor from final fields.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.common.util.Objects;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationClass;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IInstructionText;
import quasalix.mapp.api.interfaces.ILocation;

import checkers.nullness.quals.AssertNonNullIfTrue;
import checkers.nullness.quals.Nullable;

import java.util.Collections;
import java.util.List;

final class DestinationLocation implements IDestinationLocation
{
	private final ILocation mLocation;
	@Nullable
	private final IDestinationClass mDestClass;
	private final IDestination mDestination;
	@Nullable
	private final IInstructionText mInstructions;
	@Nullable
	private final ILocation mViaLocation;
	private final int hash;

	
	DestinationLocation(
			ILocation aLocation, 
			@Nullable ILocation aViaLocation,
			IDestination aDestination, 
			@Nullable IInstructionText aInstructions,
			@Nullable IDestinationClass aDestClass)
	{
		mLocation = aLocation;
		mDestClass = aDestClass;
		mDestination = aDestination;
		mInstructions = aInstructions;
		mViaLocation = aViaLocation;
		// Computed once, since the three fields are final and never change.
		hash = Objects.hash(mDestination, mLocation, mViaLocation);
	}


	@Override
	public int hashCode()
	{
		return hash;
	}


	@Override
	@AssertNonNullIfTrue("#0")
	public boolean equals(@Nullable Object obj)
	{
		// Starts as true, so a comparison with the same reference needs no further checks.
		boolean retVal = true;
		if (this != obj) {
			if (obj == null)
				retVal = false;
			else if (getClass() != obj.getClass())
				retVal = false;
			else {
				DestinationLocation other = (DestinationLocation) obj;
				// Destination and location are compared first, then the nullable via location, the
				// same fields that feed the hash.
				if (!Objects.bothEqual(mDestination,  other.mDestination, mLocation, other.mLocation)) 
				{
					retVal = false;
				}
				else if (!Objects.equal(mViaLocation, other.mViaLocation)) {
					retVal = false;
				}
			}			
		}
		return retVal;
	}


	@Override
	public String toString()
	{
		// Prints "{d=dest,l=loc}" and adds ",v=via" when a via location exists. The casts require
		// the concrete Destination and Location types.
		return mViaLocation == null ?
				"{d="+((Destination)mDestination).idString()+",l="+((Location)mLocation).idString()+"}" :
					"{d="+((Destination)mDestination).idString()+",l="+((Location)mLocation).idString()+",v="+((Location)mViaLocation).idString()+"}";
	}


	@Override
	public IDestination getDestination()
	{
		return mDestination;
	}


	@Override
	public ILocation getLocation()
	{
		return mLocation;
	}


	@Override @Nullable
	public ILocation getViaLocation()
	{
		return mViaLocation;
	}


	@Override @Nullable
	public IDestinationClass getDestinationClass()
	{
		return mDestClass;
	}


	@Override
	public List<IdFor<ILanguage>> getInstructionalTextLanguages()
	{
		// Without instructions the language list is empty, and the text lookup in the next method
		// returns null.
		return mInstructions != null ? mInstructions.getDisplayNameLanguages() : Collections.<IdFor<ILanguage>>emptyList();
	}


	@Override @Nullable
	public String getInstructionalTextForLanguage(IdFor<ILanguage> languageID, @Nullable IdFor<ILanguage> fallbackLanguageID)
	{
		return mInstructions != null ? mInstructions.getDisplayNameForLanguage(languageID, fallbackLanguageID) : null;
	}


}
