package ir.belvovik.ui;

import ir.belvovik.ketabche.Main;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;

/**
 * A label that shows its text; a click opens the http address found in the text in the browser.
 */
public class LinkLabel extends JLabel {

	private static final Pattern URL_PATTERN = Pattern.compile("https?://[^\\s<>\"]+");

	private String url;

	public LinkLabel(String text) {
		super(text);
		Matcher matcher = URL_PATTERN.matcher(text == null ? "" : text);
		if (matcher.find()) {
			url = matcher.group();
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					Main.openInBrowser(url);
				}
			});
		}
	}
}
