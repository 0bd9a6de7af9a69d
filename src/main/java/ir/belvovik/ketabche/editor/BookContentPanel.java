package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.ListNode;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A dynamic panel that hosts EditorPanel for plain text documents and TagListEditor
 * for HTML-format documents.
 */
public class BookContentPanel extends JPanel {

    private pelviza.items.html.TagListEditor htmlView;
    /**
     * After any setBook, exactly one of editor and htmlView is non-null: plain text gets an
     * editor, HTML gets htmlView.
     */
    private EditorPanel editor = new EditorPanel();
    ListNode book;
    ir.belvovik.ketabche.TreeArchive archive;

    /**
     * Creates a new instance of BookContentPanel
     */
    public BookContentPanel() {
    	super(new BorderLayout());
    }

    public void saveContent() {
        // save basic editor
        if (editor != null) {
            editor.save();
        }

        // save HTML editor
        if (htmlView != null && book != null) {
            // The view is committed before export so the sink receives its latest state. Export
            // errors are printed and shown, and not rethrown.
            pelviza.items.html.Html html = (pelviza.items.html.Html) htmlView.getValue();
            HtmlEntryWriter htmlSink = new HtmlEntryWriter(this, html);
            htmlView.commit();
            try {
				html.export(htmlSink);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "Error in saving item.", "error", JOptionPane.ERROR_MESSAGE);
			}
        }
    }

    /**
     * An HTML view always counts as unsaved, because no change tracking is kept for it.
     */
    public boolean hasUnsavedChanges() {
    	if (editor != null) {
    		return editor.hasChanges();
    	} else if (htmlView != null) {
    		return true;
    	}
    	return false;
    }

    public void setBook(ListNode book) {
    	// A null book leaves the current view and book in place.
    	if (book == null) {
    		return;
    	}
        this.book = book;
        if (ir.belvovik.ketabche.html.HtmlDetector.isHtml(book.getDescription())) {
            editor = null;
            htmlView = new pelviza.items.html.TagListEditor(new BookImageSource(this), true);
            pelviza.items.html.Html html = new pelviza.items.html.Html();
            NodeContentProvider contentProvider = new NodeContentProvider(this, book);
            html.getData().setTitle(book.getTitle());
            pelviza.ItemCollection col = new pelviza.ItemCollection(html);
            col.getItems().add("fack");
            try {
				html.importFrom(col, contentProvider);
	            htmlView.setValue(html);
			} catch (Exception e) {
				e.printStackTrace();
				// HTML that cannot be read is shown as plain text, so no save writes a part of it.
				editor = new EditorPanel();
				editor.setBook(book);
				htmlView = null;
			}
            // removeAll keeps a single child in the centre. updateUI then refreshes after the
            // swap.
            removeAll();
            add(htmlView != null ? htmlView : editor, BorderLayout.CENTER);
        } else {
            editor = new EditorPanel();
            editor.setBook(book);
            htmlView = null;
            removeAll();
            add(editor, BorderLayout.CENTER);            

        }
        updateUI();
    }

    public void setArchive(ir.belvovik.ketabche.TreeArchive archive) {
        this.archive = archive;
    }
}
