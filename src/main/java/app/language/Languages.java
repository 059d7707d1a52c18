package app.language;

import birthday.card.maker.R;

/**
 * The languages offered on the language screen: display name (string resource) and locale code.
 */
public class Languages {

    public static class Language {
        public final int nameRes;
        public final String code;

        public Language(int nameRes, String code) {
            this.nameRes = nameRes;
            this.code = code;
        }
    }

    public static final Language[] list = {
            new Language(R.string.language_english, "en"),
            new Language(R.string.language_hindi, "hi"),
            new Language(R.string.language_spanish, "es"),
            new Language(R.string.language_french, "fr"),
            new Language(R.string.language_german, "de")
    };
}
