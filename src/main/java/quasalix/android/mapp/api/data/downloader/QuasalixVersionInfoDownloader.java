/*
 * Fetches a text body over HTTP for a building on top of QuasalixAbstractDownloader, which
 * receives the URL and the delegate. doDownload returns the response body or null, reporting error
 * statuses and exceptions through onDownloadError, and onPostExecute passes a non-null body to
 * onDownloadSuccess. The building ID is only stored and returned by getBuildingID.
 */
package quasalix.android.mapp.api.data.downloader;

import quasalix.android.logging.QuasalixLogWrapper;
import quasalix.mapp.internal.data.downloader.QuasalixDownloaderUtil;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("javadoc")
public
class QuasalixVersionInfoDownloader
    extends QuasalixAbstractDownloader<String>
{
    //=======================================================================================================
    // STATIC FIELDS
    //=======================================================================================================
    private static final QuasalixLogWrapper LOG = QuasalixLogWrapper.getLogger( QuasalixVersionInfoDownloader.class );

    //=======================================================================================================
    // INSTANCE FIELDS
    //=======================================================================================================
    private final String mBuildingID;
    //=======================================================================================================
    // INSTANCE INITIALIZATION
    //=======================================================================================================
    public
    QuasalixVersionInfoDownloader( final String aBuildingID, final String aURLString, final IQuasalixDataDownloaderDelegate<String> aDelegate )
    {
        super( aURLString, aDelegate );
        
        // Kept only for getBuildingID; doDownload does not use it.
        mBuildingID = aBuildingID;
    }


    
    
    //=======================================================================================================
    // INSTANCE METHODS
    //=======================================================================================================
    //-------------------------------------------------------------------------------------------------------
    // Public
    //-------------------------------------------------------------------------------------------------------
    public
    String getBuildingID()
    {
        return mBuildingID;
    }

    //=======================================================================================================
    // OVERRIDES
    //=======================================================================================================
    @Override
    protected
    String doDownload( final String aURL )
    {
        // Each call builds a new DefaultHttpClient and issues one GET; a status that
        // QuasalixDownloaderUtil.isErrorStatusCode rejects is reported through onDownloadError,
        // and the method then returns null.
        try
        {
            final HttpClient   httpclient = new DefaultHttpClient();
            final HttpGet      httpget    = new HttpGet( aURL );
            final HttpResponse response   = httpclient.execute( httpget );
            final int          statusCode = response.getStatusLine().getStatusCode();

            if( QuasalixDownloaderUtil.isErrorStatusCode( statusCode ) )
            {
                onDownloadError( "   Error response received: " + statusCode );
            }
            else
            {
                final HttpEntity entity = response.getEntity();
                // A success status with no entity returns null without calling onDownloadError,
                // and onPostExecute then skips onDownloadSuccess as well.
                if( entity != null )
                {
                    // A simple JSON response read
                    final InputStream instream = entity.getContent();
                    // The whole body is read into one string, which becomes the task result handed
                    // to onPostExecute.
                    final String      content  = QuasalixDownloaderUtil.convertStreamToString( instream );
                    instream.close();
                    return content;
                }
            }
        }
        catch( final Exception e )
        {
            // Exceptions, including those from reading the body, are logged with their stack trace
            // and also passed to onDownloadError as message text, still on the worker thread.
            final String msg = ( "   Error during download: " + e.getMessage() );
            LOG.e( msg, e );
            onDownloadError( msg );
        }
        return( null );
    }

    
    @Override
    protected
    void onPostExecute( final String aResultText )
    {
        // A null result is dropped here because error statuses and exceptions were already
        // reported from doDownload; this override does not call the superclass onPostExecute.
        if( aResultText != null )
        {
            try
            {
                onDownloadSuccess( aResultText );
            }
            catch( final Throwable aThrowable )
            {
                // Anything thrown while handling success is logged and not rethrown, so it does
                // not escape the main-thread callback.
                LOG.e( "Error in onPostExecute(): " + aThrowable.getMessage(), aThrowable );
            }
        }
    }//end onPostExecute()

}//end class QuasalixVersionInfoDownloader
