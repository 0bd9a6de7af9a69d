/*
 * Rebuilds a MIDlet jar and, optionally, its JAD descriptor. build copies every file of an input
 * jar into a new jar under a rewritten manifest, replaces or adds entries from the resourceFiles
 * map, and then writes the JAD with the final jar size. The attribute maps and resource files must
 * be filled through the getters and add methods before build is called, because buildManifest,
 * writeManifest and the entry loop all read these same shared maps. In zip mode an ArchiveWriter
 * also collects a listing of the jar's paths, and its entries are written back into the jar as
 * resources under .self/.
 */
package ir.belvovik.tools;

import ir.archive.zip.core.ArchiveEntry;
import ir.archive.zip.core.ArchiveWriter;
import ir.belvovik.tools.encoding.EncodingOutputStream;
import ir.belvovik.tools.pack.ItemStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes.Name;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;

public class MidletJarBuilder {

    private final Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Attributes written to both the jar manifest and the JAD; buildManifest removes MIDlet-Class
     * from this map, so only the remaining keys reach writeManifest.
     */
    private HashMap descriptorAttributes = new HashMap();
    /**
     * Attributes for the jar manifest only; they are put after the descriptor ones, so on a shared
     * key these values win.
     */
    private HashMap manifestAttributes = new HashMap();	
    /**
     * Attributes copied into the JAD only, except keys starting with MIDlet-Permissions.
     */
    private HashMap extraAttributes = new HashMap();
    /**
     * Maps jar paths to file contents; a key with or without a leading slash replaces the input
     * jar entry of the same path, and every key is written after the input entries.
     */
    private HashMap resourceFiles = new HashMap();
    /**
     * Chooses deflate level 8 or no compression for the jar written by build.
     */
    private boolean compressed = true;

    /**
     * Returns the live map, so callers put attributes into it directly before calling build.
     */
    public HashMap getDescriptorAttributes() {
        return descriptorAttributes;
    }

    public HashMap getResourceFiles() {
        return resourceFiles;
    }

