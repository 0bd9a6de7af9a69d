/*
 * Swing chooser filter that accepts every directory, so the user can still browse, and any file
 * whose lowercased name ends with a dot plus a listed extension.
 */
package ir.belvovik.ketabche;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter extends FileFilter
{
   final String description;
   final String extensions[];

   ExtensionFileFilter(String description, String[] extensions)
   {
      this.description = description;
      this.extensions = extensions;
   }

   public String getDescription()
   {
      return this.description;
   }

   public boolean accept(File file)
   {
      if(file.isDirectory())
         return true;
      // Only the name is lowercased, so extensions must be lowercase: {"txt"} accepts "A.TXT", but
      // {"TXT"} matches no file.
      String name = file.getName().toLowerCase();
      for(int i = 0; i < this.extensions.length; i++)
         if(name.endsWith("." + this.extensions[i]))
            return true;

      return false;
   }
}
