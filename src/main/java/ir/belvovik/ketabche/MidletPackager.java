/*
 * Builds a MIDlet jar and its companion descriptor from a TreeArchive. writeFile opens both output
 * files and calls writePackage. writePackage numbers and serializes the archive's node tree into a
 * pack, adds engine resources, images, theme, a patched config.xml, search indices, icon and
 * cover, then runs ProGuard over a decoded resource jar and passes the result to MidletJarBuilder.
 * The name from getMidletClassName links the ProGuard keep rules, the rename mapping and the
 * MIDlet-Class attribute, so all three agree. Most failures are logged and end packaging early;
 * failures in the ProGuard step and the final build propagate.
 */
package ir.belvovik.ketabche;

import ir.belvovik.tools.index.PageIndex;
import ir.belvovik.tools.pack.PackWriter;
import ir.belvovik.tools.MidletJarBuilder;
import ir.belvovik.tools.Base64Decoder;
import ir.belvovik.tools.decoding.DecodingInputStream;
import ir.belvovik.tools.encoding.EncodingOutputStream;
import ir.belvovik.ketabche.html.HtmlDetector;
import ir.belvovik.text.StringReplacer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;

import proguard.ClassPath;
import proguard.ClassPathEntry;
import proguard.ClassSpecification;
import proguard.Configuration;
import proguard.ConfigurationParser;
import proguard.KeepSpecification;
import proguard.ProGuard;
import proguard.classfile.ClassConstants;

public class MidletPackager{

	/**
	 * Shared by all instances for logging packaging errors.
	 */
	private static final Logger log = LoggerFactory.getLogger(MidletPackager.class);

	/**
	 * Source of the node tree, images, icon, cover and manifest properties such as name, version,
	 * vendor and the register_* settings.
	 */
	private TreeArchive archive;
	
	/**
	 * Shared between writePackage and addTreeNode: reset to 0 before each tree walk and
	 * incremented once per node, so ids depend on the order of visits.
	 */
	private int nodeCounter;

    /**
     * Decoded once when the class loads; it names the encoded resource jar that copyResource reads
     * from the ketabche5 directory.
     */
    private static final String encodedJarName = Base64Decoder.decodeString("cmVzb3VyY2Ux");
    
	/**
	 * Must contain config.xml and an engine folder whose res file is read by addZipEntries.
	 */
	private File inputDir;
	
	/**
	 * Stored in the jar as theme/0.
	 */
	private File themeFile;
	
	/**
	 * Written into config.xml and used to pick text direction.
	 */
	private String language;
	
	/**
	 * When true, the Bluetooth parser class is kept by ProGuard, and the flag is also passed to
	 * MidletJarBuilder.build.
	 */
	private boolean withBluetooth;
	
	/**
	 * Added to the pack attributes as market_code only when non-null and non-empty.
	 */
	private String marketCode;

	public MidletPackager(File inputDir, File themeFile, TreeArchive archive, String language, boolean withBluetooth, String marketCode) {
		super();
		this.inputDir = inputDir;
		this.themeFile = themeFile;
		this.archive = archive;
		this.language = language;
		this.withBluetooth = withBluetooth;
		this.marketCode = marketCode;
	}

