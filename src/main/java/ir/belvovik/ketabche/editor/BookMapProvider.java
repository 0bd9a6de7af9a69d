package ir.belvovik.ketabche.editor;

import java.util.Map;

/**
 * The page index is not used; every index returns the map from book.listener.getImages().
 */
class BookMapProvider implements pelviza.PageSource {
    final BookContentPanel book;

    BookMapProvider(BookContentPanel book) {
        this.book = book;
    }

    @Override
    public Map getPage(int i) {
        return book.listener.getImages();
    }
}
