/*
 * Closes streams, readers and writers while swallowing any IOException, returning whether the
 * close went through. Each overload follows the same pattern: a null argument or a failed close
 * yields false, and a completed close yields true. Only IOException is caught, so any runtime
 * exception thrown by close still reaches the caller.
 */
package quasalix.common.io;

import quasalix.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public final class Closeables
{
    @VisibleForTesting
    Closeables()
    {}

    public static boolean closeQuietly( InputStream toClose )
    {
        // False until close() returns normally, so a null argument and an IOException both give
        // false.
        boolean done = false;
        if ( toClose != null )
        {
            try
            {
                toClose.close();
                done = true;
            }
            catch ( IOException e )
            {
                // nothing to do - clean up to quiet to cry
            }
        }
        return done;
    }

    public static boolean closeQuietly( OutputStream toClose )
    {
        // Same contract as the InputStream overload: true only when close() completed without an
        // IOException.
        boolean done = false;
        if ( toClose != null )
        {
            try
            {
                toClose.close();
                done = true;
            }
            catch ( IOException e )
            {
                // nothing to do - must be quiet as a church mouse
            }
        }
        return done;
    }

    public static boolean closeQuietly( Reader toClose )
    {
        // Same contract as the stream overloads: null or an IOException gives false.
        boolean done = false;
        if ( toClose != null )
        {
            try
            {
                toClose.close();
                done = true;
            }
            catch ( IOException e )
            {
                // don't care just clean up
            }
        }
        return done;
    }

    public static boolean closeQuietly( Writer toClose )
    {
        // Same contract as the other overloads; a Writer's close normally flushes first, so a
        // flush failure also shows up here as false.
        boolean done = false;
        if ( toClose != null )
        {
            try
            {
                toClose.close();
                done = true;
            }
            catch ( IOException e )
            {
                // don't care just clean up
            }
        }
        return done;
    }
}
