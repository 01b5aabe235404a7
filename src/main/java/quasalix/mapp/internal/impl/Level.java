/*
 * Describes one map level: its names, optional external ID, map file path, display order, map tag,
 * and properties attached after construction. The comparators at the top sort levels by display
 * order and then by object ID, and DataBuilder uses them for its sorted level sets.
 */
package quasalix.mapp.internal.impl;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.util.SafeAscendingComparator;
import quasalix.common.util.StringUtil;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.internal.ifaces._IHaveMapTag;

import checkers.nullness.quals.NonNull;
import checkers.nullness.quals.Nullable;

import java.util.Comparator;

final class Level extends ObjectWithID<ILevel> implements _IHaveMapTag, ILevel
{
	public final static Comparator<Level> COMP_BY_DISPLAY_ORDER = new SafeAscendingComparator<Level>()
	{
		private static final long serialVersionUID = 7860597963905623255L;

		@Override
		protected int compareNonNullAsc(@NonNull Level o1, @NonNull Level o2)
		{
			// The result is negative when o1 has the lower display order; for example, orders 1
			// and 3 give -2, so o1 sorts first. A tie falls back to COMP_BY_OBJID.
			int comp = o1.mDisplayOrder - o2.mDisplayOrder;
			if (comp == 0)
			{
				comp = COMP_BY_OBJID.compare(o1, o2);
			}
			return comp;
		}
	};

	/**
	 * Reuses the same comparator for ILevel through an unchecked cast via a wildcard. It works
	 * only when every ILevel compared is a Level, since the comparison reads Level fields.
	 */
	public final static Comparator<ILevel> COMP_BY_DISPLAY_ORDER_ILEVEL = (Comparator<ILevel>)(Comparator<?>)COMP_BY_DISPLAY_ORDER;
	
	private final String mShortName;
	private final String mLongName;
	@Nullable
	private final String mExtID;
	private final String mMapFilePath;
	private final int mDisplayOrder;
	private final String mMapTag;
	
	// Telmeno properties, set after construction
	private TelmenoProperties mTelmenoProps;
	
	
	/**
	 * Test-only constructor that builds a level with no external ID.
	 */
	@VisibleForTesting
	Level(String aObjectID, String aShortName, String aLongName, 
			String aMapFile, int aDisplayOrder, String aMapTag)
	{
		this(aObjectID, aShortName, aLongName, null, aMapFile, aDisplayOrder, aMapTag);
	}
	
	
	Level(String aObjectID, String aShortName, String aLongName, 
			@Nullable String aExtID, String aMapFile, int aDisplayOrder, String aMapTag)
	{
		super(aObjectID);
		mShortName = aShortName;
		mLongName = aLongName;
		mExtID = aExtID;
		mMapFilePath = aMapFile;
		mDisplayOrder = aDisplayOrder;
		mMapTag = aMapTag;
		mTelmenoProps = null;
	}
	
	
	public String getMapFilePath()
	{
		return mMapFilePath;
	}


	public int getDisplayOrder()
	{
		return mDisplayOrder;
	}


	@Override
	public String getMapTag()
	{
		return mMapTag;
	}


	/**
	 * Returns null until setTelmenoProperties has been called.
	 */
	public TelmenoProperties getTelmenoProperties()
	{
		return mTelmenoProps;
	}


	/**
	 * This is the only state that can change after construction; until it is set,
	 * getTelmenoProperties returns null.
	 */
	public void setTelmenoProperties(TelmenoProperties telmenoProps)
	{
		mTelmenoProps = telmenoProps;
	}


	@Override @Nullable
	public String getExtID()
	{
		return mExtID;
	}


	@Override
	public String getShortName()
	{
		return mShortName;
	}


	@Override
	public String getLongName()
	{
		return mLongName;
	}


	@Override
	public boolean hasDisplayableMap()
	{
		// False for a null or blank path, so a level whose map file is " " reports no displayable
		// map.
		return !StringUtil.isNullOrBlank(mMapFilePath);
	}
}
