/*
 * Stand-in for the outside archive library's entry: a name and its bytes.
 */
package ir.archive.zip.core;

public class ArchiveEntry {

	final String name;
	final byte[] data;

	public ArchiveEntry(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}
}
