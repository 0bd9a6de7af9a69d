/*
 * Packs a TreeArchive's chapter tree and images into an EPUB 2 zip file. writeEpub writes the
 * mimetype and container entries, then calls buildPackageDocument. That call writes every chapter
 * file, image and the NCX into the zip while it serializes the OPF manifest, spine and guide in
 * memory. The field chapterCounter is the state they share: the manifest, spine and NCX walks each
 * reset it to 1 and visit the tree in the same pre-order, so chapter file names, ids, spine
 * references and navigation targets line up.
 */
package ir.belvovik.ketabche.epub;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import ir.belvovik.ketabche.ListNode;
import ir.belvovik.ketabche.TreeArchive;
import ir.belvovik.ketabche.html.HtmlDetector;
import ir.belvovik.tools.Base64Decoder;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpubWriter
{
	private static final Logger log = LoggerFactory.getLogger(Base64Decoder.decodeString("aXIubWpmYWNlLmtldGFiY2hlLmVwdWIuRXB1YkJ1aWxkZXI="));
	// running number shared by chapter files, spine entries and navigation points
	private int chapterCounter = 1;

	/**
	 * Builds the whole book into file, creating missing parent directories first; imagePath is a
	 * directory whose files are listed in the manifest. A null file or archive throws
	 * IllegalArgumentException, but the directories are created before the archive is checked, so
	 * a null archive still leaves them behind.
	 */
	public void writeEpub(File file, File imagePath, TreeArchive archive) throws IOException
	{
		if (file == null)
			throw new IllegalArgumentException("null file");
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		if (archive == null)
			throw new IllegalArgumentException("null StoreManager");
		FileOutputStream fout = null;
		ZipOutputStream zout = null;
		try
		{
			fout = new FileOutputStream(file);
			zout = new ZipOutputStream(fout);
			CRC32 crcGenerator = new CRC32();
			// The EPUB container format expects the mimetype entry first, so it is written before
			// anything else.
			addZipEntry(zout, crcGenerator, "mimetype", "application/epub+zip".getBytes("UTF-8"));
			addZipEntry(zout, crcGenerator, "META-INF/container.xml", buildContainerXml());
			// Java evaluates the argument before the call, so every chapter, image and NCX entry
			// is already in the zip before OPS/epb.opf is opened.
			addZipEntry(zout, crcGenerator, "OPS/epb.opf", buildPackageDocument(zout, crcGenerator, archive, imagePath));
			// Finishing writes the zip's directory; a failure here reaches the caller.
			zout.finish();
		}
		finally
		{
			// If opening the file failed, the streams are still null. The resulting exception is
			// swallowed here, so the original failure is what propagates. The file is closed even
			// when finishing the zip fails.
			try
			{
				zout.flush();
				zout.finish();
				fout.flush();
			}
			catch (Exception ex)
			{
			}
			try
			{
				fout.close();
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Adds a manifest item for each file in imagePath whose name does not end in "thumb". If
	 * imagePath is not a readable directory, listFiles returns null and only the comment is
	 * written.
	 */
	private void addImageItems(ZipOutputStream zout, CRC32 crcGenerator, File imagePath, KXmlSerializer xml) throws IOException
	{
		xml.comment(" Images ");
		File[] files = imagePath.listFiles(new ThumbFileFilter(this));
		if (files != null)
		{
			String imagePathWithSlash = imagePath.getPath();
			for (int i = 0; i < files.length; i++)
			{
				// Strips the directory and its separator, so with imagePath "res/theme" the file
				// "res/theme/bg.png" becomes the href "bg.png".
				String imgPath = files[i].getPath().substring(imagePathWithSlash.length() + 1);
				xml.startTag("", "item");
				// Ids run theme-1, theme-2 and so on in the order listFiles returns, which the
				// platform does not fix.
				xml.attribute("", "id", "theme-" + (i + 1));
				xml.attribute("", "href", imgPath);
				// A file whose extension getMimeType does not know gets an empty media type.
				xml.attribute("", "media-type", getMimeType(imgPath));
				xml.endTag("", "item");
			}
		}
	}

	/**
	 * Serializes the OPF into memory and returns its bytes. While building it, this method writes
	 * chapter, image and NCX entries into zout. The order is: manifest chapters, archive images,
	 * theme images, the NCX item and entry, then the spine, then the guide.
	 */
	private byte[] buildPackageDocument(ZipOutputStream zout, CRC32 crcGenerator, TreeArchive archive, File imagePath) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		KXmlSerializer xml = new KXmlSerializer();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", false);
		xml.startTag("", "package");
		xml.attribute("", "xmlns", "http://www.idpf.org/2007/opf");
		xml.attribute("", "unique-identifier", "EPB-UUID");
		xml.attribute("", "version", "2.0");
		xml.startTag("", "metadata");
		xml.attribute("", "xmlns:opf", "http://www.idpf.org/2007/opf");
		xml.attribute("", "xmlns:dc", "http://purl.org/dc/elements/1.1/");
		xml.startTag("", "dc:title");
		xml.text(archive.getManifestProperty("name"));
		xml.endTag("", "dc:title");
		xml.startTag("", "dc:rights");
		xml.text("This book created by Ketabche");
		xml.endTag("", "dc:rights");
		xml.startTag("", "dc:identifier");
		xml.attribute("", "id", "EPB-UUID");
		// The identifier is a fixed constant, so every book written here carries the same one.
		xml.text("urn:uuid:6927E4AF-6C0A-1014-9B69-D4CF6A69EBE8");
		xml.endTag("", "dc:identifier");
		xml.startTag("", "dc:language");
		// getLanguage ignores the archive, so dc:language is always "fa-IR" even when the NCX uses
		// another language.
		xml.text(getLanguage(archive));
		xml.endTag("", "dc:language");
		xml.startTag("", "meta");
		// "cover.png" is the manifest id that addImages gives the cover image.
		xml.attribute("", "content", "cover.png");
		xml.attribute("", "name", "cover");
		xml.endTag("", "meta");
		xml.endTag("", "metadata");
		xml.startTag("", "manifest");
		// The chapter walk must start at 1. For a root with children A (child A1) and B it yields
		// root=item1, A=item2, A1=item3, B=item4.
		chapterCounter = 1;
		addChapterFile(zout, crcGenerator, xml, archive.getTree());
		try
		{
			addImages(zout, crcGenerator, archive, xml);
		}
		catch (Exception e)
		{
			log.error("Error in adding images", e);
			// Logs the failure and rethrows it, so writeEpub still fails.
			throw e;
		}
		addImageItems(zout, crcGenerator, imagePath, xml);
		xml.comment(" NCX ");
		xml.startTag("", "item");
		xml.attribute("", "id", "ncx");
		xml.attribute("", "href", "epb.ncx");
		xml.attribute("", "media-type", "application/x-dtbncx+xml");
		xml.endTag("", "item");
		try
		{
			// buildNcx resets and advances chapterCounter itself, which is safe here only because
			// the manifest walk has already finished.
			addZipEntry(zout, crcGenerator, "OPS/epb.ncx", buildNcx(archive));
		}
		catch (Exception ex)
		{
			log.error(null, ex);
			throw ex;
		}
		xml.endTag("", "manifest");
		xml.startTag("", "spine");
		xml.attribute("", "toc", "ncx");
		// The spine walk repeats the manifest numbering, so the counter left behind by buildNcx
		// must be reset first.
		chapterCounter = 1;
		addSpineItems(xml, archive.getTree());
		xml.endTag("", "spine");
		xml.startTag("", "guide");
		xml.startTag("", "reference");
		// The href is relative to OPS/, where addImages stores images under image/.
		xml.attribute("", "href", "image/cover.png");
		xml.attribute("", "type", "cover");
		xml.attribute("", "title", "Cover Image");
		xml.endTag("", "reference");
		xml.endTag("", "guide");
		xml.endDocument();
		return out.toByteArray();
	}

	/**
	 * Emits one flat manifest item for node, then builds its XHTML page and stores it as
	 * OPS/itemN.xml after any child pages. On entry, chapterCounter must hold node's own number,
	 * and the method leaves it at the number of the last descendant.
	 */
	private void addChapterFile(ZipOutputStream zout, CRC32 crcGenerator, KXmlSerializer xml, ListNode node) throws IOException
	{
		String thisChapterFile = "item" + chapterCounter + ".xml";
		xml.startTag("", "item");
		xml.attribute("", "href", thisChapterFile);
		String nodeId = "chapter-" + chapterCounter;
		xml.attribute("", "id", nodeId);
		xml.attribute("", "media-type", "application/xhtml+xml");
		xml.endTag("", "item");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer chapterXml = new KXmlSerializer();
		chapterXml.setOutput(out, "UTF-8");
		chapterXml.docdecl(" html PUBLIC '-//W3C//DTD XHTML 1.1//EN' 'http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd'");
		chapterXml.startTag("", "html");
		chapterXml.attribute("", "xmlns", "http://www.w3.org/1999/xhtml");
		chapterXml.startTag("", "head");
		chapterXml.startTag("", "title");
		chapterXml.text(node.getTitle());
		chapterXml.endTag("", "title");
		chapterXml.endTag("", "head");
		chapterXml.startTag("", "body");
		// The description is used only by nodes without children; a parent page shows its title
		// and links to its children.
		String content = node.getDescription();
		if (node.getChildCount() > 0)
		{
			chapterXml.startTag("", "h1");
			chapterXml.text(node.getTitle());
			chapterXml.endTag("", "h1");
			for (int i = 0; i < node.getChildCount(); i++)
			{

				// The counter is advanced before the link is written, so the link names the same
				// file that the recursive call below creates. With root=1, the first child links
				// to and becomes item2.xml.
				chapterCounter++;
				ListNode child = (ListNode) node.getChildAt(i);
				// Each child receives its chapter number through setLevel before its page is
				// built.
				child.setLevel(chapterCounter);
				String childChapterFile = "item" + chapterCounter + ".xml";
				String title = child.getTitle();
				chapterXml.startTag("", "p");
				chapterXml.startTag("", "a");
				chapterXml.attribute("", "href", childChapterFile);
				chapterXml.text(title);
				chapterXml.endTag("", "a");
				chapterXml.endTag("", "p");

				// The recursion shares the manifest serializer, so items come out flat in
				// pre-order.
				addChapterFile(zout, crcGenerator, xml, child);
			}
		}
		else
		{
			// Copies only a, p, hr and img elements from the HTML into the page. Text outside
			// those elements and all other tags are dropped.
			if (HtmlDetector.isHtml(content))
			{
				try
				{
					KXmlParser parser = new KXmlParser();
					parser.setInput(new StringReader(content));
					boolean startFound = true;
					// The loop runs until END_DOCUMENT and reacts only to START_TAG events.
					do
					{
						switch (parser.next())
						{
							case XmlPullParser.END_DOCUMENT:
								startFound = false;
								break;

							case XmlPullParser.START_TAG:
								if ("a".equals(parser.getName()))
								{
									String classStr = parser.getAttributeValue("", "class");
									String hrefStr = parser.getAttributeValue("", "href");
									chapterXml.startTag("", "a");
									if (classStr != null)
										chapterXml.attribute("", "class", classStr);
									if (hrefStr != null)
										chapterXml.attribute("", "href", hrefStr);
									// nextText consumes the element's text up to its end tag. It
									// throws if the element holds a nested tag, which ends the
									// copy through the catch below.
									chapterXml.text(parser.nextText());
									chapterXml.endTag("", "a");
								}
								else if ("p".equals(parser.getName()))
								{
									String classStr = parser.getAttributeValue("", "class");
									chapterXml.startTag("", "p");
									if (classStr != null)
										chapterXml.attribute("", "class", classStr);
									chapterXml.text(parser.nextText());
									chapterXml.endTag("", "p");
								}
								else if ("hr".equals(parser.getName()))
								{
									chapterXml.startTag("", "hr");
									chapterXml.endTag("", "hr");
								}
								else if ("img".equals(parser.getName()))
								{
									String srcStr = parser.getAttributeValue("", "src");
									chapterXml.startTag("", "img");
									if (srcStr != null)
										chapterXml.attribute("", "src", srcStr.substring(1));
									chapterXml.endTag("", "img");
								}
								break;
						}
					}
					while (startFound);
				}
				catch (Exception ex)
				{
					// A parse or copy failure is only logged. The page keeps what was written so
					// far and is still closed and stored below.
					log.error(null, ex);
				}

			}
			else
			{
				// Each newline-separated line becomes its own paragraph; no text gives one empty one.
				String[] lines = (content == null ? "" : content).split("\\n");
				for (String line : lines)
				{
					chapterXml.startTag("", "p");
					chapterXml.text(line);
					chapterXml.endTag("", "p");
				}
			}
		}

		chapterXml.endTag("", "body");
		chapterXml.endTag("", "html");
		chapterXml.endDocument();
		byte[] chapterContent = out.toByteArray();
		try
		{
			addZipEntry(zout, crcGenerator, "OPS/" + thisChapterFile, chapterContent);
		}
		catch (Exception ex)
		{
			log.error(null, ex);
			throw ex;
		}
	}

	/**
	 * Writes itemrefs in the same pre-order as addChapterFile: an itemref for root, then the
	 * counter is advanced before each child. For the tree root(A(A1),B) this gives chapter-1,
	 * chapter-2, chapter-3, chapter-4.
	 */
	private void addSpineItems(KXmlSerializer xml, ListNode root) throws IOException
	{
		String idStr = "chapter-" + chapterCounter;
		xml.startTag("", "itemref");
		xml.attribute("", "idref", idStr);
		xml.attribute("", "linear", "yes");
		xml.endTag("", "itemref");
		for (int i = 0; i < root.getChildCount(); i++)
		{
			chapterCounter++;
			ListNode node = (ListNode) root.getChildAt(i);
			addSpineItems(xml, node);
		}
	}

	/**
	 * Writes each image to OPS/image/<key> and lists it under its key as the manifest id. HashMap
	 * order is unspecified, so the order of entries can vary between runs.
	 */
	private void addImages(ZipOutputStream zout, CRC32 crcGenerator, TreeArchive archive, KXmlSerializer xml) throws IOException
	{
		xml.comment(" Images ");
		Map<String, byte[]> images = new HashMap<String, byte[]>(archive.getImages());
		// Adds the cover, when the book has one, to a copy of the archive's map, replacing any
		// image already stored as "cover.png".
		if (archive.getCover() != null)
			images.put("cover.png", archive.getCover());
		for (String key : images.keySet())
		{

			byte[] imgData = images.get(key);
			addZipEntry(zout, crcGenerator, "OPS/image/" + key, imgData);
			xml.startTag("", "item");
			xml.attribute("", "id", key);
			xml.attribute("", "href", "image/" + key);
			xml.attribute("", "media-type", getMimeType(key));
			xml.endTag("", "item");
		}
	}

	/**
	 * Matches the lowercased suffix, so "Photo.JPG" gives "image/jpeg". Unknown suffixes give "".
	 */
	private String getMimeType(String path)
	{
		String mimeType = "";
		path = path.toLowerCase();
		if (path.endsWith(".png"))
			mimeType = "image/png";
		else if (path.endsWith(".jpg") || path.endsWith(".jpeg"))
			mimeType = "image/jpeg";
		else if (path.endsWith(".ncx"))
			mimeType = "application/x-dtbncx+xml";
		else if (path.endsWith(".xml"))
			mimeType = "application/xhtml+xml";
		else if (path.endsWith(".css"))
			mimeType = "text/css";
		return mimeType;
	}

	private String getLanguage(TreeArchive archive)
	{
		return "fa-IR";
	}

	/**
	 * The rootfile path must match the name writeEpub uses for the package document entry.
	 */
	private byte[] buildContainerXml() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer xml = newXmlBuilder();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", false);
		xml.startTag("", "container");
		xml.attribute("", "xmlns", "urn:oasis:names:tc:opendocument:xmlns:container");
		xml.attribute("", "version", "1.0");
		xml.startTag("", "rootfiles");
		xml.startTag("", "rootfile");
		xml.attribute("", "full-path", "OPS/epb.opf");
		xml.attribute("", "media-type", "application/oebps-package+xml");
		xml.endTag("", "rootfile");
		xml.endTag("", "rootfiles");
		xml.endTag("", "container");
		xml.endDocument();
		return out.toByteArray();
	}

	/**
	 * One CRC32 is shared by all entries. The checksum and size describe the whole data array.
	 */
	private void addZipEntry(ZipOutputStream zout, CRC32 crcGenerator, String path, byte[] data) throws IOException
	{
		ZipEntry ze = new ZipEntry(path);
		zout.putNextEntry(ze);
		int bytesToProcess = data.length;
		crcGenerator.update(data, 0, bytesToProcess);
		zout.write(data, 0, bytesToProcess);
		ze.setCrc(crcGenerator.getValue());
		ze.setSize(bytesToProcess);
		zout.closeEntry();
		// Without this reset, the next entry's checksum would include this entry's bytes.
		crcGenerator.reset();
	}

	/**
	 * Builds the NCX table of contents. xml:lang comes from the archive's "language" property or
	 * falls back to "en", while depth and page counts are fixed values.
	 */
	private byte[] buildNcx(TreeArchive archive) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		KXmlSerializer xml = new KXmlSerializer();
		xml.setOutput(out, "UTF-8");
		String lang = archive.getManifestProperty("language");
		xml.docdecl(" ncx PUBLIC '-//NISO//DTD ncx 2005-1//EN' 'http://www.daisy.org/z3986/2005/ncx-2005-1.dtd'");
		xml.startTag("", "ncx");
		xml.attribute("", "xmlns", "http://www.daisy.org/z3986/2005/ncx/");
		xml.attribute("", "version", "2005-1");
		xml.attribute("", "xml:lang", lang == null ? "en" : lang);
		xml.startTag("", "head");
		xml.startTag("", "meta");
		xml.attribute("", "content", "http://www.bookshop.example/ebooks/76");
		xml.attribute("", "name", "dtb:uid");
		xml.endTag("", "meta");
		xml.startTag("", "meta");
		xml.attribute("", "content", "3");
		xml.attribute("", "name", "dtb:depth");
		xml.endTag("", "meta");
		xml.startTag("", "meta");
		xml.attribute("", "content", "Ketabche creator. www.bookshop.example");
		xml.attribute("", "name", "dtb:generator");
		xml.endTag("", "meta");
		xml.startTag("", "meta");
		xml.attribute("", "content", "0");
		xml.attribute("", "name", "dtb:totalPageCount");
		xml.endTag("", "meta");
		xml.startTag("", "meta");
		xml.attribute("", "content", "0");
		xml.attribute("", "name", "dtb:maxPageNumber");
		xml.endTag("", "meta");
		xml.endTag("", "head");
		xml.startTag("", "docTitle");
		xml.startTag("", "text");
		xml.text(archive.getManifestProperty("name"));
		xml.endTag("", "text");
		xml.endTag("", "docTitle");
		xml.startTag("", "navMap");
		// Only the root's children and their descendants become navigation points. The root page
		// item1.xml gets none.
		chapterCounter = 1;
		ListNode root = archive.getTree();
		for (int i = 0; i < root.getChildCount(); i++)
		{
			ListNode node = (ListNode) root.getChildAt(i);
			addNavPoint(xml, node);
		}
		xml.endTag("", "navMap");
		xml.endTag("", "ncx");
		xml.endDocument();
		return out.toByteArray();
	}

	/**
	 * The id and playOrder use the counter before the increment, and src uses it after. For
	 * root(A(A1),B), A is np-1 pointing to item2.xml, A1 is np-2 pointing to item3.xml, and B is
	 * np-3 pointing to item4.xml.
	 */
	private void addNavPoint(XmlSerializer xml, ListNode node) throws IOException
	{
		xml.startTag("", "navPoint");
		xml.attribute("", "id", "np-" + chapterCounter);
		xml.attribute("", "playOrder", Integer.toString(chapterCounter));
		chapterCounter++;
		xml.startTag("", "navLabel");
		xml.startTag("", "text");
		xml.text(node.getTitle());
		xml.endTag("", "text");
		xml.endTag("", "navLabel");
		xml.startTag("", "content");
		xml.attribute("", "src", "item" + chapterCounter + ".xml");
		xml.endTag("", "content");
		for (int i = 0; i < node.getChildCount(); i++)
		{
			ListNode child = (ListNode) node.getChildAt(i);
			addNavPoint(xml, child);
		}
		xml.endTag("", "navPoint");
	}

	/**
	 * Returns a new serializer on each call; buildContainerXml is the only caller shown.
	 */
	public XmlSerializer newXmlBuilder()
	{
		return new KXmlSerializer();
	}
}