	/**
	 * Runs ProGuard with keep rules for fixed toolkit classes, the book's MIDlet class and public
	 * MIDlet subclasses, reading the decoded resource jar and writing a fresh temporary jar that
	 * is returned. The caller deletes that jar after building.
	 */
	private File obfuscate(){
		try {
			// The base configuration is read from ketabche5/default.pro, relative to the working
			// directory; the keep rules below are added to it.
			final File pro = new File("ketabche5", "default.pro");
			final ConfigurationParser parser = new ConfigurationParser(pro);
			final Configuration configuration = new Configuration();
			// Set before parsing so that keep rules from default.pro and the added ones share one
			// list.
			configuration.keep = new ArrayList<KeepSpecification>();
			parser.parse(configuration);
			final List <String> list = new ArrayList<String>();
			list.add("ir.belvovik.toolkit.parser.SmsTransferParser");
			list.add("ir.belvovik.toolkit.ExtraCommand");
			if (withBluetooth){
				list.add("ir.belvovik.toolkit.parser.bluetooth.BluetoothSenderParser");
			}
			list.add(getMidletClassName());
			for (final String element : list) {
				final KeepSpecification spec = new KeepSpecification(true, false, false, false, false);
				// ProGuard's keep rules use internal names, so "a.b.C" becomes "a/b/C".
				spec.className=element.replace('.', '/');
				// Only public classes with these names match.
				spec.requiredSetAccessFlags = ClassConstants.INTERNAL_ACC_PUBLIC;
				configuration.keep.add(spec);
			}
			// Matches any public class, by the "*" name, whose superclass is
			// javax/microedition/midlet/MIDlet.
			final ClassSpecification classSp = new ClassSpecification( "", ClassConstants.INTERNAL_ACC_PUBLIC, ClassConstants.INTERNAL_ACC_PUBLIC, null, "*", null,  "javax/microedition/midlet/MIDlet");
			final KeepSpecification spec = new KeepSpecification(true, false, false, false, false, classSp );
			spec.requiredSetAccessFlags = ClassConstants.INTERNAL_ACC_PUBLIC;
			configuration.keep.add(spec);
			// Mapping file that renames ir.belvovik.toolkit.Midlet to the per-book class name, so
			// the class named in MIDlet-Class exists in the output.
			final File mappingFile = File.createTempFile("m_"+System.currentTimeMillis(), "mx");
			mappingFile.deleteOnExit(); 
			final FileWriter mappingWriter = new FileWriter(mappingFile);
			mappingWriter.write("ir.belvovik.toolkit.Midlet -> "+getMidletClassName()+":");
			mappingWriter.flush();
			mappingWriter.close();

			File resources = copyResourceJar();
			resources.deleteOnExit();

			// Created empty; the second ClassPathEntry below marks it as output, so ProGuard
			// writes the processed classes into it.
			final File bodyJar = File.createTempFile("b_"+System.currentTimeMillis(), ".jar");
			bodyJar.deleteOnExit();

			configuration.shrink = true;
			configuration.optimize=false;
			configuration.obfuscate = true;
			configuration.microEdition = true;
			configuration.lastModified = Long.MAX_VALUE;
			configuration.allowAccessModification = true;
			configuration.useMixedCaseClassNames = false;
			configuration.overloadAggressively = true;
			// Moves the renamed classes into a single package "c".
			configuration.repackageClasses = "c";
			configuration.useUniqueClassMemberNames = true;
			// Applies the mapping written above, so that ProGuard renames the toolkit Midlet class
			// to the name getMidletClassName returns.
			configuration.applyMapping = mappingFile;
			configuration.ignoreWarnings = true;

			final ClassPathEntry res = new ClassPathEntry(resources, false);
			final ClassPathEntry body = new ClassPathEntry(bodyJar, true);

			configuration.programJars = new ClassPath();
			configuration.programJars.add(res);
			configuration.programJars.add(body);

			configuration.verbose=true;

			// The CLDC/MIDP API jars under lib are library input only; ProGuard resolves
			// references against them and does not copy them into the output.
			configuration.libraryJars = new ClassPath();
			configuration.libraryJars.add(new ClassPathEntry(new File("lib", "cldcapi11.jar"),false));
			configuration.libraryJars.add(new ClassPathEntry(new File("lib", "jsr75.jar"),false));
			configuration.libraryJars.add(new ClassPathEntry(new File("lib", "jsr082.jar"),false));
			configuration.libraryJars.add(new ClassPathEntry(new File("lib", "jsr179.jar"),false));
			configuration.libraryJars.add(new ClassPathEntry(new File("lib", "midpapi20.jar"),false));
			configuration.libraryJars.add(new ClassPathEntry(new File("lib", "mmapi.jar"),false));
			configuration.libraryJars.add(new ClassPathEntry(new File("lib", "wma20.jar"),false));
			
			final ProGuard proGuard = new ProGuard(configuration);
			proGuard.execute();

			// The decoded input jar is removed once ProGuard has read it.
			resources.delete();
			return bodyJar;	
		} catch(Throwable t){
			// Passes checked exceptions on unchanged, without wrapping them.
			throw rethrow(t);
		}
	}

