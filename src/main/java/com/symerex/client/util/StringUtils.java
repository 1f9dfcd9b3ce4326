/*
 * Null-safe emptiness, blankness and digit checks plus joining and splitting helpers for strings,
 * collections, maps and arrays. Most public methods are aliases that delegate to isEmpty, isBlank,
 * join, joinParts or csvToList, so a change to one of these core methods changes every alias built
 * on it. The joins come in two forms: join with a delimiter keeps every item, while the varargs
 * forms go through joinParts and drop null or empty parts.
 */
package com.symerex.client.util;

import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Null-safe checks and joins for strings, collections, maps and arrays.
 * The emptiness checks take any object, so callers hand in a string, a list, a map or an array alike.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when the value is null, or an empty char sequence, collection, map or array. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Only arrays of objects are matched; a primitive array such as an empty int[] is not an
        // Object[] and falls through to false.
        if (value instanceof Object[]) {
            return ((Object[]) value).length == 0;
        }
        // Any other non-null value, such as a number, counts as non-empty.
        return false;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isNullOrEmpty(Object value) {
        return isEmpty(value);
    }

    public static boolean isNotNullOrEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isEmptyString(String text) {
        return isEmpty(text);
    }

    public static boolean isEmptyList(List<?> list) {
        return isEmpty(list);
    }

    public static boolean isNotEmptyList(List<?> list) {
        return !isEmpty(list);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNotEmptyCollection(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmptyMap(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmptyArray(Object[] array) {
        return !isEmpty(array);
    }

    /** True when the collection (or other value) holds at least one item. */
    public static boolean hasItems(Object items) {
        return !isEmpty(items);
    }

    public static boolean hasEntries(Object entries) {
        return !isEmpty(entries);
    }

    public static boolean hasElements(Object elements) {
        return !isEmpty(elements);
    }

    public static boolean hasContent(Object content) {
        return !isEmpty(content);
    }

    /** True when the text holds at least one character that is not white space. */
    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }

    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        // Uses Character.isWhitespace, so " \t\n" and "" are blank, but a non-breaking space is
        // not treated as white space.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrBlank(CharSequence text) {
        return isBlank(text);
    }

    /** An id or name is valid when it holds text. */
    public static boolean isValid(CharSequence text) {
        return hasText(text);
    }

    /** True when the text is a non-empty run of decimal digits. */
    public static boolean isNumeric(CharSequence text) {
        if (isEmpty(text)) {
            return false;
        }
        // Character.isDigit also accepts digits from other scripts; a sign or decimal point fails,
        // so "12" is true and "-5" is false.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidUrl(String url) {
        // hasText runs first, so null or blank input never reaches URLUtil.
        return hasText(url) && URLUtil.isValidUrl(url);
    }

    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }

    public static boolean isAnyTrue(Boolean[] values) {
        if (values == null) {
            return false;
        }
        // A null element is skipped, since isTrue is false for it.
        for (Boolean value : values) {
            if (isTrue(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean allNotNull(Object... values) {
        // A null varargs array gives false, while a call with no arguments gives true.
        if (values == null) {
            return false;
        }
        for (Object value : values) {
            if (value == null) {
                return false;
            }
        }
        return true;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** Joins the items' string forms with the delimiter; an empty string for null. */
    public static String join(CharSequence delimiter, Iterable<?> items) {
        if (items == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                builder.append(delimiter);
            }
            // A null item is appended as the text "null", so a list of a, null and b joined with
            // "," gives "a,null,b".
            builder.append(item);
            first = false;
        }
        return builder.toString();
    }

    public static String join(CharSequence delimiter, Object[] items) {
        // A String[] also lands here: with two arguments, join(",", array) matches this method
        // before the varargs form is considered. Two plain strings, as in join("a", "b"), go to
        // the varargs join and give "a b".
        return items == null ? "" : join(delimiter, Arrays.asList(items));
    }

    /** Joins the non-empty parts with a space (used for content descriptions). */
    public static String join(CharSequence... parts) {
        return joinParts(" ", parts);
    }

    public static String concat(CharSequence... parts) {
        return joinParts(" ", parts);
    }

    public static String listToSpacedString(CharSequence... parts) {
        return joinParts(" ", parts);
    }

    public static String joinWithSeparator(CharSequence... parts) {
        return joinParts(", ", parts);
    }

    public static String toContentDescription(CharSequence... parts) {
        return joinParts(", ", parts);
    }

    public static String joinStringEntries(CharSequence delimiter, Iterable<?> items) {
        return join(delimiter, items);
    }

    public static String listToString(CharSequence delimiter, Iterable<?> items) {
        return join(delimiter, items);
    }

    /** The entries sorted and joined with commas. */
    public static String listToSortedCSV(Collection<String> items) {
        if (items == null) {
            return "";
        }
        // Sorts a copy, so the caller's collection keeps its order. The natural string order is
        // case-sensitive ("b", "A", "a" gives "A,a,b"), and a null entry makes the sort throw.
        List<String> sorted = new ArrayList<>(items);
        Collections.sort(sorted);
        return join(",", sorted);
    }

    /** Splits comma-separated values, trimmed, leaving out empty ones. */
    public static List<String> csvToList(String csv) {
        List<String> result = new ArrayList<>();
        if (csv == null) {
            return result;
        }
        // split drops trailing empty pieces, and the check below drops inner ones, so " a, ,b,"
        // gives [a, b].
        for (String value : csv.split(",")) {
            String trimmed = value.trim();
            if (!trimmed.isEmpty()) {
                result.add(trimmed);
            }
        }
        return result;
    }

    public static List<String> splitToList(String csv) {
        return csvToList(csv);
    }

    public static String urlDecode(String value) {
        try {
            // Turns "+" and "%20" into spaces. A malformed escape throws IllegalArgumentException,
            // which is not caught here; only the checked encoding exception returns the input
            // unchanged.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String joinParts(String separator, CharSequence[] parts) {
        StringBuilder builder = new StringBuilder();
        if (parts == null) {
            return "";
        }
        for (CharSequence part : parts) {
            // Null and empty parts are skipped, but a part of only spaces is kept.
            if (isEmpty(part)) {
                continue;
            }
            // The separator goes in only once something has been written, so ("a", "", null, "b")
            // with ", " gives "a, b" and never a leading or doubled separator.
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
