/*
 * Static helpers that reach data the API interfaces do not expose, by casting arguments to this
 * package's classes, so those arguments must be such instances. They also find objects by ID text
 * or by level map tag, choose the location used for pathing, and turn a path node into a Location.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.collections.FilterUtils;
import quasalix.common.util.Function;
import quasalix.common.util.Objects;
import quasalix.mapp.api.base.IObjectWithObjectID;
import quasalix.mapp.api.interfaces.IDestinationClass;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.internal.ifaces._IHaveMapTag;
import quasalix.mapp.internal.pathing.QuasalixPathNode;

import checkers.nullness.quals.AssertNonNullIfNonNull;
import checkers.nullness.quals.AssertNonNullIfTrue;
import checkers.nullness.quals.Nullable;
import checkers.nullness.quals.PolyNull;
import checkers.nullness.quals.Pure;

import java.util.Collection;
import java.util.Set;

public final class MapUtils {

	/**
	 * Maps each object to the text of its ID, for getAllObjectIDAsTxt.
	 */
	private static Function<IObjectWithObjectID, String> FN_OBJID_TO_STRING = new Function<IObjectWithObjectID, String>() {
		@Override
		public String transform(IObjectWithObjectID toTransform) {
			return getObjectName(toTransform);
		}
	};

	/**
	 * Every other member is static, so an instance is only made in tests.
	 */
	@VisibleForTesting
	MapUtils() {
		// nothing
	}

	public static String getMapFilePath(ILevel forLevel) {
		return ((Level) forLevel).getMapFilePath();
	}

	public static int getDisplayOrder(ILevel forLevel) {
		return ((Level) forLevel).getDisplayOrder();
	}

	/**
	 * Returns null for a null level, unlike the other casting helpers, which dereference their
	 * argument.
	 */
	public static String getMapTag(ILevel forLevel) {
		return forLevel != null ? ((_IHaveMapTag) forLevel).getMapTag() : null;
	}

	public static String getMapTag(ILocation forLoc) {
		return ((_IHaveMapTag) forLoc).getMapTag();
	}

	public static String getLevelDotMapTag(ILocation forLoc) {
		return ((Location) forLoc).getLevelDotMapTag();
	}

	@AssertNonNullIfTrue("#0")
	public static boolean isPointLocation(@Nullable ILocation forLoc) {
		// Point locations are recognised only by the "dest_pt_" prefix of their map tag. A null
		// location gives false.
		return forLoc != null && getMapTag(forLoc).startsWith("dest_pt_");
	}

	public static boolean getShowLabel(IDestinationClass aDestClass) {
		return ((DestinationClass) aDestClass).getShowLabel();
	}

	@Nullable
	public static <T extends IObjectWithObjectID<T>> T findObjectByObjID(String aObjectID, Collection<? extends T> from) {
		// Matches on the text form of each ID; a null or empty ID string finds nothing.
		return ObjectWithID.findFirstByID(from, aObjectID);
	}

	@PolyNull
	@Pure
	public static String getObjectName(@PolyNull IObjectWithObjectID<?> forObj) {
		return forObj == null ? null : forObj.getObjectID().toString();
	}

	public static String getObjectName(@Nullable IObjectWithObjectID<?> forObj, String defaultIfNotSet) {
		return forObj != null ? forObj.getObjectID().toString() : defaultIfNotSet;
	}

	@PolyNull
	public static Set<String> getAllObjectIDAsTxt(@PolyNull Collection<? extends IObjectWithObjectID<?>> aFrom) {
		// A null collection gives null. Otherwise the ID texts go into a Set, so duplicate IDs
		// collapse into one entry.
		return aFrom != null ? FilterUtils.transformIntoDropNulls(aFrom, FN_OBJID_TO_STRING, aFrom.size(), FilterUtils.getHashSetCreator()) : null;
	}

	@AssertNonNullIfNonNull("#0")
	@Nullable
	public static ILocation locationForPathing(@Nullable IDestinationLocation forDestLocation) {
		ILocation result;
		if (forDestLocation == null) {
			result = null;
		} else {
			// The via location takes priority; the plain location is used only when there is no
			// via location.
			result = forDestLocation.getViaLocation();
			if (result == null) {
				result = forDestLocation.getLocation();
			}
		}
		return result;
	}

	@Nullable
	public static TelmenoProperties getTelmenoProps(@Nullable ILevel forLevel) {
		// Levels that are not Level instances give null instead of a cast failure.
		return forLevel != null && forLevel instanceof Level //
				? ((Level) forLevel).getTelmenoProperties() //
				: null;
	}

	@Nullable
	public static ILevel getLevelByMapTag(String aMapTag, Collection<ILevel> levels) {
		// A null tag or a null collection gives null. Otherwise the first level whose tag equals
		// aMapTag wins.
		if (Objects.allNonNull(aMapTag, levels)) {
			for (ILevel curr : levels) {
				if (Objects.equal(getMapTag(curr), aMapTag)) {
					return curr;
				}
			}
		}
		return null;
	}

	@Nullable
	public static ILocation locationFromPathNode(@Nullable QuasalixPathNode pathNode, @Nullable Collection<ILevel> levels) {
		ILocation result = null;
		if (Objects.allNonNull(pathNode, levels)) {
			// A node whose level tag matches no level produces null, not a location.
			ILevel lvlFromMaptTag = getLevelByMapTag(pathNode.getLevelMapTag(), levels);
			if (lvlFromMaptTag != null) {
				// The node ID becomes the location ID and the map tag is null, so getMapTag on the
				// result returns null.
				result = new Location(pathNode.getID(), //
						lvlFromMaptTag, //
						pathNode.getLocation().getX(), pathNode.getLocation().getY(), null);
			}
		}
		return result;
	}

}
