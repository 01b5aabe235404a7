/*
 * Loads a NodeGraph from XML. A stream is read fully into a string, parsed by FromXMLLoader, and
 * orphaned nodes are then dropped unless the caller passes false. A parser SAXException is
 * rethrown as an IOException that keeps the cause, so callers handle a single exception type.
 */
package quasalix.wf.node.loader;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.wf.node.graph.NodeGraph;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

public final class NodeFileLoader
{

   /**
    * closes stream
    *
    * @throws IOException
    */
   public static NodeGraph loadFromStreamAutoClose( InputStream fis ) throws IOException
   {
      // The stream is closed in finally, so it is closed even when reading or parsing throws.
      try
      {
         return loadFromStream( fis );
      }
      finally
      {
         fis.close();
      }
   }

   public static NodeGraph loadFromString( String inXML ) throws IOException
   {
      return loadFromString( inXML, true );
   }

   public static NodeGraph loadFromString( String inXML, boolean dropOrphans ) throws IOException
   {
      try
      {
         NodeGraph graph = FromXMLLoader.parse( inXML );
         // The overloads without a dropOrphans argument pass true.
         if ( dropOrphans )
         {
            graph.dropOrphans();
         }

         return graph;
      }
      catch ( SAXException e )
      {
         throw new IOException( "Unable to parse inXML" + e, e );
      }

   }

   public static NodeGraph loadFromStream( InputStream is ) throws IOException
   {
      return loadFromStream( is, true );
   }

   public static NodeGraph loadFromStream( InputStream is, boolean dropOrphans ) throws IOException
   {
      StringWriter sw = new StringWriter();
      // Reads the whole stream into memory before parsing; the stream is left open here, unlike in
      // loadFromStreamAutoClose.
      IOUtils.copy( is, sw );
      String inXML = sw.toString();
      return loadFromString( inXML, dropOrphans );
   }

   @VisibleForTesting
   NodeFileLoader()
   {
   }

}
