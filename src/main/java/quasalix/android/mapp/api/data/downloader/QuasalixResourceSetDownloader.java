/*
 * Syncs a building's local resource set with a remote manifest on an AsyncTask worker thread.
 * doInBackground downloads the manifest JSON, unwraps its top-level object and compares its
 * resourceVersion with that of the copy saved as resourceSet.json in the local directory, and
 * equal versions end the run. Otherwise each media entry whose local file fails its MD5 check is
 * fetched through doFileDownload into a temp file, moved into place and checked again.
 * mUpdatedCount, mSkippedCount and mUpdateNeeded accumulate over the run and feed errorResult or
 * successResult. The manifest is saved locally only when no needed download failed, and
 * onPostExecute then hands the result to the weakly held delegate on the main thread.
 */
package quasalix.android.mapp.api.data.downloader;

import quasalix.android.logging.QuasalixLogWrapper;
import quasalix.common.util.FileUtil;
import quasalix.common.util.Objects;
import quasalix.common.util.StringUtil;
import quasalix.mapp.internal.data.downloader.QuasalixDownloaderUtil;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes String params that doInBackground never reads, publishes no progress and produces a
 * results object; the counters live in the instance, and AsyncTask allows one execute call per
 * instance, so each run needs a new downloader.
 */
@SuppressWarnings("javadoc")
public
class QuasalixResourceSetDownloader
    extends AsyncTask<String, Integer, QuasalixResourceSetDownloadResults>
{
    //=======================================================================================================
    // STATIC FIELDS
    //=======================================================================================================

    private static final QuasalixLogWrapper  LOG  = QuasalixLogWrapper.getLogger( QuasalixResourceSetDownloader.class );
    /**
     * Name of the saved manifest copy inside mResourceSetLocalPath; its resourceVersion decides
     * whether a later run has anything to do.
     */
    private static final String RESOURCESET_JSON_FILENAME = "resourceSet.json";
    /**
     * Buffer size for the BufferedInputStream wrapping each media download, while the copy loop
     * itself reads in 1024-byte chunks.
     */
    private static final int    SIZE_8KB                       = 8192;

    /**
     * Key of the object that wraps the whole resource set; createResourceSetJSONObj returns only
     * that inner object, and the keys below are looked up inside it.
     */
    private static final String JSONKEY_RESOURCESET_TOPLEVEL = "ABUZZRESDATA";
    /**
     * media holds the array of entries, each read for url and md5, and resourceVersion is read
     * from the inner object of both the remote and the local manifest.
     */
    private static final String JSONKEY_MEDIA = "media";
    private static final String JSONKEY_MD5 = "md5";
    private static final String JSONKEY_URL = "url";
    private static final String JSONKEY_RESOURCE_VERSION = "resourceVersion";

    
    //=======================================================================================================
    // INSTANCE FIELDS
    //=======================================================================================================

    private WeakReference<IQuasalixResourceSetDownloaderDelegate> mDelegateReference;
    private String      mBuildingID;
    private String      mResourceSetJSONURL;
    private String      mResourceSetLocalPath;
    /**
     * Updated counts files downloaded and verified; skipped counts files already matching, failed
     * or rejected downloads, and entries lacking url or md5.
     */
    private int         mUpdatedCount;
    private int         mSkippedCount;
    /**
     * Set once the versions differ and a file sync starts; both result builders pass its negation,
     * so results made before the sync carry true there and later ones false.
     */
    private boolean     mUpdateNeeded;


    //=======================================================================================================
    // INSTANCE INITIALIZATION
    //=======================================================================================================

    /**
     * Construct a resource set downloader instance supplying the delegate that is to be notified of operation
     * results, along with the local and remote URL's for the resource data.
     *
     * @param aBuildingID
     * @param aResourceSetJSONURL
     * @param aResourceSetLocalPath
     * @param aDelegate
     */
    public QuasalixResourceSetDownloader( final String aBuildingID,
                                       final String aResourceSetJSONURL,
                                       final String aResourceSetLocalPath,
                                       final IQuasalixResourceSetDownloaderDelegate aDelegate )
    {
        // Held weakly so a pending task does not keep the delegate reachable; if it has been
        // collected by the time the task finishes, no callback is made.
        mDelegateReference = new WeakReference<IQuasalixResourceSetDownloaderDelegate>( aDelegate );

        mBuildingID           = aBuildingID;
        mResourceSetJSONURL   = aResourceSetJSONURL;
        mResourceSetLocalPath = aResourceSetLocalPath;
        
        // Nothing in the class resets these, so the counts describe the single run of this
        // instance.
        mUpdatedCount = 0;
        mSkippedCount = 0;
        mUpdateNeeded = false;
    }//end constructor


    //=======================================================================================================
    // INSTANCE METHODS
    //=======================================================================================================
    //-------------------------------------------------------------------------------------------------------
    // Private
    //-------------------------------------------------------------------------------------------------------
    private
    QuasalixResourceSetDownloadResults errorResult( final String aMsg )
    {
        // The last argument flags an error, which makes onPostExecute call downloadError; the
        // counts are whatever the loop had reached when the run stopped.
        return new QuasalixResourceSetDownloadResults( aMsg, mUpdatedCount, mSkippedCount, !mUpdateNeeded, true );
    }

    private
    QuasalixResourceSetDownloadResults successResult( final String aMsg )
    {
        // Same snapshot as errorResult but flagged as non-error, so onPostExecute calls
        // downloadComplete.
        return new QuasalixResourceSetDownloadResults( aMsg, mUpdatedCount, mSkippedCount, !mUpdateNeeded, false );
    }

    
    /**
     * Fetches the manifest body with a plain HTTP GET; returns null for a null or blank URL, a
     * status QuasalixDownloaderUtil.isErrorStatusCode rejects, a response with no entity, or any
     * exception, and logs each case.
     */
    private static
    String doResourceSetJSONDownload( final String aURL )
    {
        try
        {
            if( !StringUtil.isNullOrBlank( aURL ) )
            {
                LOG.d( "Downloading resourceSet JSON file: " + aURL );
                final HttpClient   httpclient = new DefaultHttpClient();
                final HttpGet      httpget    = new HttpGet( aURL );
                final HttpResponse response   = httpclient.execute( httpget );
                final int          statusCode = response.getStatusLine().getStatusCode();

                if( QuasalixDownloaderUtil.isErrorStatusCode( statusCode ) )
                {
                    LOG.d( "   Error response received: " + statusCode );
                }
                else
                {
                    final HttpEntity entity = response.getEntity();
                    if( entity != null )
                    {
                        // A simple JSON response read
                        final InputStream instream = entity.getContent();
                        // The whole body is read into memory; doInBackground parses it and later
                        // writes this same string to disk unchanged.
                        final String      content  = QuasalixDownloaderUtil.convertStreamToString( instream );
                        instream.close();
                        return content;
                    }
                }
            }
            else
            {
                LOG.d( "Skipping resourceSet JSON file download: null URL" );
            }
        }
        catch( final Exception e )
        {
            final String msg = ( "   Error during download: " + e.getMessage() );
            LOG.e( msg, e );
        }
        return( null );
    }

    /**
     * Null when no local directory is given, which getLocalResourceSetVersion turns into a null
     * local version.
     */
    private static
    String getLocalResourceSetJSONFilePath( final String aResourceSetLocalPath )
    {
        return( aResourceSetLocalPath != null ? FileUtil.appendPathComponent( aResourceSetLocalPath, RESOURCESET_JSON_FILENAME ) : null );
    }
    
    /**
     * Null when no path is given, when the read yields null, or when the text does not parse to
     * the expected inner object; a null local version never equals the downloaded one, so a full
     * sync follows.
     */
    private static
    String getLocalResourceSetVersion( final String aResourceSetLocalFilePath )
    {
        if( aResourceSetLocalFilePath != null )
        {
            final String rawJSON = FileUtil.readTextFromFile( aResourceSetLocalFilePath );
            if( rawJSON != null )
            {
                return extractResourceSetVersion( createResourceSetJSONObj( rawJSON ) );
            }
        }
        
        return null;
    }
    
    private static
    String extractResourceSetVersion( final JSONObject jResourceSet )
    {
        // org.json optString returns an empty string, not null, when resourceVersion is absent, so
        // null comes back only for a null object.
        return( jResourceSet != null ? jResourceSet.optString( JSONKEY_RESOURCE_VERSION ) : null );
    }

    
    
    /**
     * Text that is not JSON, lacks the top-level key or holds a non-object under it gives null
     * after a debug log; the caller cannot tell these cases apart.
     */
    private static
    JSONObject createResourceSetJSONObj( final String aRawJSON )
    {
        try
        {
            final JSONObject jRootObj = new JSONObject( aRawJSON );
            if( ( jRootObj != null ) && jRootObj.optJSONObject( JSONKEY_RESOURCESET_TOPLEVEL ) != null )
            {
                return jRootObj.optJSONObject( JSONKEY_RESOURCESET_TOPLEVEL );
            }
            else
            {
                LOG.d( "Error extracting resourceSet JSON object" );
            }
        }
        catch( final JSONException e )
        {
            LOG.d( "Exception caught parsing resourceSet JSON: " + e.getMessage() );
        }

        return null;
    }
    
    
    /**
     * Streams aURL into a temp file in aDestDir, then deletes any existing aDestFileName and
     * renames the temp file over it, so a partial download never sits under the final name.
     * Returns true only after the rename; a null argument or temp name, a failed delete, a failed
     * rename or any exception gives false.
     */
    private static
    boolean doFileDownload( final String aBuildingID, final URL aURL, final String aDestDir, final String aDestFileName )
    {
        InputStream      input   = null;
        OutputStream     output  = null;
        // Computed before the null check because createTempFileName returns null for null inputs,
        // which allNonNull then rejects along with the arguments.
        final String     tmpFileName = createTempFileName( aBuildingID, aDestDir );

        if( Objects.allNonNull( aURL, aBuildingID, aDestDir, tmpFileName ) )
        {
            try
            {
                final File tmpFile = new File( tmpFileName );
                // A temp file left by an earlier call is removed first, and the download is
                // abandoned if that deletion fails.
                if( tmpFile.exists() )
                {
                    if( !FileUtil.deleteFileOrDirectory( tmpFileName ) )
                    {
                        //ERROR: can't delete existing tmp file - abort
                        LOG.e( "Deletion of existing tmp file failed: aborting update [" + tmpFileName + "]" );
                        return false;
                    }
                }
                
                //----------------------------------------------------------------------------------------------
                // dl the new file
                //----------------------------------------------------------------------------------------------
                final URLConnection conexion = aURL.openConnection();
                conexion.connect();
                input = new BufferedInputStream( aURL.openStream(), SIZE_8KB );
                output  = new FileOutputStream( tmpFile );

                final byte data[] = new byte[ 1024 ];
                int count = 0;
                // Copies until read returns -1, writing only the count actually read so the last
                // partial chunk adds no stale bytes.
                while( ( count = input.read( data ) ) != -1 )
                {
                    output.write( data, 0, count );
                }

                // Flushed before the rename so buffered bytes reach the temp file; the streams
                // themselves are closed only in the finally block.
                output.flush();

                //----------------------------------------------------------------------------------------------
                // Move new file into place, first deleting any existing file
                //----------------------------------------------------------------------------------------------
                final String destFileFullPath = FileUtil.appendPathComponent( aDestDir, aDestFileName );
                final File   destFile         = new File( destFileFullPath );
                // The old file is deleted first because File.renameTo onto an existing target is
                // platform dependent; if deletion fails the old file stays and the temp file is
                // cleared by the next call.
                if( destFile.exists() )
                {
                    if( !FileUtil.deleteFileOrDirectory( destFileFullPath ) )
                    {
                        LOG.e( "Error deleting file before replacement: " + destFileFullPath );
                        return false;
                    }
                }
                try
                {
                    // renameTo reports failure by returning false rather than throwing, so both
                    // branches are needed; either way the new data stays in the temp file.
                    if( !tmpFile.renameTo( destFile ) )
                    {
                        LOG.e( "Error renaming file into place: " + destFileFullPath );
                        return false;
                    }
                }
                catch( final Exception ex )
                {
                    LOG.e( "Exception caught renaming file into place: [" + destFileFullPath + "]: " + ex.getMessage() );
                    return false;
                }

                return true;
            }
            catch( final Exception e )
            {
                LOG.e( "ERROR: " + e.getMessage(), e );
                return false;
            }
            finally
            {
                //----------------------------------------------------------------------------------------------
                // Cleanup
                //----------------------------------------------------------------------------------------------
                if( output != null )
                {
                    // Close errors are swallowed so they cannot change the return value already
                    // chosen in the try block.
                    try
                    {
                        output.close();
                    }
                    catch( final IOException ignore )
                    { /*/dev/null */
                    }
                }

                if( input != null )
                {
                    try
                    {
                        input.close();
                    }
                    catch( final IOException ignore )
                    { /* /dev/null */
                    }
                }
            }
        }
        else
        {
            // Reached when an argument or the temp name is null; the only log is the warning
            // createTempFileName may have written.
            return false;
        }
    }//end doFileDownload()
    
    
    /**
     * Create a temp filename that goes next to the final (existing) file
     * so it can be atomically moved into place later (when the new file is downloaded).
     *
     * @param aBuildingID
     * @param aDestDir
     * @return
     */
    private static
    String createTempFileName( final String aBuildingID, final String aDestDir )
    {
        // The temp name depends only on the building ID, e.g. ID b12 gives b12.imgtmp inside
        // aDestDir, so every file of a set reuses one path; this works because doInBackground
        // downloads one file at a time and each call clears a leftover first.
        final String TMPFILE_SUFFIX = ".imgtmp";
        if( Objects.allNonNull( aBuildingID, aDestDir ) )
        {
            return( FileUtil.appendPathComponent( aDestDir, aBuildingID ) + TMPFILE_SUFFIX );
        }
        else
        {
            LOG.d( "WARN: bldID or destDir null - unable to generate savepath" );
            return null;
        }
    }//end createTempFileName()
    
    //=======================================================================================================
    // OVERRIDES
    //=======================================================================================================
    @Override
    protected
    QuasalixResourceSetDownloadResults doInBackground( final String... aURLs )
    {
        // Both checks run before any network work; the manifest URL comes from the constructor,
        // not from the varargs.
        if( mResourceSetLocalPath == null )
        {
            return errorResult( "Local resource path is null - aborting" );
        }
        
        if( mBuildingID == null )
        {
            return errorResult( "Building ID is null - aborting" );
        }
        
    	LOG.d( "DOING RESOURCESET SYNC..." );
        //-----------------------------------------------------------------------------------------------------------------
        String rawResourceSetJSON = doResourceSetJSONDownload( mResourceSetJSONURL );
        if( rawResourceSetJSON == null )
        {
            return errorResult( "Error downloading resourceSet JSON" );
        }
        else
        {
            LOG.d( "   resourceSet JSON downloaded" );
        }

        JSONObject jResourceSet = createResourceSetJSONObj( rawResourceSetJSON );
        if( jResourceSet == null )
        {
            return errorResult( "Error parsing downloaded resourceSet JSON" );
        }
        
        
        final String  localResourceJSONFilePath = getLocalResourceSetJSONFilePath( mResourceSetLocalPath );
        final String  downloadedVersion = extractResourceSetVersion( jResourceSet );
        // Read before the version check, and the same path is the target of the manifest write at
        // the end.
        final String  localVersion = getLocalResourceSetVersion( localResourceJSONFilePath );
        
        if( downloadedVersion == null )
        {
            return errorResult( "Error getting version from downloaded resourceSet JSON" );
        }
        
        //verify downloaded version is different than current local version
        if( downloadedVersion.equals( localVersion ) )
        {
            // Returning here leaves mUpdateNeeded false and both counters at zero; no media file
            // is examined, so even local MD5 checks are skipped when versions match.
            return successResult( "Local ResourceSet version is up to date [" + localVersion + "]" );
        }
        
        //-----------------------------------------------------------------------------------------------------------------
        LOG.d( "   Doing local file sync" );
        mUpdateNeeded = true;
        // Set by any failed, rejected or throwing download, while the loop still visits the
        // remaining entries.
        boolean downloadFailed = false;
    
        // optJSONArray yields null when media is missing or not an array, which fails the run
        // after mUpdateNeeded was already set.
        final JSONArray jMedia = jResourceSet.optJSONArray( JSONKEY_MEDIA );

        if( jMedia != null )
        {
            LOG.d( "   Diffing resources.." );
            JSONObject jResource;
            String  url;
            String  md5;

            for( int i = 0; i < jMedia.length(); i++ )
            {
                // Entries that are not JSON objects are passed over without touching either
                // counter.
                jResource = jMedia.optJSONObject( i );
                if( jResource != null )
                {
                    url = jResource.optString( JSONKEY_URL );
                    md5 = jResource.optString( JSONKEY_MD5 );
                    
                    if( Objects.allNonNull( url, md5 ) )
                    {
                        // URLUtil.guessFileName takes the name from the URL's last path segment,
                        // so entries whose URLs end in the same name map to the same local path.
                        final String localFilename = URLUtil.guessFileName( url, null, null );
                        final String localFullFilePath = FileUtil.appendPathComponent( mResourceSetLocalPath, localFilename );
                        if( Objects.allNonNull( localFilename, localFullFilePath ) )
                        {
                            // A match means the local copy is current and counts as skipped; any
                            // other outcome of validateMD5 leads to a download.
                            if( !FileUtil.validateMD5( new File( localFullFilePath ), md5 ) )
                            {
                                //MD5 mismatch: overwrite the local file
                                try
                                {
                                    // Entry URLs resolve against the manifest URL, so a relative
                                    // url such as img/a.png lands beside the manifest while an
                                    // absolute one is used unchanged; a malformed URL throws into
                                    // the catch below.
                                    final URL baseURL = new URL( mResourceSetJSONURL );
                                    final URL urlObj  = new URL( baseURL, url );
                                    LOG.d( "      Downloading file: " + urlObj );
                                    final boolean updateOK = QuasalixResourceSetDownloader.doFileDownload( mBuildingID, urlObj, mResourceSetLocalPath, localFilename );
                                    if( !updateOK )
                                    {
                                        //log error but continue with loop...
                                        LOG.d( "Error downloading file" );
                                        downloadFailed = true;
                                        mSkippedCount++;
                                    }
                                    else if( !FileUtil.validateMD5( new File( localFullFilePath ), md5 ) )
                                    {
                                        //downloaded content does not match the manifest: discard it
                                        LOG.d( "MD5 mismatch for downloaded file: " + localFullFilePath );
                                        // The rejected file is deleted so the next run's MD5 check
                                        // fails again and fetches it anew.
                                        FileUtil.deleteFileOrDirectory( localFullFilePath );
                                        downloadFailed = true;
                                        mSkippedCount++;
                                    }
                                    else
                                    {
                                        mUpdatedCount++;
                                    }
                                }
                                catch( final Exception e )
                                {
                                    LOG.d( "Exception caught downloading file: " + e.getMessage() );
                                    // An exception marks the run failed but leaves both counters
                                    // unchanged.
                                    downloadFailed = true;
                                }
                            }
                            else
                            {
                                mSkippedCount++;
                            }
                        }//end filename is OK
                    }
                    else
                    {
                        LOG.d( "Skipping resource with no url or md5: " + jResource.toString() );
                        mSkippedCount++;
                    }
                }
            }//end resource loop
        }
        else
        {
            // Reached only after the version comparison, so the result carries mUpdateNeeded as
            // true.
            return errorResult( "Error getting media list from resourceSet JSON" );
        }
    
        if( downloadFailed )
        {
            // Returning before the write keeps the old local manifest, so its version still
            // differs from the remote one.
            return errorResult( "Some resource downloads failed - local resourceSet JSON not updated" );
        }

        // Resource set update is complete; replace local file with downloaded one (overwrite)
        FileWriter writer = null;
        try
        {
            // Written only after the file loop, and only when no needed download failed. A later
            // run with the same version then returns early; after a failure it syncs again.
            writer = new FileWriter(localResourceJSONFilePath);
            writer.write( rawResourceSetJSON );
            writer.close();
            // Clearing the reference after a successful close keeps the finally block from closing
            // it a second time.
            writer = null;
        }
        catch( final Exception ex )
        {
            // A failed write is only logged and the run still reports success; the next run then
            // sees a version mismatch and re-verifies every file by MD5 before trying the write
            // again.
            LOG.e( "ERROR caught writing local resourceSet JSON file: " + localResourceJSONFilePath );
        }
        finally
        {
            if( writer != null )
            {
                try
                {
                    writer.close();
                }
                catch( final IOException ignore ) 
                {
                }
            }
        }
        
        //Resource file sync completed successfully
        return successResult( "Local reousrceSet updated to version [" + downloadedVersion + "]" );
    }
       
    /**
     * Download is complete, notify our delegate object
     */
    @Override
    protected void onPostExecute( final QuasalixResourceSetDownloadResults aResultObj )
    {
        // Runs on the main thread after doInBackground; isError picks downloadError or
        // downloadComplete, and anything thrown while notifying is logged rather than rethrown.
        try
        {
            if( mDelegateReference.get() != null )
            {
                if( aResultObj.isError() )
                {
                    mDelegateReference.get().downloadError( aResultObj );
                }
                else
                {
                    mDelegateReference.get().downloadComplete( aResultObj );
                }
            }
        }
        catch( final Throwable aThrowable )
        {
            LOG.e( "Error in onPostExecute(): " + aThrowable.getMessage(), aThrowable );
        }
    }//end onPostExecute()

}//end class QuasalixResourceSetDownloader
