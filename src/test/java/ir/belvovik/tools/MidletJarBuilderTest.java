/*
 * Feeds MidletJarBuilder an engine jar built in memory and reads back the jar and descriptor it
 * writes. engineJar supplies a manifest with a MIDlet-1 line, one class entry and a config.xml
 * that resources can replace. read collects a jar's entries into a map and hands back its manifest
 * through a one-element array. The first test checks replaced and added resources and the merged
 * manifest and descriptor. The second checks the copy kept under ".self/" when build runs in zip
 * mode.
 */
package ir.belvovik.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.belvovik.tools.decoding.DecodingInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

/** The MIDlet jar and its descriptor, built from the engine jar. */
public class MidletJarBuilderTest {

    private static byte[] engineJar() throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // MIDlet-1 holds a name, an icon and a class separated by commas; the tests expect the
        // icon to survive while the name and class are replaced.
        manifest.getMainAttributes().putValue("MIDlet-1", "Engine, /icon.png, engine.Main");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(out, manifest)) {
            jar.putNextEntry(new JarEntry("engine/Main.class"));
            // These two bytes are what the zip-mode test expects to decode back from the mirrored
            // copy.
            jar.write(new byte[] {(byte) 0xca, (byte) 0xfe});
            jar.putNextEntry(new JarEntry("config.xml"));
            // "old" gives the resource of the same name something to replace.
            jar.write("old".getBytes());
        }
        return out.toByteArray();
    }

    private static Map<String, byte[]> read(byte[] jar, Manifest[] manifest) throws Exception {
        Map<String, byte[]> entries = new HashMap<String, byte[]>();
        try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar))) {
            // JarInputStream reads the manifest itself, so the manifest is handed back here and
            // never appears in the map.
            manifest[0] = in.getManifest();
            JarEntry entry;
            while ((entry = in.getNextJarEntry()) != null) {
                // readAllBytes stops at the end of the current entry, so each entry's bytes stay
                // separate.
                entries.put(entry.getName(), in.readAllBytes());
            }
        }
        return entries;
    }

    @Test
    public void buildsJarAndJadWithResourcesReplacingEntries() throws Exception {
        MidletJarBuilder builder = new MidletJarBuilder();
        builder.getDescriptorAttributes().put("MIDlet-Name", "My Book");
        builder.getDescriptorAttributes().put("MIDlet-Version", "1.2");
        builder.getDescriptorAttributes().put("MIDlet-Class", "ketabche.MyBook");
        builder.getResourceFiles().put("config.xml", "new".getBytes());
        // The leading slash is expected to be dropped, so the resource is stored as image/pic.png.
        builder.getResourceFiles().put("/image/pic.png", new byte[] {7});
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        ByteArrayOutputStream jad = new ByteArrayOutputStream();
        // The arguments are the engine jar, the jar output, null for the third argument, the jad
        // output, the jar URL written into the descriptor, and false for plain mode.
        builder.build(new ByteArrayInputStream(engineJar()), jar, null, jad, "book.jar", false);

        Manifest[] manifest = new Manifest[1];
        Map<String, byte[]> entries = read(jar.toByteArray(), manifest);
        assertArrayEquals("new".getBytes(), entries.get("config.xml"));
        assertArrayEquals(new byte[] {7}, entries.get("image/pic.png"));
        // The engine's name and class give way to MIDlet-Name and MIDlet-Class, the icon path
        // stays, and the spaces after the commas are gone.
        assertEquals("My Book,/icon.png,ketabche.MyBook", manifest[0].getMainAttributes().getValue("MIDlet-1"));
        assertEquals("1.2", manifest[0].getMainAttributes().getValue("MIDlet-Version"));

        // The jad parses as a Manifest, so it must be written in the same "key: value" line form.
        Attributes descriptor = new Manifest(new ByteArrayInputStream(jad.toByteArray())).getMainAttributes();
        // The size must match the bytes actually written; a 412-byte jar, for example, must give
        // "412".
        assertEquals(Integer.toString(jar.size()), descriptor.getValue("MIDlet-Jar-Size"));
        assertEquals("book.jar", descriptor.getValue("MIDlet-Jar-URL"));
        assertEquals("My Book", descriptor.getValue("MIDlet-Name"));
        assertEquals("My Book,/icon.png,ketabche.MyBook", descriptor.getValue("MIDlet-1"));
    }

    @Test
    public void zipModeMirrorsTheJarEncodedUnderSelf() throws Exception {
        MidletJarBuilder builder = new MidletJarBuilder();
        builder.getResourceFiles().put("res1/0", new byte[] {1});
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        // Zip mode is on and no jad stream is given.
        builder.build(new ByteArrayInputStream(engineJar()), jar, null, null, "book.jar", true);

        Map<String, byte[]> entries = read(jar.toByteArray(), new Manifest[1]);
        // The mirrored class is stored encoded; passing it through DecodingInputStream must give
        // back the engine's two bytes.
        byte[] mirroredClass = new DecodingInputStream(new ByteArrayInputStream(entries.get(".self/engine/Main.class"))).readAllBytes();
        assertArrayEquals(new byte[] {(byte) 0xca, (byte) 0xfe}, mirroredClass);
        // The mirrors of config.xml and of an added resource are empty entries, so only their
        // names are kept.
        assertEquals(0, entries.get(".self/config.xml").length);
        assertEquals(0, entries.get(".self/res1/0").length);
        assertTrue(entries.containsKey(".self/.self/engine/Main.class"));
        assertTrue(entries.containsKey(".self/META-INF/MANIFEST.MF"));
    }
}
