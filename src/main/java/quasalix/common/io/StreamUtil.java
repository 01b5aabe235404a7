/*
 * Reads a whole byte stream as text in a named encoding and returns it as one String, or null when
 * reading fails. Lines are read through a 64 KiB BufferedReader and appended to a per-thread
 * StringBuilder, with the platform line separator optionally added after each line. The readers
 * are closed in a finally block, and this also closes the caller's stream.
 */
package quasalix.common.io;

import quasalix.common.ThreadLocalStringBuilder;
import quasalix.common.annotations.VisibleForTesting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Logger;

public final class StreamUtil
{
    /**
     * 65536 bytes, that is 64 KiB of read buffer per call.
     */
    private static final int FILE_BUFFER_SIZE = 65536;

    @VisibleForTesting
    public static final String NEWLINE =
            System.getProperty( "line.separator" );

    /**
     * One builder per thread, with an initial capacity of 4096 characters.
     */
    private static final ThreadLocalStringBuilder STRING_BLDR =
            new ThreadLocalStringBuilder( 4096 );

    public static String readInEncodedStream( InputStream ins,
                                              String encoding,
                                              Logger log,
                                              String src )
    {
        // Defaults addNewlines to true, so every line, including the last, ends with NEWLINE.
        return readInEncodedStream( ins, encoding, log, src, true );
    }

    public static String readInEncodedStream( InputStream ins,
                                              String encoding,
                                              Logger log,
                                              String src,
                                              boolean addNewlines )
    {
        InputStreamReader fReader = null;
        BufferedReader fIn = null;
        try
        {
            fReader = new InputStreamReader( ins, encoding );
            fIn = new BufferedReader( fReader, FILE_BUFFER_SIZE );
            StringBuilder buf = STRING_BLDR.get();
            String lineFromFile;
            // readLine drops the line terminators. With addNewlines set, input "a\nb" becomes "a"
            // + NEWLINE + "b" + NEWLINE; without it, the result is "ab".
            while ( ( lineFromFile = fIn.readLine() ) != null )
            {
                buf.append( lineFromFile );
                if ( addNewlines )
                {
                    buf.append(  NEWLINE );
                }
            }
            return buf.toString();
        }
        catch ( IOException e )
        {
            // An unknown encoding also lands here, because UnsupportedEncodingException is an
            // IOException; callers must handle a null result.
            return null;
        }
        finally
        {
            // Closing the BufferedReader also closes fReader and the caller's stream; the second
            // call covers the case where fIn was never built.
            Closeables.closeQuietly( fIn );
            Closeables.closeQuietly( fReader );
        }
    }

    StreamUtil()
    {
    }
}