	public File copyResourceJar() throws IOException {
		return copyResource(encodedJarName);
	}

	/**
	 * Streams the file through DecodingInputStream into a new temporary .jar, 10 KB at a time. The
	 * copy ends at the first read that returns 0 or less.
	 */
	private File copyResource(final String resource) throws IOException {
		final File resourceFile = new File("ketabche5", resource);
		final File fOut = File.createTempFile("J_"+System.currentTimeMillis(), ".jar");
		final DecodingInputStream in = new DecodingInputStream(new FileInputStream(resourceFile));
		final FileOutputStream out = new FileOutputStream(fOut);
		int read;
		byte [] buffer = new byte[10240];
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer,0,read);
		}
		out.flush();
		out.close();
		in.close();
		return fOut;
	}	
	
	/**
	 * Called from both the ProGuard step and writePackage, so the kept class, the rename target
	 * and MIDlet-Class always get the same string.
	 */
	private String getMidletClassName(){
		// Keeps only ASCII letters and digits, e.g. "My Book 2!" gives "ketabche.MyBook2". A missing
		// name, or one with no such characters, gives "ketabche.ketabche", as writePackage defaults it.
		String name = archive.getManifestProperty("name");
		String cl = name == null ? "" : name.replaceAll("[^a-zA-Z0-9]", "");
		return "ketabche."+(cl.length() == 0 ? "ketabche" : cl);
	}

	/**
	 * The second file is written next to jarFile. Packaging errors are logged, not thrown, and both
	 * streams are closed in any case.
	 */
	public void writeFile(final File jarFile, boolean writeSecondFile) {
		if (jarFile == null) {
			throw new IllegalArgumentException("Null output stream");
		}
		String name = jarFile.getName();
		// Keeps all but the last character of the jar name and shifts that character down by 14
		// code points; e.g. "x.jar" ends in 'r' (114), which becomes 'd' (100). An empty name
		// throws before the try block.
		final File jadFile = new File(jarFile.getParentFile(),  name.substring(0, name.length()-1) + ((char)(name.charAt(name.length()-1)-14))); 
		FileOutputStream jarStream = null;
		FileOutputStream jadStream = null;
		try {
			jarStream = new FileOutputStream(jarFile);
			if (jadFile!=null) {
				jadStream = new FileOutputStream(jadFile);
			}
			// The jar file's full name is passed on as baseName.
			writePackage(jarStream, jadStream, name);
		} catch (final Exception e) {
			log.error(null, e);
		} finally {
			if (jarStream != null) {
				try {
					jarStream.flush();
					jarStream.close();
				} catch (final Exception e) {
				}
			}
			if (jadStream != null) {
				try {
					jadStream.flush();
					jadStream.close();
				} catch (final Exception e) {
				}
			}
		}
	}

	/**
	 * Nothing is written to the streams before jar.build, so an early return from the config or
	 * ProGuard step leaves both outputs empty. Order matters: the tree walk must fill idx before
	 * buildIndex is called.
	 */
	public void writePackage(final OutputStream jarOut, final OutputStream jadOut, final String baseName) throws IOException {
		if (jarOut == null) {
			throw new IllegalArgumentException("Null output stream");
		}

		final MidletJarBuilder jar = new MidletJarBuilder();

		final PageIndex idx = new PageIndex();
		final EncodingOutputStream os = new EncodingOutputStream();
		final PackWriter packWriter = new PackWriter(os);

		// Resetting to 0 makes the root node id 1, so its folder page becomes 1.htm and is also
		// stored as 1.xml.
		nodeCounter = 0;
		addTreeNode(packWriter, idx, archive.getTree());//add node here to start the counter
		if (marketCode != null && marketCode.length()>0) {
			packWriter.getAttributes().put("market_code", marketCode);
		}
		
		// The engine's res file is decoded and unzipped, and each non-empty entry is added to the
		// same pack as the book pages.
		addZipEntries(packWriter, new File(new File(inputDir,"engine"), "res"));
		
		// The pack holds the pages, market_code and engine resources, and is added under the name
		// res1.
		jar.addArchive("res1", packWriter);
		jar.addFileWithFilter("", new File(inputDir,"engine"), new ResFolderFilter(this));
		
		// Every archive image except arm.png goes in under image/<name>.
		for(final String name : (Set<String>) archive.getImages().keySet()){
			if (isIncludedImage(name)) {
				jar.getResourceFiles().put("image/" + name, archive.getImages().get(name));
			}
		}

		String midletName = archive.getManifestProperty("name");
		if(midletName==null){
			midletName="ketabche";
		}

		// Trimmed only after the null default, so a name of only spaces becomes empty here, while
		// getMidletClassName still falls back to "ketabche.ketabche".
		midletName = midletName.trim();//remove white characters from midlet name
		String midletVersion = archive.getManifestProperty("version");
		// Only a check: a null, "abc" or "1.0.0" version fails and becomes "1.0", while "2.5" is
		// kept exactly as written.
		try {
			Float.parseFloat(midletVersion);
		} catch (final Exception e) {
			log.error("Error in Midlet version", e);
			midletVersion = "1.0";
		} 
		String vendor = archive.getManifestProperty("vendor");
		if(vendor==null){
			vendor="Example Vendor";
		}

		vendor = vendor.trim();
		String site = archive.getManifestProperty("site");
		if(site==null){
			site="http://www.vendor.example";
		}
		if(!site.toLowerCase().startsWith("http://") && !site.toLowerCase().startsWith("https://")){
			site = "http://"+site; //add protocol as a prefix
		}
		jar.getDescriptorAttributes().put("MIDlet-Name",midletName);
		jar.getDescriptorAttributes().put("MIDlet-Version",midletVersion);
		jar.getDescriptorAttributes().put("MIDlet-Vendor",vendor);
		jar.getDescriptorAttributes().put("MIDlet-Info-URL",site);

		jar.addFile("theme/0",themeFile);

		//preparing config
		FileInputStream fin = null; 
		try {
			fin = new FileInputStream(new File(inputDir,"config.xml"));
			// The file is read with a single read into a buffer sized by available().
			final byte[] xmlB = new byte[fin.available()];
			fin.read(xmlB);
			String xml = new String(xmlB,"UTF-8");
			// Each manifest property that is absent (null) leaves its config entry as in
			// config.xml; see replaceConfigValue.
			xml = replaceConfigValue(xml, "register_mode", this.archive.getManifestProperty("register_mode"));
			xml = replaceConfigValue(xml, "register_sms", this.archive.getManifestProperty("register_sms"));
			xml = replaceConfigValue(xml, "register_call", this.archive.getManifestProperty("register_call"));
			xml = replaceConfigValue(xml, "register_web", this.archive.getManifestProperty("register_web"));
			xml = replaceConfigValue(xml, "language", language);
			// Only "fa" and "ar" give rtl; any other language, including null, gives ltr.
			xml = replaceConfigValue(xml, "direction", "fa".equals(language) || "ar".equals(language) ? "rtl" : "ltr");
			xml = replaceConfigValue(xml, "logowaittime", this.archive.getManifestProperty("logowaittime"));
			jar.getResourceFiles().put("config.xml",xml.getBytes("UTF-8"));
		} catch (final Exception e) {
			log.error("Error in making config file", e);
			// A config failure ends packaging before the ProGuard step and the build, so no jar is
			// produced.
			return;
		} finally {
			if(fin!=null) try { fin.close(); } catch (final Exception e) {}
		}

		try {
			// Optional word lists in the working directory; a missing or zero-length file is
			// skipped.
			final File searchFile = new File("search_include.txt");
			if(searchFile.exists() && searchFile.length()>0){
				idx.loadIncludes(searchFile);
			}
			final File excludeFile = new File("search_exclude.txt");
			if(excludeFile.exists() && excludeFile.length()>0){
				idx.loadExcludes(excludeFile);
			}
			// Each key returned by buildIndex becomes a jar entry index/<key>. Failures are only
			// printed, and packaging goes on without the missing entries.
			final HashMap indices = idx.buildIndex("enc");// build indices here
			for(final Object key: indices.keySet()){
				jar.getResourceFiles().put("index/"+key, indices.get(key));
			}
		} catch(final Exception e){
			e.printStackTrace();
		}

		// Icon and cover are added only when present and non-empty.
		final byte[] iconBytes = archive.getIcon();
		if(iconBytes!=null && iconBytes.length>0){
			jar.getResourceFiles().put("icon.png", iconBytes);
		}

		byte[] loadingImageBytes = archive.getCover();
		if(loadingImageBytes!=null && loadingImageBytes.length>0){
			jar.getResourceFiles().put("loading.png", loadingImageBytes);
		}

		File midletFile = null;
		try { 
			// A checked failure from the ProGuard step, rethrown as is, is caught here, logged,
			// and ends packaging without output.
			midletFile = obfuscate();
		} catch (final Exception e) {
			log.error("Error in obfuscating", e);
			return;
		}
		// Must equal the class name used in the ProGuard mapping, or the descriptor would name a
		// class the jar lacks.
		jar.getDescriptorAttributes().put("MIDlet-Class",getMidletClassName()); 
		try {
			jar.build(new FileInputStream(midletFile),jarOut, null, jadOut, baseName, withBluetooth);
			// The temporary ProGuard output is deleted only after a build that succeeds.
			midletFile.delete();
		} catch(Throwable t){
			throw rethrow(t);
		}
	}

	/**
	 * Entry data is collected in 1 KB reads; entries with no bytes, such as directories, are
	 * skipped. An error is printed and stops reading, and entries added before it stay in the
	 * pack.
	 */
	private void addZipEntries(final PackWriter packWriter, final File res) {
		FileInputStream zipIs = null;
		try{
			zipIs = new FileInputStream(res);
			final ZipInputStream zipin = new ZipInputStream(new DecodingInputStream(zipIs));

			ZipEntry entry = null;
			while ((entry = zipin.getNextEntry()) != null) {
				final String name = entry.getName();
				final ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
				int bytesCount = -1;
				final byte[] b = new byte[1024];
				while ((bytesCount=zipin.read(b))>0) {
					bytesOut.write(b, 0, bytesCount);
				}
				final byte[] data = bytesOut.toByteArray();
				if (data.length>0){
					packWriter.addItem(name, data);
				}
			}
			zipin.close();
		} catch(final Exception e){
			e.printStackTrace();
		} finally {
			if(zipIs!=null) try { zipIs.close(); } catch (final Exception e) {}
		}
	}

	/**
	 * Only arm.png is left out; every other image name is included.
	 */
	private boolean isIncludedImage(final String name) {
		return !"arm.png".equals(name);
	}

	/**
	 * A null value keeps the entry exactly as config.xml has it. Otherwise the whole matching
	 * entry element is rewritten with this key and the value, escaped for XML.
	 */
	private String replaceConfigValue(String xml, String key, String value){
		if (value != null) {
			// The key is put into the pattern as is, and it matches anywhere inside an opening
			// entry tag; every such element is replaced. E.g. for key "language" and value "fa",
			// <entry key="language">en</entry> becomes <entry key="language">fa</entry>.
			// quoteReplacement keeps any $ or backslash in the value literal.
			xml = xml.replaceAll("\\<entry[^>]*"+key+"[^>]*\\>[^>]*\\<\\/entry\\>",Matcher.quoteReplacement("<entry key=\""+key+"\">"+StringReplacer.escapeXml(value)+"</entry>"));
		}
		return xml;
	}

	/**
	 * Numbers nodes in pre-order and returns this node's id: a parent takes its id before its
	 * children. For root{A, B{C}}: root=1, A=2, B=3, C=4.
	 */
	private int addTreeNode(final PackWriter writer, final PageIndex pageIndex, final ListNode node) {
		final int nodeId = ++nodeCounter;
		try{
			// A node with children always gets .htm, as does a leaf whose description is HTML;
			// every other leaf gets .txt.
			final String path = Integer.toString(nodeId)+(node.getChildCount()>0? ".htm": (HtmlDetector.isHtml(node.getDescription())?".htm":".txt"));
			if(node.getChildCount()>0){
				//building the folder page
				final ByteArrayOutputStream pageBytes = new ByteArrayOutputStream();
				final KXmlSerializer serializer = new KXmlSerializer();
				serializer.setOutput(pageBytes, "UTF-8");
				serializer.startDocument("UTF-8", Boolean.TRUE);
				serializer.startTag("","html");
				serializer.startTag("","body");
				for(int i=0; i<node.getChildCount(); i++){
					final ListNode child = (ListNode)node.getChildAt(i);
					// The recursion writes the child's whole subtree before its link is added, and
					// its returned id builds the href.
					final int id = addTreeNode(writer, pageIndex, child);
					if(child.getChildCount()>0){
						serializer.startTag("","a");
						serializer.attribute("","class","folder");
						// Folder links get the extra ":false:true" suffix; HTML leaves use w:html
						// and plain leaves use w:text, each followed by <id> and the extension.
						serializer.attribute("","href","w:html:"+Integer.toString(id)+".htm:false:true");
						serializer.text(child.getTitle()==null?"":child.getTitle());
						serializer.endTag("","a");	
					} else if(child.getDescription()!=null && HtmlDetector.isHtml(child.getDescription())){
						serializer.startTag("","a");
						serializer.attribute("","class","text");
						serializer.attribute("","href","w:html:"+Integer.toString(id)+".htm");
						serializer.text(child.getTitle()==null?"":child.getTitle());
						serializer.endTag("","a");	
					}else{
						serializer.startTag("","a");
						serializer.attribute("","class","text");
						serializer.attribute("","href","w:text:"+Integer.toString(id)+".txt");
						serializer.text(child.getTitle()==null?"":child.getTitle());
						serializer.endTag("","a");	
					}
				}
				serializer.endTag("","body");
				serializer.endTag("","html");
				serializer.endDocument();		
				// Only the root (id 1) is stored a second time, as 1.xml.
				if("1.htm".equals(path)){
					writer.addItem("1.xml", pageBytes.toByteArray(),node.getTitle());
				}
				writer.addItem(path,  pageBytes.toByteArray(),node.getTitle());
			}else{
				final String title = node.getTitle();
				final String description = node.getDescription();
				// Leaf titles and text go into the search index under this node's path; folders
				// are not indexed.
				if (title!=null) {
					pageIndex.addText(title, path);
				}
				if (description!=null) {
					if (HtmlDetector.isHtml(description)) {
						final KXmlParser parser = new KXmlParser();
						parser.setInput(new StringReader(description));
						boolean runLoop = true;
						// For HTML, only the text between tags is indexed; markup and attributes
						// are skipped.
						while (runLoop) {
							switch (parser.next())
							{
							case XmlPullParser.END_DOCUMENT:
								runLoop = false;
								break;
							case XmlPullParser.TEXT:
								pageIndex.addText(parser.getText(), path);
								break;
							}
						}
					} else {
						pageIndex.addText(description, path);
					}
				}
				// A null description is stored as an empty item, so every leaf id has an entry.
				writer.addItem(path, (description == null ? "" : description).getBytes("UTF-8"),node.getTitle());
			}
		}catch(final Exception e){
			// Errors are logged with the node id. The id is still returned and counted, so the ids
			// of later nodes do not shift.
			this.log.error("Error in adding node. ID:" + nodeId, e);
		}
		return nodeId;
	}

	// throws any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call sites, so this unchecked cast lets a
		// checked exception through undeclared. The RuntimeException return type lets callers
		// write "throw rethrow(t)", so the compiler sees that the branch ends there.
		throw (T) thrown;
	}

}
