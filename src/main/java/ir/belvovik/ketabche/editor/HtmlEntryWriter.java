package ir.belvovik.ketabche.editor;

import pelviza.EntryWriter;
import pelviza.items.html.Html;

/**
 * Decodes the written bytes as UTF-8 into the owner's book, then copies the title from the same
 * Html object so text and title match.
 */
class HtmlEntryWriter implements EntryWriter{
    final Html html;
    final BookContentPanel owner;

    HtmlEntryWriter(BookContentPanel owner, Html html) {
        this.owner = owner;
        this.html = html;
    }

    @Override
    public void putEntry(String entryName, String mediaType, byte[] written) {
        try {
            owner.book.setDescription(new String(written, "UTF-8"));
            owner.book.setTitle(html.getData().getTitle());   //sync
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
