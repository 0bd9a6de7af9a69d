package ir.belvovik.ketabche;

import ir.belvovik.ketabche.editor.LanguageDialog;

class MainWindowLauncher implements Runnable
{
   final Main main;

   MainWindowLauncher(Main main)
   {
      this.main = main;
   }

   /**
    * Each run builds and shows a new LanguageDialog from main.
    */
   public void run()
   {
      (new LanguageDialog(main)).setVisible(true);
   }
}
