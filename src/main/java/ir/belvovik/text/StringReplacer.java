package ir.belvovik.text;

/**
 * Plain string helpers: literal replacement, XML escaping and shortening of long names.
 */
public class StringReplacer {

	/**
	 * Replaces every occurrence of from in text by to, taking both literally.
	 */
	public static String replace(String text, String from, String to) {
		if (text == null || from == null || from.length() == 0) {
			return text;
		}
		StringBuilder result = new StringBuilder();
		int start = 0;
		int index;
		while ((index = text.indexOf(from, start)) >= 0) {
			result.append(text, start, index).append(to);
			start = index + from.length();
		}
		return result.append(text.substring(start)).toString();
	}

	/**
	 * Escapes the five XML special characters, so the text can stand inside an element.
	 */
	public static String escapeXml(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder result = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': result.append("&amp;"); break;
			case '<': result.append("&lt;"); break;
			case '>': result.append("&gt;"); break;
			case '"': result.append("&quot;"); break;
			case '\'': result.append("&apos;"); break;
			default: result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Cuts a text longer than max characters to max, putting "..." in place of its middle.
	 */
	public static String shorten(String text, int max) {
		if (text == null || text.length() <= max) {
			return text;
		}
		int tail = (max - 3) / 2;
		int head = max - 3 - tail;
		return text.substring(0, head) + "..." + text.substring(text.length() - tail);
	}
}
