/*
 * Keeps a per-view record of which map icon types are shown, over a fixed set of twenty-three icon
 * type strings. The static block gathers every type into one shared list, and the constructor
 * seeds the instance map with the same types, all hidden. The setters only overwrite entries for
 * those seeded types, so the map's key set never changes after construction. Lookups answer from
 * the map, with false for an unknown type and true for null.
 */
package quasalix.android.mapp.ui.view;

import quasalix.mapp.api.interfaces.IQuasalixUIObject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The default (Android-specific) implementation of {@link IQuasalixUIObject} for Android
 * 
 */
@SuppressLint("ViewConstructor")
public class QuasalixUIView extends RelativeLayout implements IQuasalixUIObject {
	
    /**
     * Each icon type string must be added both to the static block and to the constructor's map; a
     * type missing from the map is never shown and cannot be switched on, while a type missing
     * from the list is not returned by getMapIconTypes.
     */
    public static final String ICONTYPE_ALLPARKING_L1 = "ParkingL1_Blue_MobileOnly";
    public static final String ICONTYPE_ALLPARKING_L2 = "ParkingL2_Red_MobileOnly";
    public static final String ICONTYPE_ALLPARKING_L3 = "ParkingL3_Green_MobileOnly";
    public static final String ICONTYPE_ALLPARKING_L3A = "ParkingL3A_Green_MobileOnly";
    public static final String ICONTYPE_ALLPARKING_L4 = "ParkingL4_Pink_MobileOnly";
    public static final String ICONTYPE_ALLPARKING_L5 = "ParkingL5_Brown_MobileOnly";
    public static final String ICONTYPE_ALLPARKING_L6 = "ParkingL6_Purple_MobileOnly";

    public static final String ICONTYPE_ALLPARKING_P1 = "ParkingP1_Yellow_MobileOnly";
    public static final String ICONTYPE_ALLPARKING_P2 = "ParkingP2_Orange_MobileOnly";
    
    public static final String ICONTYPE_ATM = "ATM";
    public static final String ICONTYPE_BUS = "Amenities_Buses";
    public static final String ICONTYPE_ESC = "esc";
    public static final String ICONTYPE_INFORMATIONDESK = "Amenities_Information";
    public static final String ICONTYPE_LIFTS = "lift";
    public static final String ICONTYPE_PARENTSROOM = "Amenities_Toilet_Parents";
    public static final String ICONTYPE_PHONES = "Amenities_Telephone";
    public static final String ICONTYPE_PLAYGROUND = "Amenities_Playground";
    public static final String ICONTYPE_RAMP = "ramp";
    public static final String ICONTYPE_STAIRS = "stair";
    public static final String ICONTYPE_TAXI = "Amenities_Taxis";
    public static final String ICONTYPE_TOILETSMF = "Amenities_Toilet_MaleFemale";
    public static final String ICONTYPE_TRAV = "trav";
    public static final String ICONTYPE_ACCESSIBLETOILETS = "Amenities_Toilet_Accessible";
    
    /* static list of all map icons available */
    protected static final List<String> ALL_ICONTYPES = new ArrayList<String>();
	
	/* map icon type --> [visibility] */
	protected Map<String, Boolean> mIconTypeVisibility;
	
	static {
		// Runs once when the class loads; the order here, including L3A before L3, is the order
		// getMapIconTypes returns.
		ALL_ICONTYPES.add(ICONTYPE_ATM);
		ALL_ICONTYPES.add(ICONTYPE_ESC);
		ALL_ICONTYPES.add(ICONTYPE_LIFTS);
		ALL_ICONTYPES.add(ICONTYPE_PHONES);
		ALL_ICONTYPES.add(ICONTYPE_RAMP);
		ALL_ICONTYPES.add(ICONTYPE_STAIRS);
		ALL_ICONTYPES.add(ICONTYPE_TOILETSMF);
		ALL_ICONTYPES.add(ICONTYPE_TRAV);
		ALL_ICONTYPES.add(ICONTYPE_PARENTSROOM);
	   	ALL_ICONTYPES.add(ICONTYPE_ACCESSIBLETOILETS);
	   	ALL_ICONTYPES.add(ICONTYPE_BUS);
	   	ALL_ICONTYPES.add(ICONTYPE_TAXI);
	   	ALL_ICONTYPES.add(ICONTYPE_INFORMATIONDESK);
    	ALL_ICONTYPES.add(ICONTYPE_PLAYGROUND);

        ALL_ICONTYPES.add(ICONTYPE_ALLPARKING_L1);
        ALL_ICONTYPES.add(ICONTYPE_ALLPARKING_L2);
        ALL_ICONTYPES.add(ICONTYPE_ALLPARKING_L3A);
        ALL_ICONTYPES.add(ICONTYPE_ALLPARKING_L3);
        ALL_ICONTYPES.add(ICONTYPE_ALLPARKING_L4);
        ALL_ICONTYPES.add(ICONTYPE_ALLPARKING_L5);
        ALL_ICONTYPES.add(ICONTYPE_ALLPARKING_L6);

        ALL_ICONTYPES.add(ICONTYPE_ALLPARKING_P1);
        ALL_ICONTYPES.add(ICONTYPE_ALLPARKING_P2);
	}
	