    /**
     * Buffers the whole jar in memory so that its byte length is known for MIDlet-Jar-Size before
     * the JAD is written; manifestIn and jadOut may be null, and jarUrl goes into MIDlet-Jar-URL.
     */
    public void build(InputStream in, OutputStream jar, InputStream manifestIn,
            OutputStream jadOut, String jarUrl, boolean zipMode) throws IOException {
        if (in == null) {
            throw new IllegalArgumentException("Null input stream");
        }
        if (jar == null) {
            throw new IllegalArgumentException("Null jar out stream");
        }
        ByteArrayOutputStream jarOut = new ByteArrayOutputStream();
        JarInputStream jarIn = new JarInputStream(in);
        Manifest oldMf = jarIn.getManifest();
        // The manifest must be built before the JarOutputStream exists, because that stream writes
        // it as the first entry.
        Manifest newMf = buildManifest(oldMf, jarUrl);
        JarOutputStream jarOS = new JarOutputStream(jarOut, newMf);
        CRC32 crc = new CRC32();
        if (compressed) {
            jarOS.setLevel(8);
        } else {
            jarOS.setLevel(Deflater.NO_COMPRESSION);
        }
        ArchiveWriter selfArchive = null;
        if(zipMode) {
            selfArchive = new ArchiveWriter(new EncodingOutputStream());
        }
        // The listing starts with the new manifest's bytes, so it matches the manifest written
        // into the jar.
        if(selfArchive != null) {
        	ByteArrayOutputStream manifestBytes = new ByteArrayOutputStream();
        	newMf.write(manifestBytes);
        	manifestBytes.flush();
        	selfArchive.add(new ArchiveEntry("META-INF/MANIFEST.MF",manifestBytes.toByteArray()));
        }
        ZipEntry entry;
        while ((entry = jarIn.getNextEntry()) != null) {
            if (!entry.isDirectory()) {
                ByteArrayOutputStream entryStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                int read;
                // JarInputStream returns -1 at the end of the current entry, not at the end of the
                // whole jar.
                while ((read = jarIn.read(buffer, 0, buffer.length)) != -1) {
                    entryStream.write(buffer, 0, read);
                }
                String path = entry.getName();
                // Input entries shadowed by a resource file are skipped here and written later
                // from resourceFiles.
                if(!resourceFiles.containsKey(path) && !resourceFiles.containsKey("/" + path))
                {
                	byte[] entryBytes = entryStream.toByteArray(); 
                	addJarEntry(jarOS, crc, path, entryBytes);
                	if(selfArchive != null)
                	{
                		String selfPath = path;
                		if(selfPath.startsWith("/"))
                			selfPath = selfPath.substring(1);
                		
                		// Only class files and META-INF entries keep their bytes in the listing;
                		// other paths are recorded with empty contents, so img/a.png becomes a
                		// zero-length entry.
                		if(path.endsWith(".class") || path.contains("META-INF"))
                			selfArchive.add(new ArchiveEntry(selfPath,entryBytes));
                		else
                			selfArchive.add(new ArchiveEntry(selfPath,new byte[0]));
                	}
                }
            }
        }
        if(zipMode) {
        	for(String resourcePath:(Set<String>)resourceFiles.keySet())
        	{
        		String selfPath = resourcePath;
        		if(selfPath.startsWith("/"))
        			selfPath = selfPath.substring(1);        		
        		
        		if(resourcePath.endsWith(".class") || resourcePath.contains("META-INF"))
        			selfArchive.add(new ArchiveEntry(selfPath,(byte[])resourceFiles.get(resourcePath)));
        		else
        			selfArchive.add(new ArchiveEntry(selfPath,new byte[0]));
        	}
        	
        	// Each listed name also gets an empty marker entry under the .self/ prefix.
        	for(String entryName:(Set<String>)selfArchive.getEntries().keySet())
        		selfArchive.add(new ArchiveEntry(".self/"+entryName,new byte[0]));
        	
        	// Every listing entry is then stored as a resource under .self/, so the loop below
        	// writes it into the jar like any other resource; for example, key com/A.class becomes
        	// .self/com/A.class.
        	Map encoded = selfArchive.getEntries();
        	for(Object k:encoded.keySet())
        	{
        		resourceFiles.put(".self/"+k, encoded.get(k));
        	}
        }
        for (Object name : resourceFiles.keySet()) {            
            addJarEntry(jarOS, crc, (String) name , (byte[])resourceFiles.get(name));
        }
        jarOS.flush();
        // finish completes the zip central directory before the bytes are read out; without it
        // jarBytes would hold an incomplete archive.
        jarOS.finish();
        jarOut.flush();
        byte[] jarBytes = jarOut.toByteArray();
        jarOut.close();
        jar.write(jarBytes);
        jar.flush();

        if (jadOut != null) {
            // The JAD receives the exact length of the bytes written to jar.
            writeManifest(newMf, manifestIn, jadOut, jarUrl, jarBytes.length);
        }
    }

    /**
     * Copies the input manifest, or starts an empty one, and checks MIDlet-Info-URL by parsing it
     * as a URL. It then overlays the descriptor and manifest attributes with newlines removed.
     */
    private Manifest buildManifest(Manifest mf, String midletJar) {
        Manifest nmf = mf == null ? new Manifest() : new Manifest(mf);
        String infoUrl = (String) manifestAttributes.get("MIDlet-Info-URL");
        try {
            if (infoUrl != null)
                new URL(infoUrl);
        } catch (Exception e) {
            throw new IllegalArgumentException("Error in make manifest. Invalid manifest MIDlet-Info-URL items:" +
                    infoUrl, e);
        }
        String useMidletClassName = (String) descriptorAttributes.get("MIDlet-Class");
        // Removed so it is not written as an attribute of its own; it only replaces the class
        // field of the MIDlet-n entries below, and writeManifest no longer sees it.
        descriptorAttributes.remove("MIDlet-Class");
        for (Object item : descriptorAttributes.keySet()) {
            String key = (String) item;
            String value = (String) descriptorAttributes.get(key);
            value = stripNewlines(value);
            nmf.getMainAttributes().put(new Name(key), value);
        }
          
       
        // Applied after the descriptor attributes, so a key present in both maps keeps the
        // manifest value.
        for (Object item : manifestAttributes.keySet()) {
            String key = (String) item;
            String value = (String) manifestAttributes.get(key);
            value = stripNewlines(value);
            nmf.getMainAttributes().put(new Name(key), value);
        }

        // Rewrites MIDlet-1, MIDlet-2 and so on, stopping at the first missing number. Each value
        // needs at least three comma-separated fields, or indexing the split result throws
        // ArrayIndexOutOfBoundsException. For example, with MIDlet-Name App and MIDlet-Class
        // x.Main, 'Old, /i.png, y.Start' becomes 'App,/i.png,x.Main'.
        if (descriptorAttributes.get("MIDlet-Name") != null) {
            int i = 1;
            while (true) {
                String midletProperty = "MIDlet-" + i;
                Object midlet = nmf.getMainAttributes().get(new Name(midletProperty));
                if (midlet == null) {
                    break;
                } else {
                    String midletConfig = midlet.toString();
                    String multimediaIcon = midletConfig.split(",")[1];
                    String midletClass = midletConfig.split(",")[2];
                    if (useMidletClassName != null) {
                        midletClass = useMidletClassName;
                    }
                    nmf.getMainAttributes().put(new Name(midletProperty),
                            ((String) descriptorAttributes.get("MIDlet-Name")).trim() + "," + multimediaIcon.trim() + "," + midletClass.trim());
                    i++;
                }
            }
        }
        return nmf;
    }

