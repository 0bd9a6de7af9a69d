package pelviza.items.html;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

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
	 * Tags in document order. export and importFrom rewrite this same list.
	 */
	java.util.List tags;

	public Html(){
		data=new ItemData();
		// Content items are stored with the "xml" extension.
		data.setExtension("xml");
		tags=new ArrayList();
	}

	/**
	 * Builds the document in memory. Its UTF-8 bytes are stored under /data/<name>, and that path
	 * becomes the collection's only item.
	 */
	public ItemCollection export(EntryWriter entryWriter) throws UnsupportedEncodingException {
		ItemCollection items=new ItemCollection(this);
		StringWriter destination=new StringWriter();
		a.b.a.b writer=new a.b.a.b();
		writer.a(destination);
		writer.a("UTF-8",true);
		writer.a(destination);
		writer.a("","html");
		writer.a("","body");
		for(Tag tag:(java.util.List<Tag>)tags){
			writer.a("", tag.name);
			for(String key:(Set<String>)tag.attributes.keySet()){
				writer.a("", key, (String) tag.attributes.get(key));
			}
			// Null or empty text is not written.
			if(tag.text!=null&&tag.text.length()>0)
				writer.a(tag.text);
			writer.b("",tag.name);
		}
		writer.b("","body");
		writer.b("","html");
		writer.a();

		entryWriter.putEntry("/data/"+data.getName(), data.getName(), destination.getBuffer().toString().getBytes("UTF-8"));
		items.setItemClass(this.getClass());
		items.getItems().add("/data/"+data.getName());
		return items;
	}

	/**
	 * Reads only the first path in the collection, so the collection must hold at least one item.
	 */
	public void importFrom(ItemCollection items, ResourceReader reader){
		byte[] buffer=reader.loadBytes((String)items.getItems().get(0));
		ByteArrayInputStream in=new ByteArrayInputStream(buffer);
		boolean start=true;
		// The old tags are cleared before parsing. A failure is logged and handed on, and only the
		// tags read so far remain.
		tags.clear();
		try{
			a.b.a.a_2 parser=new a.b.a.a_2();
			parser.a(new InputStreamReader(in, "UTF-8"));
			while(start){
				int tmp=parser.g();
				switch(tmp){
					case 2://start tag
						String tag = parser.e();
						// The html and body wrapper tags are not kept, because export writes them
						// itself.
						if(!"html".equals(tag)&&!"body".equals(tag)){
							Tag t=new Tag();
							t.name=tag;
							t.attributes=new HashMap();
							for(int i=0;i<parser.f();i++){
								t.attributes.put(parser.b(i), parser.c(i));
							}
							t.text=parser.h();
							tags.add(t);
						}
						break;
					case 1://end of document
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