    /**
     * Seeds one entry per known type, all false, so every icon starts hidden and these keys are
     * the only ones the setters can write.
     */
    @SuppressLint("SetJavaScriptEnabled")
	public QuasalixUIView(Context aContext) {
    	super(aContext);
    	    	
    	/* create the map icon types --> visibility map{} and set them all to FALSE */
    	mIconTypeVisibility= new HashMap<String, Boolean>();    	
    	mIconTypeVisibility.put(ICONTYPE_ATM, false);
    	mIconTypeVisibility.put(ICONTYPE_ESC, false);
    	mIconTypeVisibility.put(ICONTYPE_LIFTS, false);
    	mIconTypeVisibility.put(ICONTYPE_PHONES, false);
    	mIconTypeVisibility.put(ICONTYPE_RAMP, false);
    	mIconTypeVisibility.put(ICONTYPE_STAIRS, false);
    	mIconTypeVisibility.put(ICONTYPE_TOILETSMF, false);
    	mIconTypeVisibility.put(ICONTYPE_TRAV, false);
    	mIconTypeVisibility.put(ICONTYPE_PARENTSROOM, false);
    	mIconTypeVisibility.put(ICONTYPE_ACCESSIBLETOILETS, false);
    	mIconTypeVisibility.put(ICONTYPE_BUS, false);
    	mIconTypeVisibility.put(ICONTYPE_TAXI, false);
    	mIconTypeVisibility.put(ICONTYPE_INFORMATIONDESK, false);
    	mIconTypeVisibility.put(ICONTYPE_PLAYGROUND, false);


        mIconTypeVisibility.put(ICONTYPE_ALLPARKING_L1, false);
        mIconTypeVisibility.put(ICONTYPE_ALLPARKING_L2, false);
        mIconTypeVisibility.put(ICONTYPE_ALLPARKING_L3A, false);
        mIconTypeVisibility.put(ICONTYPE_ALLPARKING_L3, false);
        mIconTypeVisibility.put(ICONTYPE_ALLPARKING_L4, false);
        mIconTypeVisibility.put(ICONTYPE_ALLPARKING_L5, false);
        mIconTypeVisibility.put(ICONTYPE_ALLPARKING_L6, false);

        mIconTypeVisibility.put(ICONTYPE_ALLPARKING_P1, false);
        mIconTypeVisibility.put(ICONTYPE_ALLPARKING_P2, false);


    }    
    
    @Override
	public void setAllMapIconVisibility(boolean aShow) {
    	// Replacing the value of an existing key while iterating keySet is not a structural change
    	// to a HashMap, so this loop does not throw ConcurrentModificationException; it touches
    	// exactly the seeded types.
    	for (String key: mIconTypeVisibility.keySet()) {
    		mIconTypeVisibility.put(key, aShow);
    	}
    }
    
	@Override
	public void setMapIconVisibilityForType(String aIconType, boolean aShow) {
		// Null and unseeded types are ignored rather than added, which keeps the key set fixed;
		// for example "stair" updates its entry, while an unknown string such as "foo" changes
		// nothing.
		if (aIconType != null && mIconTypeVisibility.containsKey(aIconType)) {
			mIconTypeVisibility.put(aIconType, aShow);
		}
	}
    
	@Override
	public boolean getMapIconVisibilityForType(String aIconType) {
		// A null type reports visible, while an unknown non-null type reports hidden; for example
		// "ATM" returns its stored flag, which is false until set, and null returns true.
		if (aIconType == null) {
			return true;
		} else if (mIconTypeVisibility.containsKey(aIconType)) {
			// Only primitive true or false values are ever put, so the stored Boolean is never
			// null and unboxing it cannot throw.
			return mIconTypeVisibility.get(aIconType);
		} else {
			return false;
		}
	}
    
	@Override
	public List<String> getMapIconTypes() {
		// Returns the static list itself rather than a copy, so every instance hands out the same
		// object and sees any change made to it.
		return ALL_ICONTYPES;
	}
	
}
