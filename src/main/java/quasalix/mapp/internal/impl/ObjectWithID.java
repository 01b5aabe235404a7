/*
 * Base for identified objects. It wraps the ID string in an IdObj and bases equality and hashing
 * on that ID alone. It also offers a comparator over IDs and linear searches by ID object or by ID
 * text.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.id.IdFor;
import quasalix.common.util.Objects;
import quasalix.common.util.SafeAscendingComparator;
import quasalix.common.util.StringUtil;
import quasalix.mapp.api.base.IObjectWithObjectID;

import checkers.nullness.quals.AssertNonNullIfTrue;
import checkers.nullness.quals.NonNull;
import checkers.nullness.quals.Nullable;

import java.util.Collection;
import java.util.Comparator;

public class ObjectWithID<T extends IObjectWithObjectID<T>> //
		implements IObjectWithObjectID<T> {

	/**
	 * Compares the wrapped IdObj values through raw casts. Location and Occasion use it to order
	 * by ID.
	 */
	static final Comparator<ObjectWithID<?>> COMP_BY_OBJID = new SafeAscendingComparator<ObjectWithID<?>>() {

		private static final long serialVersionUID = -6567928835790843209L;

		@Override
		protected int compareNonNullAsc(@NonNull ObjectWithID<?> o1, @NonNull ObjectWithID<?> o2) {
			return ((IdObj) o1.mIDObject).compareTo((IdObj) o2.mIDObject);
		}
	};

	private final IdObj<T> mIDObject;

	public ObjectWithID(String aIDString) {
		mIDObject = new IdObj<T>(aIDString);
	}

	@Override
	public IdFor<T> getObjectID() {
		return mIDObject;
	}

	@Override
	public int hashCode() {
		return Objects.hash(mIDObject);
	}

	@Override
	@AssertNonNullIfTrue("#0")
	public boolean equals(@Nullable Object obj) {
		boolean lResult = false;
		if (this == obj) {
			lResult = true;
		} else if (obj != null && getClass() == obj.getClass()) {
			ObjectWithID<?> other = (ObjectWithID<?>) obj;
			lResult = Objects.equal(mIDObject, other.mIDObject);
		}
		return lResult;
	}

	String idString() {
		return "id=" + mIDObject;
	}

	@Override
	public String toString() {
		return "{" + idString() + "}";
	}

	@Nullable
	static public <T extends IObjectWithObjectID<T>> T findFirstByID(Collection<? extends T> from, IdFor<T> forOID) {
		for (T curr : from) {
			if (curr.getObjectID().equals(forOID)) {
				return curr;
			}
		}
		return null;
	}

	@Nullable
	static public <T extends IObjectWithObjectID<T>> T findFirstByID(Collection<? extends T> from, @Nullable String forOIDTxt) {
		// Null or empty text returns null without scanning. Otherwise each ID's toString is
		// compared with the text.
		if (!StringUtil.isNullOrEmpty(forOIDTxt)) {
			for (T curr : from) {
				if (forOIDTxt.equals(curr.getObjectID().toString())) {
					return curr;
				}
			}
		}
		return null;
	}

}
