package ir.belvovik.ketabche.editor;

class LanguageEntry {
    String title;
    String code;
    final LanguageSettingsDialog owner;

    public LanguageEntry(LanguageSettingsDialog owner, String title, String code) {
        this.owner = owner;
        this.title = title;
        this.code = code;
    }

    /**
     * Lists show only the title; the language code is not displayed.
     */
    @Override
    public String toString() {
        return title;
    }
}
