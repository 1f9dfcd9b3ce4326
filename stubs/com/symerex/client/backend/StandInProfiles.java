package com.symerex.client.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The stand-in backend's profile token exchange, part of {@link StandInBackend}: the identity
 * service's token request with grant type "switch_profile" ({@code MobiIdmApi/token}), which
 * exchanges the access token of a signed-in account ({@code ext_credential}, held by the profile
 * {@code ext_credential_source}) for new tokens of another profile of the same account
 * ({@code scope}). It keeps the profile each token it issued is for; a token of the password
 * sign-in is the account's, held by any of its profiles.
 * <p>
 * It also saves the profiles the profile service is asked to add or edit ({@link #save}).
 */
public final class StandInProfiles {

    private final SecureRandom random = new SecureRandom();

    /** The profile id of each access token issued by a switch. */
    private final Map<String, String> profileOfToken = new ConcurrentHashMap<>();

    /** The profile a switch issued this access token for; null for any other token. */
    public String profileOf(String accessToken) {
        return accessToken == null ? null : profileOfToken.get(accessToken);
    }

    /**
     * Answers a switch request: the new tokens (JSON), or null when the access token was not
     * issued (accessTokens gives the user name of each issued one), when the source or target is
     * not a profile of its account (profilesOf gives an account's profiles by user name), or when
     * the token was issued for another profile than the source.
     */
    String switchProfile(JsonObject request, Map<String, String> accessTokens,
                         Function<String, List<StandInBackend.Profile>> profilesOf) {
        String token = StandInBackend.text(request, "ext_credential");
        String userName = token == null ? null : accessTokens.get(token);
        if (userName == null) {
            return null;
        }
        String source = StandInBackend.text(request, "ext_credential_source");
        String target = StandInBackend.text(request, "scope");
        List<StandInBackend.Profile> profiles = profilesOf.apply(userName);
        String heldBy = profileOfToken.get(token);
        if (!holds(profiles, source) || !holds(profiles, target) || (heldBy != null && !heldBy.equals(source))) {
            return null;
        }
        String accessToken = newToken();
        accessTokens.put(accessToken, userName);
        profileOfToken.put(accessToken, target);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", accessToken);
        answer.addProperty("refresh_token", newToken());
        return answer.toString();
    }

    /**
     * Answers the profile service's addProfile and updateProfile for an account's profiles:
     * addProfile makes a new viewer profile (a new id; not the admin) with the request's nickname
     * and avatar and lists it after the others; updateProfile gives the profile the request names
     * (profile_id) the request's nickname and avatar. Answers the saved profile (JSON), or null
     * when updateProfile names no profile of the account.
     */
    String save(String method, JsonObject request, List<StandInBackend.Profile> profiles) {
        StandInBackend.Profile profile;
        if ("addProfile".equals(method)) {
            profile = new StandInBackend.Profile("p-" + newToken(), StandInBackend.text(request, "user_nick_name"), false);
            profiles.add(profile);
        } else {
            profile = profiles.stream().filter(p -> p.profile_id.equals(StandInBackend.text(request, "profile_id"))).findFirst().orElse(null);
            if (profile == null) {
                return null;
            }
            profile.user_nick_name = StandInBackend.text(request, "user_nick_name");
        }
        profile.avatar_url = StandInBackend.text(request, "avatar_url");
        return new Gson().toJson(profile);
    }

    private static boolean holds(List<StandInBackend.Profile> profiles, String profileId) {
        for (StandInBackend.Profile profile : profiles) {
            if (profile.profile_id.equals(profileId)) {
                return true;
            }
        }
        return false;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
