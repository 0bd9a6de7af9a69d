/*
 * Runnable that creates a new MainFrame and makes it visible each time run is called.
 */
package ir.belvovik.ketabche;

import ir.belvovik.ketabche.editor.MainFrame;

class MainWindowLauncher implements Runnable
{
   final Main main;

   MainWindowLauncher(Main main)
   {
      this.main = main;
   }

   public void run()
   {
	   (new MainFrame()).setVisible(true);
   }
}
