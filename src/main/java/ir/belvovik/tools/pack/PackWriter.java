/*
 * Packs the stored items into numbered pages and builds an index over them. buildPackets sorts
 * items by name and appends their bytes into pages keyed "0", "1" and on, letting an item run over
 * into the next page. It notes each item's page and start offset. writeIndexAndPages then adds
 * three kinds of packet. INDEX holds properties. Record pages "i0", "i1" and on list each item's
 * name, page, offset, size and extra fields. The "i" packet names the first record of each record
 * page. All packets come back in one map.
 */
package ir.belvovik.tools.pack;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import ir.belvovik.tools.encoding.WrappingOutputStream;

public class PackWriter extends ItemStore {
    private int packetSize, indexSize;
    private WrappingOutputStream indexFilter;

    public PackWriter() {
    }

    public PackWriter(WrappingOutputStream indexFilter) {
        this.indexFilter = indexFilter;
    }

    @Override
    public HashMap buildPackets() throws IOException {
        // Computed on the first call and kept afterwards, since the clamped result is never zero.
        // It is a hundredth of all content bytes, held between 10240 and 30720; the printed figure
        // is the value before clamping. For example, 2,000,000 bytes give 20000, and 500,000 bytes
        // give 5000, raised to 10240.
        if (packetSize <= 0) {
            int totalSize = 0;
            byte[] bytes;
            for (Object[] data : (Collection<Object[]>) items.values()) {
                bytes = (byte[]) data[1];
                totalSize += bytes.length;
            }
            packetSize = totalSize / 100;
            System.out.println("packet_size: " + packetSize);
            packetSize = Math.min(packetSize, 30 * 1024);
            packetSize = Math.max(packetSize, 10 * 1024);
        }
        if (indexSize <= 0) {
            // Records per record page: one fifteenth of the item count, held between 100 and 500.
            // For example, 3000 items give 200.
            indexSize = size() / 15;
            indexSize = Math.min(indexSize, 500);
            indexSize = Math.max(indexSize, 100);
        }
        HashMap packets = new HashMap();
        ByteArrayOutputStream packetsWriter = new ByteArrayOutputStream();
        List list = new ArrayList();
        List sortedNames = new ArrayList(items.keySet());
        // Sorting makes page order and record order follow name order, so the first names listed
        // in "i" rise from one record page to the next.
        Collections.sort(sortedNames);
        int pageNumber = 0;
        String finalName, name, key;
        int offset = 0, length;
        byte[] data;
        Object[] objects;
        for (Object sortedName : sortedNames) {
            finalName = (String) sortedName;
            key = Integer.toString(pageNumber);
            objects = (Object[]) items.get(finalName);
            data = (byte[]) objects[1];
            list.add(new PackEntry(this, key, offset, objects));
            for (int tempOffset = 0; tempOffset < data.length; tempOffset += length) {
                // A page is closed only when more bytes are waiting and it is full, so every page
                // but the last holds exactly packetSize bytes.
                if (offset >= packetSize) {
                    name = Integer.toString(pageNumber++);
                    packetsWriter.flush();
                    packets.put(name, packetsWriter.toByteArray());
                    packetsWriter.reset();
                    offset = 0;
                }
                // For example, with packetSize 10240, offset 9000 and a 3000-byte item, 1240 bytes
                // end this page and the remaining 1760 start the next one.
                length = Math.min(data.length - tempOffset, packetSize - offset);
                packetsWriter.write(data, tempOffset, length);
                offset += length;
            }
        }
        // The last page is always stored, even empty when there are no items. Afterwards
        // pageNumber equals the number of pages.
        finalName = Integer.toString(pageNumber++);
        packets.put(finalName, packetsWriter.toByteArray());
        writeIndexAndPages(packets, list, pageNumber);
        return packets;
    }

