package ir.belvovik.ketabche;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

final class CurrentDirectoryUpdater
implements ActionListener
{
   final JFileChooser chooser;

   CurrentDirectoryUpdater(JFileChooser filechooser)
   {
      this.chooser = filechooser;
   }

   /**
    * Copies the chooser's directory into the static Main.l_curDir on every action, whether
    * approve or cancel.
    */
   public void actionPerformed(ActionEvent event)
   {
      Main.l_curDir = this.chooser.getCurrentDirectory();
   }
}
