package ir.belvovik.ketabche.editor;

class BookEntry {
    String title;
    String description;
    final LanguageDialog2 owner;

    public BookEntry(LanguageDialog2 owner, String title, String description) {
        this.owner = owner;
        this.title = title;
        this.description = description;
    }

    /**
     * Lists show only the title; the description is not displayed.
     */
    @Override
    public String toString() {
        return title;
    }
}
