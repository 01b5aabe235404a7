/*
 * Typed ID that wraps a single string; DataBuilder creates these for language IDs.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.common.util.Objects;

import checkers.nullness.quals.AssertNonNullIfTrue;
import checkers.nullness.quals.Nullable;

public final class IdObj<T> implements IdFor<T>, Comparable<IdObj<T>>
{
	private final String mIDString;
	
	
	public IdObj(String aID)
	{
		mIDString = aID;
	}

	
	@Override
	public String toString()
	{
		return mIDString;
	}
	
	
	@Override
	public int hashCode()
	{
		return Objects.hash(mIDString);
	}
	
	
	@Override
	@AssertNonNullIfTrue("#0")
	public boolean equals(@Nullable Object aOther)
	{
		boolean equals = false;
		// Two IdObj instances with equal strings are equal whatever their type parameter, because
		// equals reads only the other object's toString.
		if (aOther == this)
		{
			equals = true;
		}
		else if (aOther != null && aOther instanceof IdObj)
		{
			equals = Objects.equal(mIDString, aOther.toString());
		}
		return equals;
	}

	
	@Override
	public int compareTo(IdObj<T> other)
	{
		// A null argument sorts this ID after it. Otherwise the strings compare lexicographically,
		// so "a" comes before "b".
		return other == null ?
				1 : 
				mIDString.compareTo(other.mIDString);
	}
}
