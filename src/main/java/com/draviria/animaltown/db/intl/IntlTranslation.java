/*
 * Maps English display text to the active language's text, backed by rows of the intl_translations
 * table that hold one column per language plus an indexed 20-character English prefix used as a
 * lookup key. The static lookups first check a shared LRU cache keyed only by the English text. On
 * a miss they query rows through AssetHelper and fall back to the English column when the target
 * column is blank. Because cache keys carry no language, onLanguageSwitch clears the cache.
 * preProcess trims a row's English text, recomputes its prefix and evicts its cache entry, so the
 * stored prefix matches the trimmed text that lookups search by.
 */
package com.draviria.animaltown.db.intl;

import com.j256.ormlite.dao.LruObjectCache;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;

@DatabaseTable(tableName = "intl_translations")
public class IntlTranslation extends BaseDaoEnabled<IntlTranslation, String> {
    @DatabaseField(columnName = "intl_translation_id", id = true)
    private int id;

    public static  final String COLUMN_IDENTIFIER             = "identifier";
    @DatabaseField(index = true)
    private String identifier;

    public static  final String COLUMN_LOCALE_ENGLISH         = "locale_en";
    @DatabaseField(columnName = COLUMN_LOCALE_ENGLISH, dataType = DataType.LONG_STRING)
    private String	            localeEn;

    @DatabaseField(columnName = "locale_fr", dataType = DataType.LONG_STRING)
    private String	            localeFr;

    @DatabaseField(columnName = "locale_de", dataType = DataType.LONG_STRING)
    private String	            localeDe;

    @DatabaseField(columnName = "locale_pt", dataType = DataType.LONG_STRING)
    private String	            localePt;

    @DatabaseField(columnName = "locale_es", dataType = DataType.LONG_STRING)
    private String	            localeEs;

    @DatabaseField(columnName = "locale_ko", dataType = DataType.LONG_STRING)
    private String	            localeKo;

    @DatabaseField(columnName = "locale_ja", dataType = DataType.LONG_STRING)
    private String	            localeJa;

    /**
     * Shared by both lookup paths and all instances. Keys are English strings and values are the
     * text returned for them. It holds at most 1000 entries per registered class before the least
     * recently used ones are dropped.
     */
    private static LruObjectCache cache = new LruObjectCache(1000);

    static {
        // Lookups and stores under String.class rely on this registration.
        cache.registerClass(String.class);
    }

    /**
     * These are the languages that activateLanguages offers; only EN is listed.
     */
    public enum SupportedLanguages {
        EN;

        public String getLocaleCode() {
            // The code is the lowercased constant name, so EN yields "en", matching the suffix of
            // the locale_en column.
            return StringUtils.toLowerCase(this.name());
        }
    }

    public static final String COLUMN_ENGLISH_PREFIX    = "en_prefix";
    /**
     * Lookups query by this prefix and then compare the full English text, since several rows can
     * share the same first 20 characters.
     */
    @DatabaseField(columnName = COLUMN_ENGLISH_PREFIX, index = true)
    private String enPrefix;
    private static final int    PREFIX_LENGTH = 20;

    /**
     * Translates into the language mapped from the current IntlUtils.LOCALE. When that language is
     * English the input comes back unchanged and untrimmed.
     */
    public static String getTranslation(String enString) {
        return getTranslation(enString, IntlFontGenerator.IntlLanguages.getIntlMap().get(IntlUtils.LOCALE));
    }

    public static String getTranslationID(String enString) {
        return getTranslationID(enString, IntlFontGenerator.IntlLanguages.getIntlMap().get(IntlUtils.LOCALE));
    }

    /**
     * Looks a row up by the exact English text rather than its prefix. It returns the chosen
     * language's text, else the row's English text, else null when both are blank or no row
     * matches. Unlike getTranslation, the key is not trimmed, English is not short-circuited and
     * null results are not cached, so a miss queries again on the next call.
     */
    private static String getTranslationID(String enString, IntlFontGenerator.IntlLanguages language) {
        String cachedTranslation = cache.get(String.class, enString);
        if (cachedTranslation != null) {
            if (Config.DEBUG) {
                EventLogger.GENERAL.debug("Translation Cache Hit for : ", enString);
            }
            return cachedTranslation;
        }
        if (Config.DEBUG) {
            EventLogger.GENERAL.debug("Translation Cache not found for : ", enString);
        }
        // The column name is built from the locale code, so a code of "fr" gives "locale_fr".
        IntlTranslation translation = AssetHelper.getTranslationID(enString, ("locale_" + language.getLocaleCode()));
        String translatedString = null;

        if (translation != null) {
            String translatedText = null;
            translatedText = translation.getTranslation(language);
            // Blank means empty after trimming, so whitespace-only text also falls back to
            // English.
            if (translatedText == null || translatedText.trim().equals("")) {
                translatedText = translation.getTranslation(IntlFontGenerator.IntlLanguages.ENGLISH);
                if (translatedText == null || translatedText.trim().equals("")) {
                    return translatedString;
                }
            }
            translatedString = translatedText;
            cache.put(String.class, enString, translatedString);
            if (Config.DEBUG) {
                EventLogger.GENERAL.debug("Translation Cache size : ", cache.sizeAll());
            }
        }
        return translatedString;
    }

