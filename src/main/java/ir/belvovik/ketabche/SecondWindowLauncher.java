package ir.belvovik.ketabche;

import ir.belvovik.ketabche.editor.MainFrame;

class SecondWindowLauncher implements Runnable
{
   final Main main;

   SecondWindowLauncher(Main main)
   {
      this.main = main;
   }

   /**
    * Each run creates and shows a fresh MainFrame.
    */
   public void run()
   {
	   (new MainFrame()).setVisible(true);
   }
}
