package ir.belvovik.tools.index;

import java.util.Comparator;

/**
 * Orders words by each character's position in the sort-order string, after mapping variants to
 * base characters and skipping characters found in neither.
 */
class PersianWordComparator implements Comparator {

    final PageIndex pageIndex;
    PersianWordComparator(PageIndex pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int compareWords(String o1, String o2) {
        char[] word1 = o1.toCharArray();
        char[] word2 = o2.toCharArray();

        int count1 = word1.length;
        int count2 = word2.length;
        int i, j;
        int c1, c2, c3, c4;

        // i and j advance separately because a skipped character consumes only its own word.
        for (i = 0, j = 0; (i < word1.length && j < word2.length); ) {
            // try to search c1, c2
            c1 = " \"'`,\u060c-./\\_~0123456789a\u00e4bcdefghijklmno\u00f6pqrs\u00dftu\u00fcvwxyz\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u06cc\u0621"
                    .indexOf(word1[i]);
            if (c1 < 0) {
                // map an upper-case or variant character to its base form
                c3 = "A\u00c4BCDEFGHIJKLMNO\u00d6PQRSTU\u00dcVWXYZ\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9\u0622\u0623\u0625\u0626\u064a\u0643"
                        .indexOf(word1[i]);
                // The variant string and the base string are parallel: the character at index k of
                // one maps to index k of the other.
                if (c3 > -1) {
                    c1 = " \"'`,\u060c-./\\_~0123456789a\u00e4bcdefghijklmno\u00f6pqrs\u00dftu\u00fcvwxyz\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u06cc\u0621"
                            .indexOf("a\u00e4bcdefghijklmno\u00f6pqrstu\u00fcvwxyz0123456789\u0627\u0627\u0627\u06cc\u06cc\u06a9"
                            .charAt(c3));
                }
            }
            // if we didn't found a known character in c1
            if (c1 < 0) {
                // jump to next character and handle it as it doesn't exists (means, ignore)
                i++;
                count1--;
                continue;
            }

            c2 = " \"'`,\u060c-./\\_~0123456789a\u00e4bcdefghijklmno\u00f6pqrs\u00dftu\u00fcvwxyz\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u06cc\u0621"
                    .indexOf(word2[j]);
            if (c2 < 0) {
                // map an upper-case or variant character to its base form
                c4 = "A\u00c4BCDEFGHIJKLMNO\u00d6PQRSTU\u00dcVWXYZ\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9\u0622\u0623\u0625\u0626\u064a\u0643"
                        .indexOf(word2[j]);
                if (c4 > -1) {
                    c2 = " \"'`,\u060c-./\\_~0123456789a\u00e4bcdefghijklmno\u00f6pqrs\u00dftu\u00fcvwxyz\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u06a9\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u06cc\u0621"
                            .indexOf("a\u00e4bcdefghijklmno\u00f6pqrstu\u00fcvwxyz0123456789\u0627\u0627\u0627\u06cc\u06cc\u06a9"
                            .charAt(c4));
                }
            }
            // if we didn't found a known character in c2
            if (c2 < 0) {
                // jump to next character and handle it as it doesn't exists (means, ignore)
                j++;
                count2--;
                continue;
            }

            // Ranks are indexOf positions, so the sign follows the sort-order string, not
            // character code values.
            if (c1 != c2) {
                return c1 - c2;
            }

            i++;
            j++;
        }

        // Only skips made before either word ran out are subtracted; example: "a!b" vs "ab" gives
        // 0, but "ab" vs "ab!" gives -1.
        return count1 - count2;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareWords((String) o1, (String) o2);
    }
}
