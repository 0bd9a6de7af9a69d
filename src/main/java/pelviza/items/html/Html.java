/*
 * Stores an item as an ordered list of Tag objects and converts it to and from a flat XML document
 * of html, body and one element per tag. export serializes each tag's name, attributes and text
 * inside body, stores the bytes as one entry under /data/ named after the item, and returns a
 * collection that records this class and that path. importFrom reads the first entry of a
 * collection back into the tag list.
 */
package pelviza.items.html;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;

import pelviza.EntryWriter;
import pelviza.ItemCollection;
import pelviza.ResourceReader;
import pelviza.items.Item;
import pelviza.items.ItemData;

/**
 * A content type which specifies base item for other content types!
 */
public class Html implements Item{
	private static final Logger logger=Logger.getLogger(Html.class.getName());

	private ItemData data;//base data of the item
	/**
	 * Tag objects in document order, kept as a raw list whose entries are cast to Tag when read;
	 * subclasses in this package read it directly.
	 */
	java.util.List tags;

	public Html(){
		data=new ItemData();
		data.setExtension("xml");
		tags=new ArrayList();
	}

	/**
	 * Builds the XML in a StringWriter, encodes it as UTF-8 and passes it to entryWriter, using
	 * the item name for both the entry path suffix and the entry name.
	 */
	public ItemCollection export(EntryWriter entryWriter) throws IOException {
		ItemCollection items=new ItemCollection(this);
		StringWriter destination=new StringWriter();
		KXmlSerializer writer=new KXmlSerializer();
		writer.setOutput(destination);
		// Writes the XML declaration with UTF-8 encoding and standalone set to true.
		writer.startDocument("UTF-8",true);
		// Setting the output again makes the serializer write non-ASCII text as character
		// references, as stored items have it.
		writer.setOutput(destination);
		writer.startTag("","html");
		writer.startTag("","body");
		// Attributes are written in the key order of each tag's map, and a tag with null or empty
		// text is still written as an element with no content.
		for(Tag tag:(java.util.List<Tag>)tags){
			writer.startTag("", tag.name);
			for(String key:(Set<String>)tag.attributes.keySet()){
				writer.attribute("", key, (String) tag.attributes.get(key));
			}
			if(tag.text!=null&&tag.text.length()>0)
				writer.text(tag.text);
			writer.endTag("",tag.name);
		}
		writer.endTag("","body");
		writer.endTag("","html");
		writer.endDocument();

		entryWriter.putEntry("/data/"+data.getName(), data.getName(), destination.getBuffer().toString().getBytes("UTF-8"));
		items.setItemClass(this.getClass());
		items.getItems().add("/data/"+data.getName());
		return items;
	}

	/**
	 * Loads only the first path in the collection and parses its bytes as UTF-8 XML.
	 */
	public void importFrom(ItemCollection items, ResourceReader reader){
		byte[] buffer=reader.loadBytes((String)items.getItems().get(0));
		ByteArrayInputStream in=new ByteArrayInputStream(buffer);
		boolean start=true;
		// The old tags are cleared before parsing. A failure is logged and handed on, and only the
		// tags read so far remain.
		tags.clear();
		try{
			KXmlParser parser=new KXmlParser();
			parser.setInput(new InputStreamReader(in, "UTF-8"));
			// Handles parser events until END_DOCUMENT and skips every event that is not a start
			// tag.
			while(start){
				switch(parser.next()){
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						// html and body are the wrappers that export writes, so only the elements
						// inside them become tags.
						if(!"html".equals(tag)&&!"body".equals(tag)){
							Tag t=new Tag();
							t.name=tag;
							t.attributes=new HashMap();
							for(int i=0;i<parser.getAttributeCount();i++){
								t.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
							}
							// nextText moves to the element's end tag and returns its text, so
							// each element must contain only text; a child element makes the
							// parser throw.
							t.text=parser.nextText();
							tags.add(t);
						}
						break;
					case XmlPullParser.END_DOCUMENT:
						start=false;
						break;
				}
			}
		}catch(Exception ex){
			logger.log(Level.SEVERE, null,ex);
			throw new IllegalArgumentException(ex);
		}
	}

	@Override
	public ItemData getData() {
		return data;
	}
}