    /**
     * Starts the JAD from manifestIn if it parses; if parsing fails, the exception is swallowed
     * and an empty manifest is used.
     */
    private void writeManifest(Manifest mf, InputStream jadIn, OutputStream jadOut, String midletJar,
            int size) throws IOException {
        Manifest nmf = new Manifest();

        if (jadIn != null) {
            try {
                nmf = new Manifest(jadIn);
            }
            catch (Exception e) {}
        }

        // Fixed attributes are set first, so descriptor or extra attributes with the same keys
        // overwrite them.
        nmf.getMainAttributes().put(new Name("Manifest-Version"), "1");
        nmf.getMainAttributes().put(new Name("MIDlet-Jar-Size"), Integer.toString(size));
        nmf.getMainAttributes().put(new Name("MIDlet-Jar-URL"), midletJar);
        for (Object item : descriptorAttributes.keySet()) {
            String key = (String) item;
            if (!key.startsWith("MIDlet-Permissions")) {
                nmf.getMainAttributes().put(new Name(key), descriptorAttributes.get(key));
            }
        }
        for (Object item : extraAttributes.keySet()) {
            String key = (String) item;
            if (!key.startsWith("MIDlet-Permissions")) {
                nmf.getMainAttributes().put(new Name(key), extraAttributes.get(key));
            }
        }
        Object value = null;
        // These values come from the built manifest, which already holds the descriptor and
        // manifest attributes; each gets a default when it is absent.
        value = mf.getMainAttributes().get(new Name("MicroEdition-Configuration"));
        nmf.getMainAttributes().put(new Name("MicroEdition-Configuration"), (value == null) ? "CLDC-1.0" : value);
        value = mf.getMainAttributes().get(new Name("MicroEdition-Profile"));
        nmf.getMainAttributes().put(new Name("MicroEdition-Profile"), (value == null) ? "MIDP-2.0" : value);
        value = mf.getMainAttributes().get(new Name("MIDlet-Version"));
        nmf.getMainAttributes().put(new Name("MIDlet-Version"), (value == null) ? "1.0" : value);
        value = mf.getMainAttributes().get(new Name("MIDlet-Vendor"));
        nmf.getMainAttributes().put(new Name("MIDlet-Vendor"), (value == null) ? "Vendor" : value);
        value = mf.getMainAttributes().get(new Name("MIDlet-Name"));
        // A descriptor MIDlet-Name takes precedence over the manifest's.
        if (descriptorAttributes.get("MIDlet-Name") != null) {
            value = (String) descriptorAttributes.get("MIDlet-Name");
        }
        nmf.getMainAttributes().put(new Name("MIDlet-Name"), (value == null) ? "Name" : value);

        // midletJar is reused as the first field of each MIDlet-n value: it is the MIDlet name if
        // one is given, otherwise the jar URL.
        if (descriptorAttributes.get("MIDlet-Name") != null) {
            midletJar = (String) descriptorAttributes.get("MIDlet-Name");
        }
        int i = 1;
        while (true) {
            String midletProperty = "MIDlet-" + i;
            Object midlet = mf.getMainAttributes().get(new Name(midletProperty));
            if (midlet == null) {
                break;
            } else {
                String midletConfig = midlet.toString();
                String multimediaIcon = midletConfig.split(",")[1];
                String midletClass = midletConfig.split(",")[2];
                nmf.getMainAttributes().put(new Name(midletProperty), midletJar + "," + multimediaIcon + "," + midletClass);
                i++;
            }
        }
        // Permissions are removed last because a JAD read from manifestIn may still carry them.
        nmf.getMainAttributes().remove(new Name("MIDlet-Permissions"));
        nmf.getMainAttributes().remove(new Name("MIDlet-Permissions-Opt"));
        nmf.write(jadOut);
    }

