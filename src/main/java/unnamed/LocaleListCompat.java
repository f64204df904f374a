/*
 * Holds an ordered list of locales behind a LocaleListImpl and forwards size, lookup, equality,
 * hashing and tag output to it. The implementation wraps the platform LocaleList on API 24 and
 * later and uses an array-backed list before that. Factory methods build lists from locales or
 * from a comma-separated tag string. The nested helpers create platform lists, parse tags, and
 * match two locales by language, script and country while keeping pseudo-locales apart.
 */
package unnamed;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    /**
     * A shared empty list, built once at class load and returned for null or empty tag strings.
     */
    public static final LocaleListCompat sEmptyLocaleList = forLocales(new Locale[0]);
    public final LocaleListImpl mImpl;

    public abstract static class LocaleListHelper {
        public static LocaleList toLocaleList(Locale... localeArr) {
            return new LocaleList(localeArr);
        }

        public static LocaleList getAdjustedDefault() {
            return LocaleList.getAdjustedDefault();
        }

        public static LocaleList getDefault() {
            return LocaleList.getDefault();
        }
    }

    public abstract static class LocaleCompatHelper {
        /**
         * Android's en-XA and ar-XB pseudo-locales; matchesLocale matches them only through exact
         * equality.
         */
        public static final Locale[] sPseudoLocales = {new Locale("en", "XA"), new Locale("ar", "XB")};

        public static Locale forTag(String str) {
            return Locale.forLanguageTag(str);
        }

        public static boolean isPseudoLocale(Locale locale) {
            for (Locale locale2 : sPseudoLocales) {
                if (locale2.equals(locale)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Locales that are equal always match. Otherwise the languages must agree and neither
         * locale may be a pseudo-locale. When the first locale has no script, a first locale
         * without a country matches any country and one with a country needs the same country.
         * When it has a script, the scripts must agree and countries are ignored.
         */
        public static boolean matchesLocale(Locale locale, Locale locale2) {
            if (locale.equals(locale2)) {
                return true;
            }
            if (!locale.getLanguage().equals(locale2.getLanguage()) || isPseudoLocale(locale) || isPseudoLocale(locale2)) {
                return false;
            }
            String script = ScriptResolver.getScript(locale);
            String country = locale.getCountry();
            if (script.isEmpty()) {
                return country.isEmpty() || country.equals(locale2.getCountry());
            }
            return script.equals(ScriptResolver.getScript(locale2));
        }
    }

    public LocaleListCompat(LocaleListImpl impl) {
        this.mImpl = impl;
    }

    public static LocaleListCompat wrap(LocaleList localeList) {
        return new LocaleListCompat((LocaleListImpl) new PlatformLocaleList(localeList));
    }

    public static LocaleListCompat forLocales(Locale... localeArr) {
        // API 24 (N) is where the platform LocaleList exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return wrap(LocaleListHelper.toLocaleList(localeArr));
        }
        return new LocaleListCompat((LocaleListImpl) new ArrayLocaleList(localeArr));
    }

    public Locale get(int i) {
        return this.mImpl.get(i);
    }

    public boolean isEmpty() {
        return this.mImpl.isEmpty();
    }

    public int size() {
        return this.mImpl.size();
    }

    @Override
    public boolean equals(Object obj) {
        // Two wrappers are equal when their implementations are, so equality follows the wrapped
        // list's own rules.
        return (obj instanceof LocaleListCompat) && this.mImpl.equals(((LocaleListCompat) obj).mImpl);
    }

    @Override
    public int hashCode() {
        return this.mImpl.hashCode();
    }

    @Override
    public String toString() {
        return this.mImpl.toString();
    }

    public String toLanguageTags() {
        return this.mImpl.toLanguageTags();
    }

    public Object getLocaleList() {
        return this.mImpl.getLocaleList();
    }

    public static LocaleListCompat forLanguageTags(String str) {
        if (str != null && !str.isEmpty()) {
            // Limit -1 keeps trailing empty pieces, so "en,fr," yields three entries instead of
            // two.
            String[] split = str.split(",", -1);
            int length = split.length;
            Locale[] localeArr = new Locale[length];
            for (int i = 0; i < length; i++) {
                localeArr[i] = LocaleCompatHelper.forTag(split[i]);
            }
            return forLocales(localeArr);
        }
        return getEmptyLocaleList();
    }

    /**
     * The hyphen is checked first, so "en-US" gives Locale("en", "US") and "a-b_c" splits only on
     * the hyphen into "a" and "b_c". A third piece becomes the variant, and pieces past the third
     * are ignored, so "en-US-x-y" gives ("en", "US", "x"). A tag with neither separator becomes a
     * language-only Locale.
     */
    public static Locale forLanguageTag(String str) {
        String[] split;
        if (str.contains("-")) {
            split = str.split("-", -1);
        } else if (!str.contains("_")) {
            return new Locale(str);
        } else {
            split = str.split("_", -1);
        }
        if (split.length > 2) {
            return new Locale(split[0], split[1], split[2]);
        }
        if (split.length > 1) {
            return new Locale(split[0], split[1]);
        }
        if (split.length == 1) {
            return new Locale(split[0]);
        }
        throw new IllegalArgumentException("Can not parse language tag: [" + str + "]");
    }

    public static LocaleListCompat getEmptyLocaleList() {
        return sEmptyLocaleList;
    }
}
