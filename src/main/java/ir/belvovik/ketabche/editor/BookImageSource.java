package ir.belvovik.ketabche.editor;

import java.util.Map;

/**
 * The page index is not used; every index returns the map from book.archive.getImages().
 */
class BookImageSource implements pelviza.PageSource {
    final BookContentPanel book;

    BookImageSource(BookContentPanel book) {
        this.book = book;
    }

    @Override
    public Map getPage(int i) {
        return book.archive.getImages();
    }
}
