package ir.belvovik.ketabche;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

final class DialogCloseAction extends AbstractAction
{

   final JDialog dialog;

   DialogCloseAction(JDialog dialog)
   {
      super();
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      // Sends WINDOW_CLOSING instead of disposing, so the dialog's own close handling runs.
      dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
   }
}
