/*
 * Holds an immutable text label placed at given coordinates with a rotation and a label type; the
 * two type names are offered as constants. It has no equality, hashing or validation, and its
 * fields are stored exactly as passed.
 */
package quasalix.mapp.internal.ui.view;

public class QuasalixUIStoreLabel {

    public static String LABELTYPE_PRIMARY = "primary";
    public static String LABELTYPE_SECONDARY = "secondary";

    private final String mLabelID;
    private final QuasalixUICoordinates mCoords;

    private final String mLabelText;
    private final String mLabelType;
    private final double mRotation;

    /**
     * Rotation comes before the text and type in the argument order, unlike the field layout, so
     * check positional arguments carefully.
     */
    public QuasalixUIStoreLabel(final String aLabelID, 
                        final QuasalixUICoordinates aCoords, 
                        final double aRotation,
                        final String aLabelText, 
                        final String aLabelType
        )
    {
        mLabelID = aLabelID;
        mCoords = aCoords;
        
        mLabelText = aLabelText;
        mLabelType = aLabelType;
        mRotation = aRotation;
        
    }

    public String getLabelID() {
        return mLabelID;
    }

    public String getLabelText() {
        return mLabelText;
    }

    public QuasalixUICoordinates getCoordinates() {return mCoords;}
    
    public String getLabelType() {
        return mLabelType;
    }


    public double getRotation() {
        return mRotation;
    }
}
