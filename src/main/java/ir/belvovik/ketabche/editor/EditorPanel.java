/*
 * Edits one ListNode as plain text: setBook loads the node's title and description into a field
 * and a text area, and save writes both back. A shared document listener raises the modified flag
 * on any edit, and hasChanges reports it only while a node is set. Toolbar toggles switch line
 * wrap, which is stored in preferences under "warp", and text direction, which starts
 * right-to-left when the "language" preference is "fa" or "ar". A label under the text shows the
 * character count against 10000.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.ListNode;
import ir.belvovik.ketabche.Main;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * This class implements a simple panel with a JTextArea for editing book contents
 */
public class EditorPanel extends JPanel {
    /**
     * Shared with the wrap and direction listeners, which log their failures here.
     */
    static final Logger LOGGER = Logger.getLogger(EditorPanel.class.getName());

    private ListNode book;
    /**
     * Set by EditorDocumentListener on any edit of the title or the text, and cleared by setBook
     * and save.
     */
    boolean modified = false;

    /**
     * Preference node of Main's package, read in the constructor for wrap and language and written
     * by WrapToggleListener.
     */
    Preferences prefs = Preferences.userNodeForPackage(Main.class);

    /**
     * Creates new form EditorPanel
     */
    public EditorPanel() {
        // Must run before the wiring below, which uses the fields it creates; otherwise those
        // calls would hit null fields.
        initComponents();

        // One listener serves both documents, so an edit to either the title or the text marks the
        // panel modified.
        EditorDocumentListener listener = new EditorDocumentListener(this);
        titleField.getDocument().addDocumentListener(listener);
        textArea.getDocument().addDocumentListener(listener);

        wrapButton.addActionListener(new WrapToggleListener(this));
        DirectionToggleListener directionListener = new DirectionToggleListener(this);
        ltrButton.addActionListener(directionListener);
        rtlButton.addActionListener(directionListener);

        // setSelected fires no action event, so the stored wrap state (default false) is applied
        // to the text area by hand on the next line.
        wrapButton.setSelected(prefs.getBoolean("warp", false));
        textArea.setLineWrap(wrapButton.isSelected());
        String language = prefs.get("language", "fa");
        // Example: language "fa" or "ar" selects rtlButton and clears ltrButton; any other value,
        // such as "en", does the reverse.
        rtlButton.setSelected("fa".equals(language) || "ar".equals(language));
        ltrButton.setSelected(!rtlButton.isSelected());
        textArea.addKeyListener(new EditorKeyListener(this));
        // Replaces the label's initial text with the count for the empty text area, "0/10000".
        updateLengthLabel();
        Main.applyDefaultStyle(this);
    }



    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        Localizer tr = Localizer.getInstance();
        toolBar = new JToolBar();
        ltrButton = new JToggleButton();
        rtlButton = new JToggleButton();
        wrapButton = new JToggleButton();
        separator = new JToolBar.Separator();
        applyButton = new javax.swing.JButton();
        textPanel = new JPanel();
        topPanel = new JPanel();
        titleLabel = new JLabel();
        titleField = new JTextField();
        scrollPane = new JScrollPane();
        textArea = new JTextArea();
        lengthLabel = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        toolBar.setRollover(true);

        ltrButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/toolbar/ltr.png"))); // NOI18N
        ltrButton.setToolTipText(tr.getString("ltr"));
        ltrButton.setFocusable(false);
        ltrButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        ltrButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(ltrButton);

        rtlButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/toolbar/rtl.png"))); // NOI18N
        rtlButton.setToolTipText(tr.getString("rtl"));
        rtlButton.setFocusable(false);
        rtlButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        rtlButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(rtlButton);

        wrapButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/toolbar/warp.png"))); // NOI18N
        wrapButton.setToolTipText(tr.getString("warp"));
        wrapButton.setFocusable(false);
        wrapButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        wrapButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(wrapButton);

        toolBar.add(separator);

        applyButton.setIcon(new ImageIcon(getClass().getResource("/res/toolbar/apply.png")));
        applyButton.setToolTipText(tr.getString("apply"));
        applyButton.setFocusable(false);
        applyButton.setHorizontalTextPosition(SwingConstants.CENTER);
        applyButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // The apply button's action reaches handleApply through ApplyListener, which in turn
        // saves.
        applyButton.addActionListener(new ApplyListener(this));

        toolBar.add(applyButton);

        add(toolBar, java.awt.BorderLayout.PAGE_START);

        textPanel.setLayout(new java.awt.BorderLayout());

        topPanel.setLayout(new javax.swing.BoxLayout(topPanel, javax.swing.BoxLayout.LINE_AXIS));

        titleLabel.setText(tr.getString("title"));
        topPanel.add(titleLabel);
        topPanel.add(titleField);

        textPanel.add(topPanel, BorderLayout.PAGE_START);

        textArea.setColumns(20);
        textArea.setRows(5);
        scrollPane.setViewportView(textArea);

        textPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

        lengthLabel.setText("(0/2000)");
        textPanel.add(lengthLabel, java.awt.BorderLayout.PAGE_END);

        add(textPanel, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * The event is ignored; applying is the same as save.
     */
    void handleApply(ActionEvent evt) {
        save();
    }

    /**
     * Edits made while no node is set never count as changes.
     */
    public boolean hasChanges() {
        return modified && book != null;
    }

    /**
     * A null node clears both fields. setText fires document events that set modified, so the flag
     * must be reset after them, on the last line.
     */
    public void setBook(ListNode book) {
        this.book = book;
        titleField.setText(book == null ? "" : book.getTitle());
        textArea.setText(book == null ? "" : book.getDescription());
        updateLengthLabel();
        modified = false;
    }

    /**
     * Overwrites the node's title and description with the field contents; with no node, only the
     * flag is cleared.
     */
    public void save() {
        if (book != null) {
            book.setTitle(titleField.getText());
            book.setDescription(textArea.getText());
        }
        modified = false;
    }

    /**
     * Counts the text area's characters only, not the title. Example: 10001 characters give a dark
     * red "10001/10000" followed by the localized "editor.textsizeout" note inside an html label,
     * and 10000 characters give plain "10000/10000".
     */
    final void updateLengthLabel() {
        int length = textArea.getText().length();
        StringBuffer buf = new StringBuffer();

        // The limit is exceeded only above 10000, so exactly 10000 still shows in plain text.
        if (length > 10000) {
            buf.append("<html>");
            buf.append("<font color='").append("#880000").append("'>");
            buf.append(length).append("/").append(10000);
            buf.append("</font> ");
            buf.append(Localizer.getInstance().getString("editor.textsizeout"));
            buf.append("</html>");
        } else {
            buf.append(length).append("/").append(10000);
        }

        lengthLabel.setText(buf.toString());
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton applyButton;
    private javax.swing.JLabel lengthLabel;
    private javax.swing.JToolBar.Separator separator;
    private javax.swing.JLabel titleLabel;
    /**
     * Package-private, like rtlButton, textArea and wrapButton, so that the toggle listeners can
     * read and change them.
     */
    JToggleButton ltrButton;
    private javax.swing.JPanel textPanel;
    private javax.swing.JPanel topPanel;
    JToggleButton rtlButton;
    private javax.swing.JScrollPane scrollPane;
    JTextArea textArea;
    private javax.swing.JTextField titleField;
    private javax.swing.JToolBar toolBar;
    JToggleButton wrapButton;
    // End of variables declaration//GEN-END:variables
}
