/*
 * Static helpers that turn playback failures into alerts and read playback settings from the
 * client configuration. showMediaErrorAlert picks an alert from the kind of Throwable and its
 * PlaybackException type, and asks getPlaybackErrorMessage for the localized text.
 * createMediaErrorAlert does the same for numeric error codes but returns a builder that has not
 * been shown. isCatchupOrStartoverAvailable relies on isStartoverAvailable, which compares
 * getCurrentPlaybackPosition with getStartoverWindowEnd. Most lookups go through
 * AppManager.appDependencies without a null check; only isDaiChannelSupported tests it first.
 */
package com.symerex.client.connect.core.media;

import app.account.migration.ErrorCodeBuilder;
import app.connect.factories.AppDependencies;
import app.debug.keys.StringKeyLogger;
import app.device.SwitchFunction;
import app.device.SwitchRunnable;
import app.loginalert.AlertConfig;
import app.loginalert.AlertConfigs;
import app.loginalert.ErrorListener;
import app.media2.PlaybackController;
import app.media2.VendingCancelListener;
import app.mediasession.callback.MediaSession;
import app.playback3.BasePlayer;
import app.seekthumb.MediaSource;

import text.StringArrayBuilder;


import app.dialog.MigrationDialog;

import app.engine.NativePlayer;