    /**
     * Null or blank input is returned as given. Otherwise the input is trimmed, so the cache key
     * and the prefix query both use the trimmed text.
     */
    private static String getTranslation(String enString, IntlFontGenerator.IntlLanguages language) {
        if (language == IntlFontGenerator.IntlLanguages.ENGLISH) {
            return enString;
        }

        if (enString == null || enString.trim().equals("")) {
            return enString;
        }

        enString = enString.trim();
        String cachedTranslation = cache.get(String.class, enString);
        if (cachedTranslation != null) {
            if (Config.DEBUG) {
                EventLogger.GENERAL.debug("Translation Cache Hit for : ", enString);
            }
            return cachedTranslation;
        }

        if (Config.DEBUG) {
            EventLogger.GENERAL.debug("Translation Cache not found for : ", enString);
        }
        // Fetches every row sharing the first 20 characters. For example, "Welcome to the village
        // of animals" queries by "Welcome to the villa", and the loop below keeps the first row
        // whose full English text matches, ignoring case.
        List<IntlTranslation> translations = AssetHelper.getTranslations(getEnPrefix(enString), ("locale_" + language.getLocaleCode()));
        String translatedString = enString;
        if (translations != null && !translations.isEmpty()) {
            String translatedText = null;
            for (int index = 0; index < translations.size(); index++) {
                if (enString.equalsIgnoreCase(translations.get(index).localeEn)) {
                    translatedText = translations.get(index).getTranslation(language);
                    break;
                }
            }
            // Missing or blank translations fall back to the English text
            if (translatedText != null && !translatedText.trim().equals("")) {
                translatedString = translatedText;
            }
        }
        // The English fallback is cached too, so text with no translation does not query the
        // database again until the entry is evicted or the cache is cleared.
        cache.put(String.class, enString, translatedString);
        if (Config.DEBUG) {
            EventLogger.GENERAL.debug("Translation Cache size : ", cache.sizeAll());
        }
        return translatedString;
    }

    /**
     * Returns the first min(length, 20) characters, or the whole string when it is shorter. For
     * example, "Hello" stays "Hello", and null gives null.
     */
    public static String getEnPrefix(String enEnglishString) {
        if (enEnglishString == null) {
            return null;
        }
        return enEnglishString.substring(0, (enEnglishString.length() < PREFIX_LENGTH) ? enEnglishString.length() : PREFIX_LENGTH);
    }

    /**
     * Trimming before deriving enPrefix keeps the stored prefix equal to the one getTranslation
     * computes from trimmed input. The eviction drops any cached result for this English text, so
     * the next lookup reads the row again.
     */
    public void preProcess() {
        if (this.localeEn != null) {
            this.localeEn = this.localeEn.trim();
        }
        this.enPrefix = getEnPrefix(localeEn);
        removeFromCache();
    }

    private void removeFromCache() {
        cache.remove(String.class, this.localeEn);
    }

    /**
     * Returns the raw column for the language, which may be null or blank. Languages without a
     * case here get the English column.
     */
    public String getTranslation(IntlFontGenerator.IntlLanguages language) {
        switch (language) {
            case ENGLISH:
                return localeEn;
            case PORTUGUESE:
                return localePt;
            case SPANISH:
                return localeEs;
            case GERMAN:
                return localeDe;
            case FRENCH:
                return localeFr;
            case KOREAN:
                return localeKo;
            case JAPANESE:
                return localeJa;
            default:
                return localeEn;
        }
    }

    /**
     * Clears every cached entry, because keys hold only English text and would otherwise return
     * text in the previous language.
     */
    public static void onLanguageSwitch() {
        cache.clearAll();
    }

    /**
     * Joins the locale codes with commas and then strips the trailing comma, so the single EN
     * constant yields "en".
     */
    public static void activateLanguages() {

        String json = "";
        for (SupportedLanguages language : SupportedLanguages.values()) {
            json += language.getLocaleCode() + ",";
        }
        IntlFontGenerator.IntlLanguages.activateLanguageForGame(StringUtils.removeLastChar(json));
    }

}
