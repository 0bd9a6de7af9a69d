/*
 * Stand-in for the outside archive library's writer: it keeps the added entries and gives
 * each one's data passed through the filter stream.
 */
package ir.archive.zip.core;

import ir.belvovik.tools.encoding.WrappingOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ArchiveWriter {

	private final WrappingOutputStream filter;
	private final Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();

	public ArchiveWriter(WrappingOutputStream filter) {
		this.filter = filter;
	}

	public void add(ArchiveEntry entry) {
		entries.put(entry.name, entry.data);
	}

	/** A new map from each entry's name to its filtered data. */
	public Map getEntries() {
		Map<String, byte[]> filtered = new LinkedHashMap<String, byte[]>();
		for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				filter.setSink(out);
				filter.write(entry.getValue());
				filter.flush();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			filtered.put(entry.getKey(), out.toByteArray());
		}
		return filtered;
	}
}
