/*
 * IOException that carries the TreeArchive it concerns, with no message or cause.
 */
package ir.belvovik.ketabche;

import java.io.IOException;

public class InvalidArchiveException extends IOException
{
   final TreeArchive archive;

   public InvalidArchiveException(TreeArchive treearchive)
   {
      super();
      archive = treearchive;
   }
}
