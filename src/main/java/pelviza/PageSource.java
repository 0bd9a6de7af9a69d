/*
 * Gives the contents of one page, looked up by number, as a map.
 */
package pelviza;

import java.util.Map;

public interface PageSource {
    Map getPage(int page);
}
