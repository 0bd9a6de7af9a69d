/*
 * Builds a word index: text is split into normalized words, and each word maps to a tab-joined
 * list of values in a shared entries map. Callers may first load exclude and include lists, then
 * feed data through addText or addEntry. buildIndex then sorts the keys with PersianWordComparator
 * and cuts them into pages of 400 records. Beside the pages it returns a page directory, metadata,
 * and the character tables that the sort uses.
 */
package ir.belvovik.tools.index;

import ir.belvovik.text.StringReplacer;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PageIndex {
    private final static Logger logger = Logger.getLogger(PageIndex.class.getName());

    // characters that will be used in indexer
    private String chars = " 'a\u00e4bcdefghijklmno\u00f6pqrs\u00dftu\u00fcvwxyz" +
            "0123456789" +
            "\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9" +

            "\u0622\u0623\u0625"

            + "\u0627\u0628\u067E"
            + "\u062A\u062B\u062C\u0686\u062D\u062E"
            + "\u062F\u0630\u0631\u0632\u0698"
            + "\u0633\u0634"
            + "\u0635\u0636\u0637\u0638\u0639\u063A"
            + "\u0641\u0642\u06a9\u06af"
            + "\u0644\u0645\u0646\u0648"
            + "\u0647\u06cc"
            + "\u0626\u0621"

            // ===========================DIACRITICALS=======================
            + "\u064b\u064c\u064d\u064e\u064f\u0650\u0651";

    // character order used for sorting
    private final String sortOrder = " \"'`,\u060c-./\\_~" +
            "0123456789" +

            "a\u00e4bcdefghijklmno\u00f6pqrs\u00dftu\u00fcvwxyz" +

            "\u0627\u0628\u067E"
            + "\u062A\u062B\u062C\u0686\u062D\u062E"
            + "\u062F\u0630\u0631\u0632\u0698"
            + "\u0633\u0634"
            + "\u0635\u0636\u0637\u0638\u0639\u063A"
            + "\u0641\u0642\u06a9\u0643\u06af"
            + "\u0644\u0645\u0646\u0648\u0624\u0647\u06cc\u0621";

    // separates the values stored under one index
    private String separator = "\t";
    /**
     * Keys are lower-cased, filtered words. Each value is a single string holding every accepted
     * value for that key, joined by the separator in arrival order.
     */
    private Map entries = new HashMap();

    /**
     * Holds whole lines from loadExcludes; an index equal to any of them is never stored.
     */
    private List excludes = new ArrayList();
    /**
     * Holds whole lines from loadIncludes; addText indexes each line that occurs inside the text.
     */
    private List includes = new ArrayList();

    // minimum of letters in a word
    private int minLetters = 3;

    // minimum length of a value
    private int minValueLength = 3;

    /**
     * Appends each UTF-8 line of the file, so repeated calls accumulate. Any failure, including a
     * missing file, is logged and swallowed, and lines read before the error stay in the list.
     */
    public void loadExcludes(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                excludes.add(line);
            }

        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in load exclude list", ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
    }

    /**
     * Loads lines the same way as loadExcludes. An empty line matches every text in addText, but
     * addEntry then drops it as an empty index.
     */
    public void loadIncludes(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                includes.add(line);
            }

        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error in load include list", ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
    }

    public void addEntry(String index, String value) {
        addEntry(index, value, true);
    }

    /**
     * Null arguments throw and empty ones are ignored. The index must then pass the exclude list,
     * the letter count and the value length before it is merged.
     */
    public void addEntry(String index, String value, boolean filter) {
        if (index == null) {
            throw new IllegalArgumentException("" + index);
        }
        if (value == null) {
            throw new IllegalArgumentException("" + value);
        }
        if (index.length() == 0 || value.length() == 0) {
            return;
        }

        // Compared before lower-casing and filtering, so an exclude line must match the raw index
        // exactly, case included.
        if (excludes.size() > 0 && excludes.contains(index)) {
            return;
        }

        String realIndex = index.toLowerCase();

        // Works on a local copy, so the field stays unescaped for the CHARS output. The escaping
        // lets the set sit inside the negated character class below.
        String chars = this.chars;
        char[] specialChars = new char[]{'[', ']', '{', '}', '(', ')'};
        for (char specialChar : specialChars) {
            chars = StringReplacer.replace(chars, "" + specialChar, "\\" + specialChar);
        }

        if (filter) {
            // Deletes whitespace, ASCII punctuation, the Arabic comma, the zero-width non-joiner
            // and the no-break space, so "don't" becomes "dont".
            realIndex = realIndex.replaceAll("[\\s\u060c,.;:'\"/|\\\\?\\-_!@#$%^&*()\\[\\]{}<>+=`~\u200c\u00a0]", "");
        }

        // count the known letters
        int letters = realIndex.replaceAll("[^" + chars + "]", "").length();
        // don't store words that has less than n characters
        if (letters < minLetters) {
            // Example: "A-1!" becomes "a1", which has two known characters, below the default of
            // three, so it is dropped.
            return;
        }

        // skip too short values as well
        if (value.length() < minValueLength) {
            return;
        }

        // A value already stored, whole between separators, is not appended again; new values go
        // at the end in arrival order.
        if (entries.containsKey(realIndex)) {
            String oldValue = (String) entries.get(realIndex);
            // Padding with the separator forces a whole-field match. With old value "p1\tp2", the
            // value "p2" is skipped, while "p" is appended to give "p1\tp2\tp".
            if ((separator + oldValue + separator).indexOf(separator + value + separator) >= 0) {
                return;
            }
            value = oldValue + separator + value;
        }
        entries.put(realIndex, value);
    }

    /**
     * Text must be non-null. Include phrases go in unfiltered, and single words go in filtered.
     */
    public void addText(String text, String value) {
        if (value == null) {
            throw new IllegalArgumentException("illegal value: " + value);
        }
        if (text.length() == 0 || value.length() == 0) {
            return;
        }

        if (includes.size() > 0) {
            for (Iterator it = includes.iterator(); it.hasNext(); ) {
                String include = (String) it.next();
                if (text.contains(include)) {
                    // With filter false, spaces and punctuation inside the phrase stay in the key,
                    // but the exclude list and the minimum lengths still apply.
                    addEntry(include, value, false);
                }
            }
        }

        // Splits on the same set that addEntry strips; adjacent separators give empty strings,
        // which the length check discards.
        String[] words = text.split("[\\s\u060c,.;:'\"/|\\\\?\\-_!@#$%^&*()\\[\\]{}<>+=`~\u200c\u00a0]");
        for (int i = 0; i < words.length; i++) {
            String word = words[i].trim();
            if (word.length() > 1)
                addEntry(word, value);
        }
    }

    /**
     * Builds the paged index: page numbers and the "i", "INDEX" and "CHARS" keys mapped to their encoded bytes.
     *
     * @param encoding charset used to encode the output
     * @return the encoded pages and index data
     */
    public HashMap buildIndex(String encoding) throws UnsupportedEncodingException {
        List keys = new ArrayList();

        // collect the keys whose values are not too large
        for (Iterator it = entries.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            // Values of 20480 characters or more are reported and left out of the output, but they
            // stay in entries.
            if (((String) entries.get(key)).length() < 20 * 1024) {
                keys.add(key);
            } else {
                System.out.println("remove index: " + key + " size: " + ((String) entries.get(key)).length());
            }
        }
        // Ranks characters by their position in a table equal to sortOrder, maps upper-case and
        // variant letters to base forms, and skips unknown characters.
        Collections.sort(keys, new PersianWordComparator(this));

        HashMap output = new HashMap();
        StringBuilder pageValue = new StringBuilder();

        // Records the first key of each page with its sorted position, plus the last key on a line
        // of its own.
        StringBuilder index = new StringBuilder();
        int pageIndex = 0;
        int recordIndex = 0;

        int maxRecordSize = 0;
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);

            String value = (String) entries.get(key);
            pageValue.append(key).append('\t').append(value).append("\n");

            if (recordIndex == 0) {
                index.append(key).append("\t").append(i).append("\n");
            } else if (i == keys.size() - 1) {
                index.append(key).append("\n");
            }

            // Example: 900 keys give pages "0", "1" and "2" holding 400, 400 and 100 records, and
            // pageIndex ends at 3. With no keys, no page is written.
            if (++recordIndex >= 400 || i == keys.size() - 1) {
                output.put(Integer.toString(pageIndex), pageValue.toString().getBytes(encoding));

                pageIndex++;
                pageValue.setLength(0);
                recordIndex = 0;
            }

            // track the longest value
            if (value.length() > maxRecordSize) {
                maxRecordSize = value.length();
            }
        }

        // The reported maximum is capped at 1024, even though paged values can reach 20479
        // characters.
        maxRecordSize = Math.min(maxRecordSize, 1024);

        // page metadata
        StringBuilder config = new StringBuilder();
        config.append("version").append("=").append("1").append("\n");
        config.append("page_number").append("=").append(pageIndex).append("\n");
        config.append("record_count").append("=").append(keys.size()).append("\n");
        config.append("max_record_size").append("=").append(maxRecordSize).append("\n");

        output.put("i", index.toString().getBytes(encoding));
        output.put("INDEX", config.toString().getBytes(encoding));

        // Four lines: the sort order, the index characters, then the variant characters and their
        // base forms. The last two pair up by position, 45 each, just as PersianWordComparator
        // maps them.
        StringBuilder charsDefinition = new StringBuilder();
        charsDefinition.append(sortOrder).append("\n");
        charsDefinition.append(chars).append("\n");
        charsDefinition.append("A\u00c4BCDEFGHIJKLMNO\u00d6PQRSTU\u00dcVWXYZ\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9\u0622\u0623\u0625\u0626\u064a\u0643")
                .append("\n");
        charsDefinition.append("a\u00e4bcdefghijklmno\u00f6pqrstu\u00fcvwxyz0123456789\u0627\u0627\u0627\u06cc\u06cc\u06a9")
                .append("\n");
        if (charsDefinition.length() > 0) {
            output.put("CHARS", charsDefinition.toString().getBytes(encoding));
        }

        return output;
    }
}
