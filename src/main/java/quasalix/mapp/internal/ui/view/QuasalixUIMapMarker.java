/*
 * Describes one marker to draw on the map as an immutable value: identifier, position, label, icon
 * type, draw style, style string, clickability flag and type tag. The string constants name
 * colours, icon draw styles and style tags for callers to pass in; nothing here checks arguments
 * against them. Equality and hashing use the identifier, coordinates, label, icon type, draw style
 * and style string. Two markers that differ only in clickability or type tag therefore compare
 * equal and collapse to one entry in a set.
 */
package quasalix.mapp.internal.ui.view;

import quasalix.common.util.Objects;

import checkers.nullness.quals.AssertNonNullIfTrue;
import checkers.nullness.quals.Nullable;

public final class QuasalixUIMapMarker
{
    public static final String COLOUR_PURPLE = "purple";
    public static final String COLOUR_RED = "red";
    public static final String COLOUR_YELLOW = "yellow";
    public static final String COLOUR_ORANGE = "orange";
    public static final String COLOUR_BLUE = "blue";
    public static final String COLOUR_GREEN = "green";



    public static final String ICON_DRAWSTYLE_DOT = "dot";
    public static final String ICON_DRAWSTYLE_FLAT = "flat";
    public static final String ICON_DRAWSTYLE_FLATSMALL = "flatsmall";
    public static final String ICON_DRAWSTYLE_POINTER = "pointer";

    public static final String STYLETAG_OPACITY75 = "opacity75";
    public static final String STYLETAG_OPACITY50 = "opacity50";
    public static final String STYLETAG_OPACITY25 = "opacity25";
    public static final String STYLETAG_OPACITY5 = "opacity5";

    public static final String STYLETAG_BLINK = "blink";



    private final String                    mMarkerID;
    private final QuasalixUICoordinates                    mCoords;
    private final String                    mLabelText;
    private final String                    mIconType;
    private final String                    mDrawStyle;
    private final String                    mStyleString;
    private final boolean                   mIsClickable;
    private final String                    mTypeTag;


    /**
     * Stores every argument as given, with no null checks or validation.
     */
    public QuasalixUIMapMarker(final String aMarkerID, 
                        final QuasalixUICoordinates aCoords, 
                        final String aLabelText, 
                        final String aIcontType,
                        final String aIconDrawStyle,
                        final String aStyleString,
                        boolean aIsClickable,
                        final String aTypeTag
        )
    {
        mMarkerID = aMarkerID;
        mCoords = aCoords;
        mLabelText = aLabelText;
        mIconType = aIcontType;
        mDrawStyle = aIconDrawStyle;
        mStyleString = aStyleString;
        mIsClickable = aIsClickable;
        mTypeTag = aTypeTag;
    }

    @Override
    public int hashCode() {
        // Folds the same six fields that equals compares, each null field counting as 0. Any field
        // added to one method must be added to the other, or equal markers could land in different
        // hash buckets.
        final int prime = 1609;
        int result = 1;
        result = prime * result + ((mMarkerID == null) ? 0 : mMarkerID.hashCode());
        result = prime * result + ((mCoords == null) ? 0 : mCoords.hashCode());
        result = prime * result + ((mDrawStyle == null) ? 0 : mDrawStyle.hashCode());
        result = prime * result + ((mIconType == null) ? 0 : mIconType.hashCode());
        result = prime * result + ((mLabelText == null) ? 0 : mLabelText.hashCode());
        result = prime * result + ((mStyleString != null) ? mStyleString.hashCode() : 0);
        return result;
    }

    @AssertNonNullIfTrue("#0")
    @Override
    public boolean equals(@Nullable Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }


        QuasalixUIMapMarker otherMarker = (QuasalixUIMapMarker)obj;

        // mTypeTag and mIsClickable are deliberately not part of equality.
        return Objects.bothEqual(mCoords, otherMarker.mCoords, mDrawStyle, otherMarker.mDrawStyle)
                && Objects.bothEqual(mIconType, otherMarker.mIconType, mLabelText, otherMarker.mLabelText)
                && Objects.bothEqual(mMarkerID, otherMarker.mMarkerID, mStyleString, otherMarker.mStyleString)
                ;
    }

    public String getMarkerID() {return mMarkerID;}
    public String getLabelText() {return mLabelText;}
    public String getIconType() {return mIconType;}
    public String getDrawStyle() {return mDrawStyle;}
    public String getStyleString() {return mStyleString;}
    public QuasalixUICoordinates getCoords() {return mCoords;}
    public boolean getIsClickable() {return mIsClickable;}
    public String getTypeTag() {return mTypeTag;}


    @Override
    public String toString() {
        // Leaves out coordinates, draw style and style string, so two markers that print alike may
        // still be unequal.
        return String.format("QuasalixUIMapMarker [mMarkerID=%s, mLabelText=%s, mIconType=%s, mIsClickable=%s, mTypeTag=%s]",
                mMarkerID, mLabelText, mIconType, mIsClickable, mTypeTag);
    }


    
}
