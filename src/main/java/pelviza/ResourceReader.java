/*
 * Returns the bytes of a resource found by name.
 */
package pelviza;

public interface ResourceReader {
    byte[] loadBytes(String name);
}
