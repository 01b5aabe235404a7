/*
 * Acts as a SAX content handler that forwards each element start and end to whichever ParseHelper
 * is current, so parsing runs as a stack of states. Helpers step down by passing a child helper,
 * which records the current one as its parent, and step back up through goUp, which restores the
 * parent or else the root helper. setRootHandler must be called before parsing, because
 * startDocument installs that root as the first state. Only elements and attributes are accepted;
 * any non-whitespace text fails the parse. The static parse method runs a string of XML through a
 * SAX reader into a given handler.
 */
package quasalix.common.xml;

import quasalix.common.annotations.VisibleForTesting;
import quasalix.common.util.StringUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/*
 * Super basic minimal XML parser driven by a stack of ParseHelper states
 */
public class SAXRDParser extends DefaultHandler
{
	/**
	 * currHandler receives every element event; docoHandler is the root state, restored whenever a
	 * helper goes up with no parent.
	 */
	private ParseHelper currHandler, docoHandler;
	
	protected void setRootHandler(ParseHelper rootHandler)
	{
		this.docoHandler=rootHandler;
	}
	
	@Override
    public void startDocument()
    throws SAXException
	{
		// One instance parses one document: endDocument leaves the root installed, so a second
		// parse with a non-null root stops here.
		if (currHandler!=null) throw new SAXException("Unexpected document start");
		currHandler=docoHandler;
	}
	
	@Override
	public void endDocument()
	throws SAXException
	{
		// The document must close with the root current, meaning every helper that stepped down
		// has gone back up.
		if (currHandler!=docoHandler) throw new SAXException("Unexpected document end");
		currHandler=docoHandler;
	}
	
	private void checkHandler()
	throws SAXException
	{
		if (currHandler==null) throw new SAXException("Unexpected problem");
	}
	
	/**
	 * Going down links the new helper to the current one as its parent and ignores null; going up
	 * clears the current helper's parent link, then moves to the given helper or to the root when
	 * that is null.
	 */
	public void setNextHandler(ParseHelper nextHandler, boolean upStack)
	{
		if (!upStack)
		{
		    if (nextHandler!=null)
		    {
		       nextHandler.setParentHelper(currHandler);
		       currHandler=nextHandler;
		    }
		}
		else
		{
			if (currHandler!=null) currHandler.setParentHelper(null);
			if (nextHandler==null)
			{
				currHandler=docoHandler;
			}
			else
			{
				currHandler=nextHandler;
			}
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException
	{
	   // Text between tags may only be whitespace; the error message shows the whole buffer, not
	   // just the offending range.
	   if (!StringUtil.isAllWhitespace(ch, start, length)) throw new SAXException("Unexpected characters in tag - expected whitespace "+(new String(ch)));
	}
	
	@Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attr)
    throws SAXException
    {
		checkHandler();
		currHandler.startElement(localName, attr);
    }
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
	throws SAXException
	{
		checkHandler();
		currHandler.endElement(localName);
	}
	
	@VisibleForTesting
	public abstract class ParseHelper
	{
		protected String currElement;
		protected ParseHelper parentHelper;
		
		void setParentHelper(ParseHelper parentHelper) //package level access
		{
			this.parentHelper=parentHelper;
		}
		
		public void goNext(ParseHelper nextState)
		{
			goNext(nextState, false);
		}
		
		public void goNext(ParseHelper nextState, boolean upStack)
		{
			SAXRDParser.this.setNextHandler(nextState, upStack);
		}
		
		public void goUp()
		{
			currElement=null;
			goNext(parentHelper, true);
		}
		
		/**
		 * A matching tag becomes currElement and returns true, but throws when okToStart is false;
		 * a mismatch throws only when reqd, otherwise it returns false so the caller can test
		 * another tag.
		 */
		protected boolean checkTag(String expectedTag, boolean reqd, boolean okToStart, String localName)
		throws SAXException
		{
			boolean tagStarted=false;
			if (expectedTag.equals(localName))
			{
				if (!okToStart)
				{
				   throw new SAXException("Tag '"+expectedTag+"' not currently allowed "+okToStart);
				}
				currElement=localName;
				tagStarted=true;
			}
			else
			{
			   if (reqd) throw new SAXException("Required tag '"+expectedTag+"' not found ");	
			}
			return tagStarted;
		}

		public abstract void startElement(String localName, Attributes attr) throws SAXException;
		
		/**
		 * By default the closing tag must equal the element this helper last opened.
		 */
		public void endElement(String localName)
		throws SAXException
		{
			checkEndTag(localName, currElement);
			currElement=null;
		}
		
		protected void checkEndTag(String elName, String expTag) throws SAXException
		{
			if (!elName.equals(expTag)) throw new SAXException("Unexpected endElement - "+elName+" - was expecting "+expTag);	
		}
	}
	
	/**
	 * A helper whose own state ends at a fixed closing tag, when it hands control back to its
	 * parent.
	 */
	public abstract class LeafHelper extends ParseHelper
	{
		private final String endTag;
		
		protected LeafHelper(String endTag)
		{
			this.endTag=endTag;
		}

		@Override
		public final void endElement(String elName)
		throws SAXException
		{
			// A child element still open is closed normally; otherwise this end tag must be
			// endTag, and the helper returns to its parent.
			if (this.currElement!=null)
			{
				super.endElement(elName);
			}
			else
			{
				checkEndTag(elName, endTag);
				goUp();
			}
		}
	
	}
	
	public static void parse(String ip, SAXRDParser saxHandler)
	throws SAXException, IOException
	{
		XMLReader xr=XMLReaderFactory.createXMLReader();
		// Do not resolve external entities; ignore readers that don't support these features
		try
		{
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (SAXException se){}
		// Every SAX event from this reader is delivered to the given handler, which drives the
		// ParseHelper chain.
		xr.setContentHandler(saxHandler);
		Reader inr=new StringReader(ip);
		InputSource ins=new InputSource(inr);
		xr.parse(ins);		
	}
	
}