import localization.ClientDictionary;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.error.ErrorEvent;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.parental.ChangePinEntryListener;
import com.symerex.client.connect.core.media.config.MediaQualityLabelConfig;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.NetworkUtil;
import com.symerex.client.util.TimeUtils;
import com.symerex.client.connect.core.epg.Channel;
import com.symerex.client.util.StringUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaPlaybackUtil {

    public static final int DEFAULT_CODE = 0;

    /**
     * Chooses a dictionary title and message by error code, logs an ErrorEvent unless skipLogging
     * is set, and returns a MEDIA_ERROR builder that the caller still has to show. Codes 2000 and
     * 412 share one pair, 409 has its own pair, 15 uses detailedMessage as the message, and every
     * other code gets the generic pair.
     */
    public static ErrorListener.Builder createMediaErrorAlert(long errorCode, String detailedMessage, String code, boolean skipLogging) {

        String title = null;
        String message = null;

        ClientDictionary dictionary = AppManager.appDependencies.getClientDictionary();
        // The long is narrowed to int, which keeps only its low 32 bits: 4294967311 (2^32 + 15)
        // would land in case 15.
        switch ((int) errorCode) {

            case 2000:
            case 412:
                title = dictionary.getString(2132018088);
                message = dictionary.getString(2132018087);
                break;

            case 409:
                title = dictionary.getString(2132018873);
                message = dictionary.getString(2132018872);
                break;

            // Code 15 discards the code argument and builds its own from MED and subcode 14; the
            // other cases pass the caller's code through.
            case 15:
                title = dictionary.getString(2132018350);
                ErrorCodeBuilder errorCodeBuilder = new ErrorCodeBuilder("MED");
                errorCodeBuilder.setSubCode(14);
                code = errorCodeBuilder.toDisplayString();
                message = detailedMessage;
                break;

            default:
                title = dictionary.getString(2132018090);
                message = dictionary.getString(2132018089);
                break;
        }
        if (!skipLogging) {
            String logMessage = StringUtils.concat("Title", title, ", message: ", message);

            // The event carries the numeric code as text, so 409 is logged as "409", together with
            // the current content info.
            Logger2.getInstance().logEvent(new ErrorEvent(Long.toString(errorCode), logMessage, "Media Error",
                    Logger2.getInstance().contentInfo));
        }

        ErrorListener.Builder builder = new ErrorListener.Builder(ErrorType.MEDIA_ERROR);
        builder.title = (String) title;
        builder.message = (String) message;
        builder.setErrorCode(code);
        builder.errorCategory = "NONE";
        return builder;
    }

    /**
     * Resolves each asset class listed in mediaclass_transport_map to its transport type. Because
     * a set collects the results, two classes that map to the same transport give one entry, and
     * an empty map gives an empty set.
     */
    public static HashSet<String> getTransportClasses() {
        HashSet<String> transportClasses = new HashSet<>();
        JSONObject jsonObject = AppManager.appDependencies.getClientConfig().getJSONObject("mediaclass_transport_map");
        Iterator<String> assetClasses = jsonObject.keys();

        while (assetClasses.hasNext()) {
            transportClasses.add(getTransportType(ClientUtils.sanitize(
                    jsonObject.optString(assetClasses.next()))));
        }
        return transportClasses;
    }

    /**
     * Uses a localized string only for a PlaybackException with a non-null context; otherwise it
     * returns the throwable's own message, or an empty string when there is none. A null
     * playbackException fails the instanceof test and then throws NullPointerException on
     * getMessage in the else branch.
     */
    public static String getPlaybackErrorMessage(Context context, Throwable playbackException) {
        if (context != null && playbackException instanceof PlaybackException) {
            int type = ((PlaybackException)playbackException).getErrorType();
            String errorMessage  = "";
            ClientDictionary dictionary = AppManager.appDependencies.getClientDictionary();
            switch (type) {
                // Type 0, and any type without its own case, falls back to the exception message,
                // or to an empty string when the message is null.
                case 0:
                default:
                    if (playbackException.getMessage() != null) {
                        errorMessage = playbackException.getMessage();
                    }
                    break;
                case 2:
                    errorMessage = dictionary.getString(2132018764);
                    break;
                case 7:
                    errorMessage = dictionary.getString(2132017308);
                    break;
                case 8:
                    errorMessage = dictionary.getString(2132019042);
                    break;
                case 9:
                    errorMessage = dictionary.getString(2132017945);
                    break;
                case 16:
                    errorMessage = dictionary.getString(2132018021);
                    break;
                case 17:
                    errorMessage = dictionary.getString(2132017596);
                    break;
                // While a change-PIN entry is active, and also when enable_play_recordings_ooh is
                // true, the message is the second of the two strings; the first is used only in
                // the remaining case.
                case 15: {
                    if (!ChangePinEntryListener.isActive()) {
                        boolean showRecordingOohAlert = true;
                        Boolean param = Boolean.TRUE;
                        StringKeyLogger.checkStringKey(2132018654);
                        if (param.equals(null)) {
                            StringKeyLogger.checkStringKey(2132018650);
                        }
                        if (AppManager.appDependencies.getClientConfig().getBoolean("enable_play_recordings_ooh"))
                            showRecordingOohAlert = false;

                        errorMessage = showRecordingOohAlert ? dictionary.getString(2132018349) :
                                dictionary.getString(2132018348);
                    } else
                        errorMessage = dictionary.getString(2132018348);

                    break;
                }
                // Type 19 takes its text from the exception's display message rather than from the
                // dictionary.
                case 19:
                    errorMessage = ((PlaybackException)playbackException).getDisplayMessage();
                    break;
            }
            return errorMessage;
        } else {
            return (playbackException.getMessage() != null) ? playbackException.getMessage() : "";
        }
    }

    /**
     * Get the current progress of playback session
     * @param mediaSession Current Mediasession object
     * @return The current playhead time of live playback or else current time - 30 seconds
     */
    public static long getCurrentPlaybackPosition(MediaSession mediaSession) {
        // -1 marks an unknown position. Only a live session that has both a player and native
        // playback can replace it with a real reading.
        long currentPlayheadTime = -1;
        if (mediaSession != null) {
            MediaSource session  = mediaSession.currentSession;
            BasePlayer player = mediaSession.player;

            if ((player != null) && (session != null)
                    && (session.mediaType == MediaConstants.MEDIA_TYPE.LIVE)) {
                NativePlayer nativePlayer = player.playback;
                if(nativePlayer != null) {
                    currentPlayheadTime = nativePlayer.getCurrentPosition();
                    // A reading of 0 or less counts as unknown and falls through to the clock
                    // fallback: with currentTimeSeconds() at 5000, the result is 4970.
                    currentPlayheadTime = (currentPlayheadTime > 0) ? currentPlayheadTime : -1;
                }
            }
        }
        // If currentPlayheadTime is -1 then return current time minus 30 seconds
        return currentPlayheadTime == -1 ? TimeUtils.currentTimeSeconds() - 30 : currentPlayheadTime;
    }

    /**
     * The live point of a session in epoch seconds: now, less the delay its monitor gives for the
     * session's channel.
     */
    public static long livePosition(MediaSession mediaSession) {
        // mediaSession must be non-null; when it has no source, or the source has no content, null
        // is passed to channelDelay as the channel.
        MediaSource source = mediaSession.currentSession;
        Channel channel = (source != null && source.content != null) ? source.content.channel : null;
        return TimeUtils.currentTime() - mediaSession.playbackMonitor.channelDelay(channel);
    }

    /**
     * Parses the media_quality JSON into a map keyed by aspect ratio and returns that ratio's
     * entry. A missing key gives null, and an IOException while parsing is logged and also gives
     * null.
     */
    public static MediaQualityLabelConfig getQualityLabelConfig(final String aspectRatio) {
        try {
            String jsonString = AppManager.appDependencies.getClientConfig().getString("media_quality");
            Map<String, MediaQualityLabelConfig> mediaQualityConfig = (new Gson())
                    .getAdapter(new TypeToken<Map<String, MediaQualityLabelConfig>>() {}).fromJson(jsonString);
            return mediaQualityConfig.get(aspectRatio);
        } catch (IOException e) {
            Logger2.getInstance().error("a", SwitchFunction.builderOf(
                    "Exception while reading quality config for aspect ratio ", aspectRatio, " ")
                    .append(e.getMessage()).toString());
        }
        return null;
    }

    public static long getStartoverWindowEnd(final ProgramData data) {
        // End = start_time + duration × multiplier, truncated toward zero: a start of 1000, a
        // duration of 3600 and a multiplier of 0.5 give 2800.
        double configuredAvailabilityPrecentage = AppManager.appDependencies.getClientConfig().getDouble("startover_availability_multiplier_v2");
        // This is used to decide if Startover should be shown or not.
        return (long) (data.duration * configuredAvailabilityPrecentage + data.start_time);
    }

    /**
     * The switch group value of a stream (the same as {@link #resolveSwitchGroupValue}: the switch
     * group's name, the player view type as its id, the stream type as the value key, the network
     * type and the client configuration).
     */
    public static String buildSwitchGroup(final String switchGroupName, final String switchGroupId,
                                          final String valueKey, final String networkType,
                                          final ClientConfig clientConfig) {
        return resolveSwitchGroupValue(switchGroupName, switchGroupId, valueKey, networkType, clientConfig);
    }

    /**
     * Looks up a string in two levels of configuration: first the name of a config object, then a
     * value inside that object chosen by network type and value key. Any level that is missing
     * ends in an empty string, never null.
     */
    public static String resolveSwitchGroupValue(final String switchGroupName, final String switchGroupId,
                                                 final String valueKey, final String networkType,
                                                 final ClientConfig clientConfig) {

        StringKeyLogger.checkStringKey(2132018717);
        if(StringUtils.isNotEmpty("")) {
            StringKeyLogger.checkStringKey(2132018717);
            return "";
        }

        String switchGroupConfigValue = StringArrayBuilder.join(switchGroupId,
                "_", switchGroupName);
        JSONObject mappingJsonObject = clientConfig.getJSONObject(
                "switchgroup_config_value_map");
        String name = mappingJsonObject.optString(switchGroupConfigValue);
        // optString gives an empty string when the key built from the id, an underscore and the
        // name has no mapping; the id's own _default entry is then tried, for example tv_default
        // for the id tv.
        if (StringUtils.isEmpty(name)) {
            name = mappingJsonObject.optString(switchGroupId + "_default");
        }
        name = ClientUtils.sanitize(name);

        if(StringUtils.isEmpty(name)) {
            // no value mapped for this name in the switchGroup config object.
            return "";
        }

        // The mapped name is itself a config key. Its object is turned into JSON text through Gson
        // so that org.json can read it. Text that fails to parse is logged and replaced by an
        // empty object, which leads to an empty result below.
        Object switchGroupConfig = clientConfig.getObject(name);

        final Gson gsonObj = new Gson ();
        JsonElement jelem = gsonObj.toJsonTree (switchGroupConfig);
        JSONObject switchGroupConfigJsonObject;
        try {
            switchGroupConfigJsonObject = new JSONObject (jelem.toString ());
        } catch (JSONException e) {
            Logger2.getInstance().error("a",
                    "Error while resolving switch group for network type {}", networkType);
            switchGroupConfigJsonObject = new JSONObject();
        }

        JSONObject finalConfigJsonObject = null;
        // A network type with its own entry wins; otherwise the default entry is used.
        // optJSONObject gives null when the entry is absent or is not an object, and null yields
        // an empty string.
        if (switchGroupConfigJsonObject.has(networkType)) {
            finalConfigJsonObject = switchGroupConfigJsonObject.optJSONObject(networkType);
        } else {
            finalConfigJsonObject = switchGroupConfigJsonObject.optJSONObject(
                    "default");
        }

        // Inside the chosen object the value key is preferred, then its default key, and optString
        // gives an empty string when that is also absent. For example, a missing wifi entry falls
        // back to default, and a missing dash key there falls back to that object's default
        // string.
        return finalConfigJsonObject != null ?
                (finalConfigJsonObject.has(valueKey) ?
                        finalConfigJsonObject.optString(valueKey) :
                        finalConfigJsonObject.optString("default")
                ) : "";
    }

    /**
     * Returns the config value stored under the asset class as text, or DASH when there is no
     * value or its text is empty.
     */
    public static String getTransportType(final String assetClass) {
        StringKeyLogger.checkStringKey(2132018719);
        String type = "DASH";
        Object assetClassObject = AppManager.appDependencies.getClientConfig().getObject(assetClass);
        String assetClassTag = assetClassObject != null && StringUtils.isNotEmpty(assetClassObject.toString()) ?
                assetClassObject.toString() : type;
        return assetClassTag;
    }

    /** Whether the controller's session is playing now; false with no playback state. */
    public static boolean isPlaying(final MediaControllerCompat controllerCompat) {
        PlaybackStateCompat state = controllerCompat.getPlaybackState();
        return state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    /**
     * False when there is no controller or no playback state. 0x200 equals 512, so the masked
     * actions equal 512 exactly when that one bit is set, whatever other bits are present.
     */
    public static boolean isMediaControllerFlagSet(final MediaControllerCompat controllerCompat) {
        return (controllerCompat != null && controllerCompat.getPlaybackState() != null &&
                (controllerCompat.getPlaybackState().getActions() & 0x200L) == 512L);
    }

    /**
     * The checks run in order. Missing dependencies or an empty prog DAI zone id give false before
     * the override is read, so the override cannot turn DAI on without a zone id. With a zone id,
     * a non-null override wins over support_hmm_dai_channels.
     */
    public static Boolean isDaiChannelSupported() {
        Boolean overrideVal;
        if (AppManager.appDependencies == null) return Boolean.FALSE;

        if (StringUtils.isEmpty(AppManager.appDependencies.getProfileManager().getProgDAIZoneId())) {
            return Boolean.FALSE;
        } else {
            if ((overrideVal = StringKeyLogger.HmmDaiChannelOverride.get()) != null) {
                return overrideVal;
            }
            return AppManager.appDependencies.getClientConfig().getBoolean("support_hmm_dai_channels");
        }
    }

    /**
     * Reports only that the current source is live, not whether it is actually playing; with no
     * current source the result is false.
     */
    public static boolean isLiveMediaPlaying() {
        boolean isLivePlaying = false;
        MediaSource session  = PlaybackController.getInstance().getCurrentSource();

        if (session != null) {
            isLivePlaying = session.mediaType == MediaConstants.MEDIA_TYPE.LIVE;
        }
        return isLivePlaying;
    }

    /** The title shown for the playing content: its title, or an empty text when it has none. */
    public static String getDisplayTitle(ContentData content) {
        if (content == null || content.getTitle() == null) {
            return "";
        }
        return content.getTitle();
    }

    /**
     * contentData must be non-null. The result is false without program data, or when the channel
     * lookup for its channel id is null or empty. Otherwise it is true if catch-up is enabled, or
     * if startover is enabled and still inside its window; the window is computed only when
     * startover is enabled.
     */
    public static boolean isCatchupOrStartoverAvailable(final ContentData contentData,
                                                        final MediaSession mediaSession) {
        ProgramData programData = contentData.programData;
        if(programData == null)
            return false;

        boolean currentResult = false;
        boolean isCatchupEnabled = programData.is_catchup_enabled;
        boolean isStartoverEnabled = programData.is_startover_enabled;
        boolean isStartoverAvailable = false;

        if (isStartoverEnabled) {
            isStartoverAvailable = isStartoverAvailable(programData, mediaSession);
        }
        String channelId = contentData.getChannelId();
        com.symerex.client.connect.core.epg.Channel channel =
                AppManager.appDependencies.getEpgRepository().getChannel(channelId);
        if (ClientUtils.isNullOrEmpty(channel)) {
            return false;
        }
        currentResult = isCatchupEnabled || isStartoverAvailable;
        return currentResult;
    }

    /**
     * The comparison is strict: with a window end of 2800, a position of 2799 is available and
     * 2800 is not. Non-live sessions are measured against the clock fallback of
     * getCurrentPlaybackPosition.
     */
    public static boolean isStartoverAvailable(final ProgramData programData,
                                               final MediaSession mediaSession) {
        boolean isStartoverAvailable;
        if (programData == null) {
            return false;
        }
        long startoverWindowEndTime =
                MediaPlaybackUtil.getStartoverWindowEnd(programData);
        long currentTime = MediaPlaybackUtil.getCurrentPlaybackPosition(mediaSession);
        isStartoverAvailable = currentTime < startoverWindowEndTime;
        return isStartoverAvailable;
    }

    /**
     * Helper method to check whether DAI channel is enabled.
     * DAI channels are ignored when the zone id is empty.
     */
    public static boolean isDaiChannelEnabled() {
        // getZoneId must return non-null; an empty zone id returns false before the
        // support_dai_channels flag is read.
        if (AppManager.appDependencies.getProfileManager().getZoneId().isEmpty())
            return false;

        StringKeyLogger.DaiChannelOverride.get();
        return AppManager.appDependencies.getClientConfig().getBoolean("support_dai_channels");
    }

    /**
     * Reports that the stream session of a service reached a progress milestone. A preview's
     * milestones are not reported.
     *
     * @param milestoneTime the playback time of the milestone
     * @param serviceId     the service (channel) being played
     * @param contentId     the content played, or null when not known
     * @param isPreview     whether the player plays a preview
     */
    public static void reportMilestone(long milestoneTime, String serviceId, String contentId, boolean isPreview) {
        if (isPreview) {
            return;
        }
        // Only logs a message; the {} placeholders are filled in order with the service, the
        // content and the time.
        Logger2.getInstance().info("a", "Milestone reached: service {} content {} at {}", serviceId, contentId, milestoneTime);
    }

    /**
     * Shows the alert for an error that occurred during playback.
     *
     * @param activity activity showing the alert
     * @param e        error
     */
    public static void showMediaErrorAlert(Activity activity, Throwable e) {
        // e must be non-null, and every error is logged first. A SimpleException becomes its own
        // alert, a PlaybackException is dispatched by error type, and any other Throwable shows
        // nothing beyond the log entry.
        Logger2.getInstance().error("a", e.getMessage());

        if (e instanceof SimpleException) {
            Logger2.getInstance().debug("NET003DEBUG", "showMediaAlert error: {}, network connected: {}", e, NetworkUtil.isConnected(activity));
            ErrorListener.Builder builder = new ErrorListener.Builder(e);
            builder.show();
            return;
        } else if (e instanceof PlaybackException) {

            int type = ((PlaybackException)e).getErrorType();

            // Type 1: when the feature flag is on and a migration starts, the migration takes the
            // place of the alert. Otherwise an AUTH error with subcode 13 is shown, with the raw
            // exception message as its detail.
            if (type == 1) {
                if (FeatureFlags.isEnabled()) {
                    if(AppManager.appDependencies.getMigrationManager().startMigration()) return;
                }
                ErrorListener.Builder builder = new ErrorListener.Builder(ErrorType.MEDIA_ERROR);
                builder.title = "MEDIA_ERROR";
                builder.message = getPlaybackErrorMessage(activity, e);
                ErrorCodeBuilder errorCodeBuilder = new ErrorCodeBuilder("AUTH");
                errorCodeBuilder.setSubCode(13);
                builder.errorCode = errorCodeBuilder.toDisplayString();
                String serverMessage = e.getMessage();
                builder.errorCategory = "error_media";
                builder.errorName = "MEDIA_ERROR";
                builder.errorDetail = serverMessage;
                builder.show();
                return;
            }

            // Type 2 takes the else branch below, which shows a Not purchased dialog with a cancel
            // button. The remaining types are switched on here, and types without a case, such as
            // 0, 7 or 19, show no alert.
            if (type != 2) {

                switch (type) {
                    case 15: {

                        // Type 15: a user who is restricted out of home gets the profile manager's
                        // own alert; other users get MED subcode 14, shown against the given
                        // activity.
                        ProfileManager profileManager = AppManager.appDependencies.getProfileManager();
                        if (profileManager.isUserRestrictedInOOH()) {
                            profileManager.showNoOutOfHomeRightAlert();
                        } else {

                            ErrorListener.Builder builder = new ErrorListener.Builder(ErrorType.MEDIA_ERROR);
                            builder.titleResId = 2132018350;
                            builder.throwable = e;
                            builder.message = getPlaybackErrorMessage(activity, e);
                            ErrorCodeBuilder errorCodeBuilder =
                                    new ErrorCodeBuilder("MED");
                            errorCodeBuilder.setSubCode(14);
                            errorCodeBuilder.recordError(e);
                            builder.errorCode = errorCodeBuilder.toDisplayString();
                            builder.errorCategory = "NONE";
                            builder.show(activity);
                        }

                        return;
                    }

                    case 16: {

                        ErrorListener.Builder builder = new ErrorListener.Builder(ErrorType.MEDIA_ERROR);

                        builder.titleResId = 2132018540;
                        builder.message = getPlaybackErrorMessage(activity, e);

                        ErrorCodeBuilder errorCodeBuilder = new ErrorCodeBuilder("MED");
                        errorCodeBuilder.setSubCode(16);
                        builder.errorCode = errorCodeBuilder.toDisplayString();

                        builder.errorCategory = "NONE";
                        builder.show();
                        return;
                    }

                    // Type 17 shows a bare alert with only the message and one positive button,
                    // and no error code.
                    case 17: {

                        String playbackErrorMessage = getPlaybackErrorMessage(activity, e);
                        AlertConfig builder = new AlertConfigs.AlertConfigImpl();
                        builder.message = playbackErrorMessage;
                        builder.positiveButtonResId = 2132018333;
                        builder.show();
                        return;
                    }

                    // Type 9 is shown as a network error rather than a media error, with MED
                    // subcode 820.
                    case 9: {
                        ErrorListener.Builder builder = new ErrorListener.Builder(ErrorType.NETWORK_ERROR);
                        builder.titleResId = 2132017946;
                        builder.message = getPlaybackErrorMessage(activity, e);
                        ErrorCodeBuilder errorCodeBuilder = new ErrorCodeBuilder("MED");
                        errorCodeBuilder.setSubCode(820);
                        errorCodeBuilder.recordError((PlaybackException) e);
                        builder.errorCode = errorCodeBuilder.toDisplayString();
                        builder.positiveButtonResId = 2132017442;
                        builder.errorCategory = "NONE";
                        builder.show();
                        return;
                    }

                    case 8: {
                        // Type 8 is posted to the main looper, so the SwitchRunnable of kind 12
                        // runs later on the main thread, after this method has returned.
                        new Handler(Looper.getMainLooper()).post(new SwitchRunnable(12, activity, e));
                        return;
                    }
                }
            } else {
                MigrationDialog.Builder builder = new MigrationDialog.Builder("Not purchased");
                builder.titleResId = 2132018765;
                String errorString = getPlaybackErrorMessage(activity, e);
                builder.messageResId = -1;
                builder.message = errorString;
                ErrorCodeBuilder errorCodeBuilder = new ErrorCodeBuilder("MED");
                errorCodeBuilder.setSubCode(13);
                errorCodeBuilder.recordError(e);
                builder.errorCode = errorCodeBuilder.toDisplayString();

                builder.addCancelButton();
                builder.setCancelListener(new VendingCancelListener());
                builder.show();
            }
        }
    }
}
