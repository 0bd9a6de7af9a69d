/*
 * Runnable that builds a new LanguageDialog for the stored Main and shows it each time it runs.
 */
package ir.belvovik.ketabche;

import ir.belvovik.ketabche.editor.LanguageDialog;

class LanguageDialogLauncher implements Runnable
{
   final Main main;

   LanguageDialogLauncher(Main main)
   {
      this.main = main;
   }

   public void run()
   {
      (new LanguageDialog(main)).setVisible(true);
   }
}
