/*
 * Accepts files whose full name, extension included, does not end in "thumb": "bgthumb" is
 * rejected, "bg_thumb.png" is kept.
 */
package ir.belvovik.ketabche.epub;

import java.io.File;
import java.io.FileFilter;

class ThumbFileFilter implements FileFilter
{
    final EpubWriter	writer;

    @Override
    public boolean accept(File pathname)
    {
        return !pathname.getName().endsWith("thumb");
    }

    ThumbFileFilter(EpubWriter epubwriter)
    {
        writer = epubwriter;
    }
}
