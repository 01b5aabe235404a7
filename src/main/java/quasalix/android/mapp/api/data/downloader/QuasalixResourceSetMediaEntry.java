/*
 * Value holder for one media entry of a resource set: OID, type, URL and MD5, set by the
 * constructor and read back through getters, with no setters.
 */
package quasalix.android.mapp.api.data.downloader;

@SuppressWarnings("javadoc")
public
class QuasalixResourceSetMediaEntry
{
    //=======================================================================================================
    // INSTANCE FIELDS
    //=======================================================================================================

    private String mOID;
    private String mType;
    private String mUrl;
    private String mMd5;

    
    //=======================================================================================================
    // INSTANCE INITIALIZATION
    //=======================================================================================================

    public
    QuasalixResourceSetMediaEntry( final String aOID, final String aType, final String aUrl, final String aMd5 )
    {
        // Arguments are stored as given with no null or format checks, so any getter may return
        // null.
        super();

        mOID = aOID;
        mType = aType;
        mUrl = aUrl;
        mMd5 = aMd5;
    }

    
    
    //=======================================================================================================
    // INSTANCE METHODS
    //=======================================================================================================
    public
    String getOID()
    {
        return mOID;
    }


    public
    String getType()
    {
        return mType;
    }


    public
    String getUrl()
    {
        return mUrl;
    }


    public
    String getMD5()
    {
        return mMd5;
    }
    

    

    @Override
    public
    String toString()
    {
        // Prints every field for log output, with null fields shown as the text null.
        return "QuasalixResourceSetMediaEntry [mOID=" + mOID + ", mType=" + mType + ", mUrl=" + mUrl + ", mMd5=" + mMd5 + "]";
    }

}//end class QuasalixResourceSetMediaEntry
