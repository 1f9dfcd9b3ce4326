package com.symerex.client.connect.core.util;

import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.util.StringUtils;
import com.symerex.client.vending.VendingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's content preferences as the search and related-content requests send them: the
 * session token, the user's regions, the child protection ratings and excluded genres kept in the general
 * preferences, and the offer ids the account is entitled to.
 *
 * The stored values are read from {@link PreferencesManager}'s preferences on every call, so a
 * change is seen by the next request. A value that was never stored reads as empty.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    private static String stored(String key) {
        return PreferencesManager.getInstance().preferences.getString(key, "");
    }

    /** The token of the signed-in session, or "" when none is stored. */
    public static String getSessionToken() {
        return stored("session_token");
    }

    /** The regions the user's searches are limited to, one per entry. */
    public static List<String> getRegions() {
        return StringUtils.splitToList(stored("user_regions"));
    }

    /** The child protection ratings the profile allows, comma-separated ("" for none). */
    public static String getChildRating() {
        return stored("child_protection_ratings");
    }

    /** The child protection ratings the profile allows, one per entry. */
    public static List<String> getChildProtectionRatings() {
        return StringUtils.splitToList(getChildRating());
    }

    /** The genres the user excludes, comma-separated ("" for none). */
    public static String getExcludedGenres() {
        return stored("excluded_genres");
    }

    /**
     * The ids of the offers the account holds an entitlement for. An account without
     * entitlements gets an empty list, so no offer counts as subscribed.
     */
    public static List<String> getOfferIds() {
        return new ArrayList<>(VendingManager.getInstance().getEntitlements().keySet());
    }

    /**
     * Puts the stored rating and genre preferences on the request: the child protection ratings
     * and the excluded genres, each only when one is stored.
     */
    public static void applyPreferences(SearchRequest request) {
        String ratings = getChildRating();
        if (StringUtils.isNotEmpty(ratings)) {
            request.put("child_protection_rating", ratings, false);
        }
        String excludedGenres = getExcludedGenres();
        if (StringUtils.isNotEmpty(excludedGenres)) {
            request.put("exclude_genre", excludedGenres, false);
        }
    }
}
