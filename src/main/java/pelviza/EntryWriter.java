/*
 * Receives an entry as a name, a type and its bytes.
 */
package pelviza;

public interface EntryWriter {
    void putEntry(String name, String type, byte[] bytes);
}
