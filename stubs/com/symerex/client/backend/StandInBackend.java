package com.symerex.client.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A stand-in for the app's backend, which can't be had: a small HTTPS server on this machine that
 * answers the calls of the sign-in job the way the REST connector (MobiRestConnector) makes them,
 * a POST of the call's arguments as a JSON array to {@code /<Interface>/<method>}, and the client
 * config's GET of {@code /clientconfig}.
 * <p>
 * It holds the accounts given to it ({@link #addAccount}: user name, password and the account's
 * viewer profiles) and the client config given to it. A password sign-in
 * ({@code MobiIdmApi/token}, grant type "password") checks the credentials: right ones get a new
 * access token and refresh token, wrong ones a 401 answer with the identity service's
 * "invalid_grant" error. The profile service's {@code getProfiles} answers the profiles of the
 * account whose access token the call carries, and 401 for a token it did not issue.
 * {@code CoreAPI/getTemplate} answers the media URL templates given to it ({@link #addTemplate}).
 * <p>
 * Its certificate is the one in {@code standin-backend.p12} beside this file (for "localhost",
 * key store password "standin"), which the tests trust.
 */
public final class StandInBackend {

    /** The key store password of {@code standin-backend.p12}. */
    public static final String KEY_STORE_PASSWORD = "standin";

    private final Gson gson = new Gson();

    private final SecureRandom random = new SecureRandom();

    /** The accounts by user name. */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    /** The user name each issued access token signs in. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    private volatile String clientConfig = "{}";

    /** The media URL templates given to it, by media class and template name ({@link #addTemplate}). */
    private final Map<String, String> templates = new ConcurrentHashMap<>();

    /** The PCD screens' carousels given to it. */
    public final StandInScreens screens = new StandInScreens();

    /** The guide's regions, channels and programs, which the guide service's searches answer. */
    public final StandInGuide guide = new StandInGuide();

    /** The recorder: the recordings of the accounts' profiles ({@link StandInRecordings}). */
    public final StandInRecordings recordings = new StandInRecordings(guide);

    /** The profile token switches: the tokens issued for the accounts' profiles ({@link StandInProfiles}). */
    public final StandInProfiles profileTokens = new StandInProfiles();
    /** The accounts' parental PINs and controls ({@link StandInParental}). */
    public final StandInParental parental = new StandInParental();

    /** The emergency alerts in force per area ({@link StandInAlerts}). */
    public final StandInAlerts alerts = new StandInAlerts();
    /** The stream manager and media server: the accounts' running streams ({@link StandInStreams}). */
    public final StandInStreams streams = new StandInStreams();
    /** The recents of the accounts' profiles ({@link StandInRecents}). */
    public final StandInRecents recents = new StandInRecents();
    /** The on-demand catalogue: its titles, which the guide service's getOnDemand answers ({@link StandInOnDemand}). */
    public final StandInOnDemand onDemand = new StandInOnDemand();
    /** The on-demand series, whose episodes are titles of {@link #onDemand} ({@link StandInSeries}). */
    public final StandInSeries series = new StandInSeries(onDemand);
    /**
     * The OTT app providers of the lineup, which {@code CoreAPI/getOttProviders} pages, and their
     * apps' playback instructions ({@code CoreAPI/getPlaybackInstructions}) ({@link StandInOttProviders}).
     */
    public final StandInOttProviders ottProviders = new StandInOttProviders();

    private final HttpsServer server;

    /** Serves on a free port of the loopback address, with the key of the key store at keyStore. */
    public StandInBackend(Path keyStore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEY_STORE_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The port it serves on. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The host name its certificate is for; it serves on this machine's loopback address. */
    public String getHostName() {
        return "localhost";
    }

    /** Makes an account that signs in with user name and password and has these viewer profiles. */
    public void addAccount(String userName, String password, Profile... profiles) {
        accounts.put(userName, new Account(password, profiles));
    }

    /** The viewer profiles of the account with this user name, as the profile service holds them. */
    public List<Profile> profilesOf(String userName) {
        return accounts.get(userName).profiles;
    }

    /** The client config (a JSON object) that {@code /clientconfig} answers. */
    public void setClientConfig(String json) {
        clientConfig = json;
    }

    /**
     * A media URL template (for example the seek thumbnails' "thumbnails" of a media class), which
     * {@code CoreAPI/getTemplate} answers for that media class and template name (404 for others).
     */
    public void addTemplate(String mediaClass, String templateName, String template) {
        templates.put(mediaClass + "/" + templateName, template);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && "/clientconfig".equals(path)) {
                answer(exchange, 200, clientConfig);
                return;
            }
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/stream/")) {
                streams.serve(exchange);
                return;
            }
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/images/")) {
                screens.serveImage(exchange);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, error("method_not_allowed"));
                return;
            }
            JsonArray args;
            try (InputStream in = exchange.getRequestBody()) {
                args = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
            }
            switch (path) {
                case "/MobiIdmApi/token":
                    if ("switch_profile".equals(text(args.get(0).getAsJsonObject(), "grant_type"))) {
                        String switched = profileTokens.switchProfile(args.get(0).getAsJsonObject(), accessTokens, user -> accounts.get(user).profiles);
                        answer(exchange, switched == null ? 401 : 200, switched == null ? error("invalid_grant") : switched);
                        break;
                    }
                    token(exchange, args.get(0).getAsJsonObject());
                    break;
                case "/ProfileServiceApi/getProfiles":
                    profiles(exchange, args.get(0));
                    break;
                case "/ProfileServiceApi/addProfile":
                case "/ProfileServiceApi/updateProfile":
                    String owner = text(args.get(0)) == null ? null : accessTokens.get(text(args.get(0)));
                    String saved = owner == null ? null : profileTokens.save(path.substring(path.lastIndexOf('/') + 1), args.get(1).getAsJsonObject(), accounts.get(owner).profiles);
                    answer(exchange, saved != null ? 200 : owner == null ? 401 : 404, saved != null ? saved : error(owner == null ? "invalid_token" : "not_found"));
                    break;
                case "/PCDAggregatorAPI/getScreenDetails":
                    answer(exchange, 200, screens.screenDetails(args));
                    break;
                case "/GuideAPI/searchDetails":
                case "/GuideAPI/searchDetailsWithSharedGrouping":
                    answer(exchange, 200, StandInSeries.asksForEpisodes(args.get(1)) ? series.search(args.get(1), true) : guide.searchDetails(args.get(1), onDemand));
                    break;
                case "/GuideAPI/search":
                    answer(exchange, 200, StandInSeries.asksForEpisodes(args.get(1)) ? series.search(args.get(1), false) : onDemand.search(args.get(1)));
                    break;
                case "/GuideAPI/getSeriesDetails":
                case "/GuideAPI/getSeriesDetailsVidless":
                case "/GuideAPI/getSeriesDetailsV2":
                    answer(exchange, 200, onDemand.getSeriesDetails(text(args.get(path.endsWith("V2") ? 2 : path.endsWith("Vidless") ? 0 : 1))));
                    break;
                case "/GuideAPI/getListAllRecording":
                case "/GuideAPI/getSeriesRecordings":
                case "/GuideAPI/createSeriesRecordings":
                case "/GuideAPI/updateSeriesRecordings":
                case "/GuideAPI/manageSingleRecordings":
                case "/GuideAPI/getRecordingUsageSummary":
                    String json = recordings.call(path.substring("/GuideAPI/".length()), args, accessTokens::get);
                    answer(exchange, json == null ? 404 : 200, json == null ? error("not_found") : json);
                    break;
                case "/AuthManagerServiceApi/validatePin":
                case "/CoreAPI/updateAccountPin":
                    StandInParental.Answer pinAnswer = parental.call(path.substring(path.lastIndexOf('/') + 1), args, accessTokens, this::newToken);
                    answer(exchange, pinAnswer.status, pinAnswer.json);
                    break;
                case "/EAS/getAlerts":
                    String alert = alerts.getAlerts(text(args.get(0)));
                    answer(exchange, alert == null ? 404 : 200, alert == null ? error("not_found") : alert);
                    break;
                case "/StreamManagerServiceApi/streamAction":
                    streams.streamAction(exchange, args, accessTokens::get);
                    break;
                case "/PrefsAPI/getRecents":
                case "/PrefsAPI/addRecents":
                    String recentsJson = recents.call(path.substring("/PrefsAPI/".length()), args, accessTokens::get);
                    answer(exchange, recentsJson == null ? 401 : 200, recentsJson == null ? error("invalid_token") : recentsJson);
                    break;
                case "/CoreAPI/getTemplate":
                    String template = templates.get(text(args.get(0)) + "/" + text(args.get(1)));
                    JsonObject templateAnswer = new JsonObject();
                    templateAnswer.addProperty("template", template);
                    answer(exchange, template == null ? 404 : 200, template == null ? error("not_found") : templateAnswer.toString());
                    break;
                case "/CoreAPI/getOttProviders":
                    answer(exchange, 200, ottProviders.getOttProviders(args));
                    break;
                case "/CoreAPI/getPlaybackInstructions":
                    answer(exchange, 200, ottProviders.getPlaybackInstructions(args));
                    break;
                case "/GuideAPI/getOnDemand":
                    answer(exchange, 200, onDemand.getOnDemand(text(args.get(0))));
                    break;
                case "/GuideAPI/getRelatedContent":
                    answer(exchange, 200, onDemand.getRelatedContent(text(args.get(1))));
                    break;
                default:
                    answer(exchange, 404, error("not_found"));
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, error("invalid_request"));
        } finally {
            exchange.close();
        }
    }

    /** The identity service's token call: a password sign-in. */
    private void token(HttpExchange exchange, JsonObject request) throws IOException {
        if (!"password".equals(text(request, "grant_type"))) {
            answer(exchange, 400, error("unsupported_grant_type"));
            return;
        }
        String userName = text(request, "username");
        Account account = userName == null ? null : accounts.get(userName);
        if (account == null || !account.password.equals(text(request, "password"))) {
            answer(exchange, 401, error("invalid_grant"));
            return;
        }
        String accessToken = newToken();
        accessTokens.put(accessToken, userName);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", accessToken);
        token.addProperty("refresh_token", newToken());
        answer(exchange, 200, token.toString());
    }

    /** The profile service's profiles of the account signed in with the token. */
    private void profiles(HttpExchange exchange, JsonElement token) throws IOException {
        String userName = token == null || token.isJsonNull() ? null : accessTokens.get(token.getAsString());
        if (userName == null) {
            answer(exchange, 401, error("invalid_token"));
            return;
        }
        answer(exchange, 200, parental.withAccount(userName, gson.toJsonTree(accounts.get(userName).profiles).getAsJsonArray()).toString());
    }

    /** The text of a JSON value; null for a missing or null one. Also used by the stand-in's other parts. */
    static String text(JsonElement value) {
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The text of a member of a JSON object; null for a missing or null one. */
    static String text(JsonObject object, String name) {
        return text(object.get(name));
    }

    /** A search answer's facet navigator: its name, and an entry per value found with its count. */
    static JsonObject facet(String name, Map<String, Integer> counts) {
        JsonArray entries = new JsonArray();
        for (Map.Entry<String, Integer> value : counts.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", value.getKey());
            entry.addProperty("count", value.getValue());
            entries.add(entry);
        }
        JsonObject navigator = new JsonObject();
        navigator.addProperty("name", name);
        navigator.add("entries", entries);
        navigator.addProperty("count", entries.size());
        return navigator;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static String error(String code) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        return error.toString();
    }

    static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A viewer profile of an account, with the fields the app reads of it. */
    public static final class Profile {
        public final String profile_id;
        public String user_nick_name;
        /** The URL of the profile's avatar; null for none. */
        public String avatar_url;
        final String is_admin_profile;
        /** The profile's further settings by name (its area's "fips_code"). */
        public final Map<String, String> extended_properties = new ConcurrentHashMap<>();

        public Profile(String id, String nickName, boolean admin) {
            profile_id = id;
            user_nick_name = nickName;
            is_admin_profile = String.valueOf(admin);
        }
    }

    private static final class Account {
        final String password;
        final List<Profile> profiles;

        Account(String password, Profile[] profiles) {
            this.password = password;
            this.profiles = new ArrayList<>(List.of(profiles));
        }
    }
}
