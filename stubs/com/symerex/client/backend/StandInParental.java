package com.symerex.client.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The stand-in backend's parental controls, part of {@link StandInBackend}: the parental PIN of
 * each account (by user name), which the profiles the profile service answers carry as their
 * {@code account} ({@code pin_enabled}, and {@code parental_control_enabled} for the accounts
 * whose parental controls are on). It answers the calls as the REST connector makes them:
 * {@code CoreAPI/updateAccountPin} (account id, profile id, {@code {pin}}) sets the account's PIN;
 * {@code AuthManagerServiceApi/validatePin} (mode, profile id, access token,
 * {@code {pin, client_id, device_id}}) checks the PIN of the account signed in with the token: the
 * right one gets new tokens (an access token that signs the account in, and a refresh token), a
 * wrong one, or any PIN while the account has none, a 401 answer with the error code
 * {@value #WRONG_PIN} ({@code {"errorCode", "message"}}, as the app reads backend errors).
 */
public final class StandInParental {

    /** The error code of a PIN that does not match the account's. */
    public static final String WRONG_PIN = "AM-110";

    /** The PINs by account user name. */
    private final Map<String, String> pins = new ConcurrentHashMap<>();

    /** Gives the account with this user name a PIN, as if it had set one. */
    public void setPin(String userName, String pin) {
        pins.put(userName, pin);
    }

    /** The user names of the accounts whose parental controls are on. */
    private final Set<String> controlled = ConcurrentHashMap.newKeySet();

    /** Turns the parental controls of the account with this user name on, as if its holder had. */
    public void enableParentalControls(String userName) {
        controlled.add(userName);
    }

    /** The account's PIN; null while it has none. */
    public String pinOf(String userName) {
        return pins.get(userName);
    }

    /** The profiles (a JSON array of profiles of the account with this user name), each with the account's flags. */
    JsonArray withAccount(String userName, JsonArray profiles) {
        for (JsonElement profile : profiles) {
            JsonObject account = new JsonObject();
            account.addProperty("pin_enabled", pins.containsKey(userName));
            account.addProperty("parental_control_enabled", controlled.contains(userName));
            profile.getAsJsonObject().add("account", account);
        }
        return profiles;
    }

    /**
     * Answers the call {@code method} with these arguments. {@code userOfToken} is the user name
     * each issued access token signs in; {@code newToken} makes a new token text.
     */
    Answer call(String method, JsonArray args, Map<String, String> userOfToken, Supplier<String> newToken) {
        if ("updateAccountPin".equals(method)) {
            String userName = StandInBackend.text(args.get(0));
            String pin = StandInBackend.text(args.get(2).getAsJsonObject(), "pin");
            if (userName == null || pin == null || pin.isEmpty()) {
                return new Answer(400, error("invalid_request", "No account or PIN"));
            }
            pins.put(userName, pin);
            return new Answer(200, "{}");
        }
        String token = StandInBackend.text(args.get(2));
        String userName = token == null ? null : userOfToken.get(token);
        if (userName == null) {
            return new Answer(401, error("invalid_token", "Not signed in"));
        }
        String pin = StandInBackend.text(args.get(3).getAsJsonObject(), "pin");
        if (pin == null || !pin.equals(pins.get(userName))) {
            return new Answer(401, error(WRONG_PIN, "The PIN is not right"));
        }
        String accessToken = newToken.get();
        userOfToken.put(accessToken, userName);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", accessToken);
        tokens.addProperty("refresh_token", newToken.get());
        return new Answer(200, tokens.toString());
    }

    private static String error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("message", message);
        return error.toString();
    }

    /** An answer: its HTTP status and JSON body. */
    static final class Answer {
        final int status;
        final String json;

        Answer(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }
}
