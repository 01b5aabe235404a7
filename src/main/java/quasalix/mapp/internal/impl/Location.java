/*
 * Models a place on a map as an identifier, a level, plain x/y coordinates and a map tag.
 * Equality, hashing and ordering build on the base identity check and add the level and tag;
 * equality also checks coordinates. The hash is computed once in the constructor, since every
 * field it uses is final.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.util.Objects;
import quasalix.mapp.api.interfaces.ICoordinates;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.internal.ifaces._IHaveMapTag;

import checkers.nullness.quals.AssertNonNullIfTrue;
import checkers.nullness.quals.Nullable;

final class Location //
		extends ObjectWithID<ILocation>//
		implements ILocation, _IHaveMapTag, Comparable<ILocation> {

	private final ICoordinates mCoordinates;
	private final ILevel mLevel;
	private final String mMapTag;

	private final int hash;

	Location(String aIDString, ILevel aLevel, double aX, double aY, String aMapTag) {
		super(aIDString);
		mCoordinates = new Coordinates(aX, aY);
		mLevel = aLevel;
		mMapTag = aMapTag;
		// Coordinates are left out of the hash. Equal locations share ID, level and tag, so they
		// still get equal hashes; locations that differ only in coordinates collide but stay
		// unequal.
		hash = Objects.hash(super.hashCode(), Objects.hash(mLevel), Objects.hash(mMapTag));
	}

	public String getLevelDotMapTag() {
		// A null level gives a null tag, which String.valueOf turns into "null". For example,
		// level tag "L1" and tag "dest_pt_3" give "L1.dest_pt_3".
		String lvlMapTag = MapUtils.getMapTag(mLevel);
		return new StringBuilder(String.valueOf(lvlMapTag)) //
				.append(".") //
				.append(mMapTag) //
				.toString(); //
	}

	@Override
	public String getMapTag() {
		return mMapTag;
	}

	@Override
	public ILevel getLevel() {
		return mLevel;
	}

	@Override
	public ICoordinates getCoordinates() {
		return mCoordinates;
	}

	@Override
	public String toString() {
		return "{l=" + mLevel + ",mT=" + mMapTag + ",c=" + mCoordinates + "}";
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	@AssertNonNullIfTrue("#0")
	public boolean equals(@Nullable Object obj) {
		boolean lResult = false;
		// The base check passes only for the same object, or for one of the same runtime class
		// with an equal ID, so the cast below cannot fail.
		if (super.equals(obj)) {
			Location other = (Location) obj;
			lResult = Objects.equal(mMapTag, other.mMapTag) //
					&& Objects.equal(mLevel, other.mLevel) //
					&& Objects.equal(mCoordinates, other.mCoordinates);
		}
		return lResult;
	}

	@Override
	public int compareTo(@Nullable ILocation aOther) {
		int compBase;
		if (aOther == null) {
			compBase = 1;
		} else {
			// Any ILocation that is not a Location fails this cast with a ClassCastException.
			Location other = (Location) aOther;
			// Ordering is by ID, then level display order, then map tag. Coordinates take no part
			// in it.
			compBase = COMP_BY_OBJID.compare(this, other);
			if (compBase == 0) {
				compBase = Level.COMP_BY_DISPLAY_ORDER_ILEVEL.compare(mLevel, other.mLevel);
				if (compBase == 0) {
					compBase = mMapTag.compareTo(other.mMapTag);
				}
			}
		}
		return compBase;
	}

}