    private void writeIndexAndPages(HashMap packets, List list, int pageCount) throws IOException {
        ByteArrayOutputStream indexWriter = new ByteArrayOutputStream();
        // Only INDEX and the "i" list go through indexFilter. The "i<n>" record pages are plain
        // UTF-8.
        OutputStreamWriter out = new OutputStreamWriter(indexFilter == null ? indexWriter : indexFilter.setSink(indexWriter), "UTF-8");
        try {
            // Number of record pages, rounded up. For example, 250 records with indexSize 100 give
            // 2 + 1 = 3.
            int indexNumber = (list.size() / indexSize) + (list.size() % indexSize == 0 ? 0 : 1);
            Properties properties = new Properties();
            properties.put("version", "1");
            properties.put("packet_size", Integer.toString(packetSize));
            properties.put("record_count", Integer.toString(list.size()));
            properties.put("index_size", Integer.toString(indexSize));
            properties.put("index_number", Integer.toString(indexNumber));
            properties.put("page_number", Integer.toString(pageCount));
            // Attributes are put after the built-in keys, so a like-named attribute replaces one;
            // entries with a null value are left out.
            if (getAttributes() != null) {
                for (String key : (Set<String>) getAttributes().keySet()) {
                    String value = (String) getAttributes().get(key);
                    if (value != null) {
                        properties.put(key, value);
                    }
                }
            }
            properties.store(out, "");
            out.flush();
            indexWriter.flush();
            packets.put("INDEX", indexWriter.toByteArray());
        } finally {
            out.close();
            indexWriter.close();
        }
        ByteArrayOutputStream indexOs = new ByteArrayOutputStream();
        // indexFilter gets a second sink here, after the INDEX writer has been closed in the
        // finally block.
        OutputStreamWriter osw = new OutputStreamWriter(indexFilter == null ? indexOs : indexFilter.setSink(indexOs), "UTF-8");
        BufferedWriter writer = new BufferedWriter(osw);
        ByteArrayOutputStream recordWriter = new ByteArrayOutputStream();
        OutputStreamWriter rwOsw = new OutputStreamWriter(recordWriter, "UTF-8");
        BufferedWriter recordOut = new BufferedWriter(rwOsw);
        int firstIndex = 0, pageNo = 0, count = 1;
        for (int i = 0; i < list.size(); i++) {
            PackEntry entry = (PackEntry) list.get(i);
            recordOut.write(entry.data[0].toString());
            recordOut.write('\t');
            // Page, offset and size go through encodeIndex or encodeSize before being written as
            // decimal text.
            recordOut.write(Integer.toString(encodeIndex(Integer.parseInt(entry.name))));
            recordOut.write('\t');
            recordOut.write(Integer.toString(encodeSize(entry.offset)));
            recordOut.write('\t');
            recordOut.write(Integer.toString(encodeSize(entry.getSize())));
            // Fields from data[2] on (type, the null slot, attributes) are written tab-separated
            // until no later field has text. A null before a later value becomes an empty field.
            // For example, {name, bytes, "img", null, "x"} adds "img", "", "x", while {name,
            // bytes, null, null} adds nothing.
            for (int j = 2; j < entry.data.length; j++) {
                if (!hasValueFrom(entry.data, j)) {
                    break;
                }
                String field = (String) entry.data[j];
                recordOut.write('\t');
                recordOut.write(field == null ? "" : field);
            }
            recordOut.newLine();
            // count restarts at 0 and is raised at once, so every record page but the last has
            // indexSize lines. The last record always closes a page and adds its "i" line.
            if (count == indexSize || i == list.size() - 1) {
                writer.write(((PackEntry) list.get(firstIndex)).data[0].toString());
                writer.write('\t');
                writer.write(Integer.toString(pageNo));
                writer.newLine();
                firstIndex = i + 1;
                recordOut.flush();
                packets.put("i" + (pageNo++), recordWriter.toByteArray());
                recordWriter.reset();
                count = 0;
            }
            count++;
        }
        recordWriter.close();
        writer.flush();
        packets.put("i", indexOs.toByteArray());
    }

    /**
     * Both use a linear step followed by an XOR with a fixed constant, so a reader recovers the
     * value by undoing the XOR, then the addition, then the multiplication.
     */
    private int encodeIndex(int index) {
        return (index * 13 + 17) ^ 0x471543;
    }
    private int encodeSize(int index) {
        return (index * 3 + 11) ^ 0xfef443;
    }

    private boolean hasValueFrom(Object[] data, int start) {
        for (int i = start; i < data.length; i++) {
            if (data[i] != null && data[i].toString().length() > 0) {
                return true;
            }
        }
        return false;
    }
}
