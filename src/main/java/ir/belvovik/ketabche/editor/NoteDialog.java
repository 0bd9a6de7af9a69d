/*
 * Modal notice with a localized message, four link labels, OK and Cancel buttons and a "do not
 * show again" box, centered on the screen. Whether it appears is kept in the user Preferences key
 * "require". setDismissed writes that key and isRequired reads it, defaulting to true.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.ketabche.Main;
import ir.belvovik.ui.LinkLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class NoteDialog extends JDialog {

    /**
     * Package-private, so the toggle listener handed this dialog can read its state.
     */
    JCheckBox doNotShowAgain;

    public NoteDialog(Frame parent) {
        super(parent, true);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        Localizer localizer = Localizer.getInstance();
        this.setTitle(localizer.getString("note"));

        JPanel textPanel = new JPanel();
        textPanel.setOpaque(true);
        textPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        textPanel.setBackground(Color.WHITE);
        // One column with five rows: the message goes in row 0 and each link label in rows 1 to 4.
        textPanel.setLayout(new MigLayout("", "[2777px]", "[17px][][][][]"));
        LinkLabel label0 = new LinkLabel(localizer.getString("note_message"));

        textPanel.add(label0, "cell 0 0,alignx left,aligny top");

        panel.add(textPanel, BorderLayout.CENTER);
        LinkLabel label1 = new LinkLabel(localizer.getString("note_message_link1"));


        textPanel.add(label1, "flowx,cell 0 1");
        LinkLabel label2 = new LinkLabel(localizer.getString("note_message_link2"));
        textPanel.add(label2, "cell 0 2");
        LinkLabel label3 = new LinkLabel(localizer.getString("note_message_link3"));
        textPanel.add(label3, "cell 0 3");
        LinkLabel label4 = new LinkLabel(localizer.getString("note_message_link4"));
        textPanel.add(label4, "cell 0 4");
        
        JPanel buttonsPanel = new JPanel();
        panel.add(buttonsPanel, BorderLayout.SOUTH);
        // The spaces pad the button text to widen the OK and Cancel buttons.
        JButton ok = new JButton("     " + localizer.getString("ok") + "      ");
        // The three controls hand this dialog to their listeners, which act on it through its
        // package-level members.
        ok.addActionListener(new HideWindowListener(this));
        buttonsPanel.add(ok);
        JButton cancel = new JButton("  " + localizer.getString("cancel") + "    ");
        cancel.addActionListener(new ExitListener(this));
        buttonsPanel.add(cancel);
        doNotShowAgain = new JCheckBox(localizer.getString("do_not_show_again"));
        doNotShowAgain.addActionListener(new OptionToggleListener(this));
        buttonsPanel.add(doNotShowAgain);

        getContentPane().add(panel, BorderLayout.CENTER);

        // Setting the minimum size also enlarges the window to at least 500x300, since pack is
        // never called; that size is used to center it below.
        setMinimumSize(new Dimension(500, 300));

        Main.applyDefaultStyle(this);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers on the screen rather than the parent. Example: on a 1920x1080 screen, a 500x300
        // dialog lands at (710, 390).
        setLocation((int) (screenSize.getWidth() - getWidth()) / 2, (int) (screenSize.getHeight() - getHeight()) / 2);
    }

    /**
     * Stores the inverse of dismissed, so dismissing writes require=false. flush pushes the value
     * to the store at once, and failures are only printed.
     */
    final void setDismissed(boolean dismissed) {
        try {
            Preferences prefs = Preferences.userNodeForPackage(NoteDialog.class);
            prefs.putBoolean("require", !dismissed);
            prefs.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True until something stores false, so the note shows on the first run.
     */
    public static boolean isRequired() {
        return Preferences.userNodeForPackage(NoteDialog.class).getBoolean("require", true);
    }
}
