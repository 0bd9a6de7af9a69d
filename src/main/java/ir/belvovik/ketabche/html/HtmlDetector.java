/*
 * Treats a string as HTML when it starts with "<html>" exactly, or starts with "<?xml" and
 * contains "<html>" later. The check is case-sensitive.
 */
package ir.belvovik.ketabche.html;

public class HtmlDetector
{
	public final static boolean isHtml(final String str)
	{
		if (str == null)
			return false;
		if (str.startsWith("<html>"))
			return true;
		if (str.startsWith("<?xml"))
		{
			if (str.indexOf("<html>") > 0)
				return true;
		}
		return false;
	}
}
