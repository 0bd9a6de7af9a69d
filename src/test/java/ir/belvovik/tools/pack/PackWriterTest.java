/*
 * Checks the byte encoding and the page pack that PackWriter builds. The first test pushes all 256
 * byte values through EncodingOutputStream and back through DecodingInputStream. The second adds
 * two items and checks the 10 KiB pages, the decoded INDEX properties, and the plain and encoded
 * record packets.
 */
package ir.belvovik.tools.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ir.belvovik.tools.decoding.DecodingInputStream;
import ir.belvovik.tools.encoding.EncodingOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.junit.Test;

/** The page pack of a book's items, with its encoded index. */
public class PackWriterTest {

    /**
     * Reads the whole encoded array back through DecodingInputStream, so the assertions can
     * compare plain bytes.
     */
    private static byte[] decode(byte[] bytes) throws Exception {
        return new DecodingInputStream(new ByteArrayInputStream(bytes)).readAllBytes();
    }

    @Test
    public void encodingRoundTripsEveryByte() throws Exception {
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new EncodingOutputStream(out).write(all);
        // The encoding doubles the size, so 256 input bytes come out as 512.
        assertEquals(512, out.size());
        assertArrayEquals(all, decode(out.toByteArray()));
    }

    @Test
    public void itemsRunAcrossPagesAndIndexRecordsPointAtThem() throws Exception {
        PackWriter writer = new PackWriter(new EncodingOutputStream());
        byte[] big = new byte[15 * 1024];
        Arrays.fill(big, (byte) 'x');
        writer.addItem("2.txt", big, "Second");
        writer.addItem("1.htm", "<html/>".getBytes(), "First");
        writer.getAttributes().put("market_code", "AB12");
        // Items are laid out sorted by name, so the 7-byte "1.htm" takes offsets 0 to 7 and the 15
        // KiB "2.txt" takes offsets 7 to 15367.
        HashMap packets = writer.buildPackets();

        assertEquals(10 * 1024, ((byte[]) packets.get("0")).length);
        // The second page holds the rest: 15367 - 10240 = 5127 bytes.
        assertEquals(7 + 15 * 1024 - 10 * 1024, ((byte[]) packets.get("1")).length);
        Properties index = new Properties();
        index.load(new ByteArrayInputStream(decode((byte[]) packets.get("INDEX"))));
        assertEquals("2", index.getProperty("record_count"));
        assertEquals("2", index.getProperty("page_number"));
        assertEquals("AB12", index.getProperty("market_code"));
        // Only the .htm item appears in the encoded "i" packet.
        assertEquals("1.htm\t0\n", new String(decode((byte[]) packets.get("i")), "UTF-8"));
        String[] records = new String((byte[]) packets.get("i0"), "UTF-8").split("\n");
        // Both records start on page 0 (offsets 0 and 7), so they share one page value, 13*0+17
        // XORed with the mask.
        int page = (13 * 0 + 17) ^ 0x471543;
        // Each offset n is written as 3n+11 XORed with a second mask, here for start 0 and end 7.
        assertEquals("1.htm\t" + page + "\t" + ((3 * 0 + 11) ^ 0xfef443) + "\t" + ((3 * 7 + 11) ^ 0xfef443) + "\tFirst", records[0]);
        assertEquals("2.txt\t" + page + "\t" + ((3 * 7 + 11) ^ 0xfef443) + "\t" + ((3 * big.length + 11) ^ 0xfef443) + "\tSecond", records[1]);
    }
}