    /**
     * Add to jar.
     *
     * @param jos the jos
     * @param crc the crc
     * @param path the path
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private void addJarEntry(JarOutputStream jos, CRC32 crc, String path, byte[] bytes) throws IOException {
        // The leading slash is dropped because jar entry names are relative; empty names, names
        // ending in a slash and names containing a double slash are then rejected.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.length() == 0 || path.endsWith("/") || path.contains("//")) {
            throw new IOException("Illegal path: " + path);
        }
        JarEntry jarEntry = new JarEntry(path);
        jos.putNextEntry(jarEntry);
        int len = bytes.length;
        // The shared CRC32 is reset after each entry, so every checksum covers only that entry's
        // bytes.
        crc.update(bytes, 0, len);
        jos.write(bytes, 0, len);
        jarEntry.setCrc(crc.getValue());
        jarEntry.setSize(len);
        jos.closeEntry();
        crc.reset();
    }

    /**
     * Removes only newline characters, so carriage returns stay; a null value is rejected, so
     * every value in the attribute maps must be set.
     */
    private String stripNewlines(String value) {
        if (value == null) {
            throw new IllegalArgumentException("null item value");
        }
        StringBuffer out = new StringBuffer();
        for (char ch : value.toCharArray()) {
            if (ch != '\n') {
                out.append(ch);
            }
        }
        return out.toString();
    }

    public void addArchive(String path,ItemStore archive) throws IOException
    {
    	if(path == null)
    		throw new IllegalArgumentException("null path");
    	if(archive == null)
    		throw new IllegalArgumentException("null archive");
    	
    	// Each packet key is placed under path with exactly one slash in between, so path data and
    	// key p0 give data/p0; an existing resource with that key is overwritten.
    	HashMap packets = archive.buildPackets();
    	if(!path.endsWith("/"))
    		path += "/";
    	
    	for(Object k:packets.keySet())
    	{
    		resourceFiles.put(path+k, packets.get(k));
    	}
    }
    
    /**
     * Adds the file.
     *
     * @param f the f
     */
    public void addFile(String path, File f) {
        // Same as addFileWithFilter with no filter, so every directory child is taken.
        addFileWithFilter(path,f,null);
    }

    public void addFileWithFilter(String path, File f,FileFilter filter) {
        if (f == null) {
            throw new IllegalArgumentException("null");
        }
        if (f.exists() == false) {
            throw new IllegalArgumentException("file does not exist");
        }
        // Directories are walked recursively and child paths are joined with a slash, so a path
        // ending in a slash produces a double slash, which addJarEntry rejects at build time.
        if (f.isDirectory()) {
        	for(File fi : ((filter == null) ? f.listFiles() : f.listFiles(filter)))
                {
                    String fileName = fi.getName();
                    // Thumbs.db and names ending in ~ are skipped even when the filter accepts
                    // them.
                    if (fileName.equals("Thumbs.db") ||
                        fileName.endsWith("~")) {
                        continue;
                    }
                    addFileWithFilter(path+"/"+fi.getName(),fi,filter);
                }
        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                // The stored key drops one leading slash; read errors are logged and rethrown as
                // IllegalArgumentException.
                getResourceFiles().put(path.startsWith("/") ? path.substring(1):path, buffer);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, null, ex);
                throw new IllegalArgumentException("file can not be read", ex);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
