package com.symerex.client.connect.mobile;

import app.loginalert.BaseAlert;
import app.loginalert.ErrorListener;
import app.loginalert.FragmentActionDispatcher;
import analytics.ScreenTracker;
import app.dispatch.BuilderUtils;
import builders.StringArrayBuilder;
import debugprefs.StringKey;
import images.SplashImageLoader;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.BaseFragment;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.lifecycle.AppStartupSequence;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.tasks.CallbackAdapter;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

/**
 * Splash screen shown while the app startup sequence runs. On each start it may show a summary of
 * active debug overrides, waits for startup to finish and starts the sequence if nothing else has.
 * On tablet layouts it also loads branding images and listens for branding updates.
 */
public class SplashFragment extends BaseFragment {
    public static final int INITIAL_STATE = 0;
    /**
     * Non-null only on tablet layouts, between registration in onViewCreated and unregistration in
     * onDestroy or a later onViewCreated. Phone layouts never set it, so both unregister paths
     * find null and do nothing.
     */
    public BrandingUpdateReceiver brandingReceiver;
    /**
     * Holds the observer of the current startup wait. It is set at the end of onStart and cleared
     * in onStop and at the top of the next onStart, so at most one is stored at a time.
     */
    public CallbackCompletableObserver startupObserver;
    /**
     * Bound in onCreateView. onStart and onStop use it without a null check, so they rely on the
     * view having been created first.
     */
    public TextView overrideMessageView;

    @Override
    public final void onCreate(
            Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Logger2.getInstance().debug("E", "Splash Fragment - onCreate() this: " + this);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        Logger2.getInstance().debug("E", "Splash Fragment - onCreateView() this: " + this);

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        // Attaching it here as well would add it to the container twice.
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);

        // The layout must contain override_message, since onStart and onStop dereference this
        // field directly.
        overrideMessageView = rootView.findViewById(R.id.override_message);

        // Capture the splash screen start load time
        Logger2.getInstance().launchTracker.setAppLaunchDurationSecs();

        return rootView;
    }

    @Override
    public final void onDestroy() {

        Logger2.getInstance().debug("E", "Splash Fragment - OnDestroy() this: " + this);

        // Null on phone layouts, or when the receiver was already dropped when the view was
        // recreated.
        if (brandingReceiver != null) {
            // Stop listening for branding updates
            LocalBroadcastManager.getInstance(requireContext())
                    .unregisterReceiver(brandingReceiver);
            // Cleared so a later pass through here does not try to unregister the same receiver
            // again.
            brandingReceiver = null;
        }

        // super.onDestroy runs last because requireContext throws when the fragment has no host.
        // The receiver has to be removed while the context is still reachable.
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Logger2.getInstance().debug("E", "Splash Fragment - onResume() this: " + this);

        // Reported on every resume, so each return to the splash screen counts as another view of
        // "Splash".
        ScreenTracker.trackScreen("Splash");
    }

    @Override
    public final void onStart() {
        // Stays null unless the override section below yields non-empty text. Null skips the
        // message view update entirely.
        String overrideMessage = null;
        super.onStart();

        Logger2.getInstance().debug("E", "Splash Fragment - onStart() this: " + this);

        // onStart can run many times over the fragment's life. Any observer left from an earlier
        // start is handed to DisposableHelper.dispose and the field cleared before a new one is stored
        // further down.
        CallbackCompletableObserver completableObserver = this.startupObserver;
        if (completableObserver != null) {
            DisposableHelper.dispose(completableObserver);
            this.startupObserver = null;
        }

        // Collect the active debug overrides so they can be shown on the splash screen
        if (!StringKey.overridesDisabled) {
            Boolean keysEnabled = Boolean.TRUE;

            StringKey.NetworkOverrides.ensureLoaded();
            String network;
            if (!keysEnabled.equals(null)) {
                network = "";
            } else {
                StringBuilder networkBuilder = new StringBuilder();
                StringKey.NetworkOverrides.ensureLoaded();
                if (keysEnabled.equals(null)) {
                    StringKey.getStringPref(2132018593);
                }
                StringKey.appendValue("Host", null, networkBuilder);
                StringKey.NetworkOverrides.ensureLoaded();
                if (keysEnabled.equals(null)) {
                    StringKey.getStringPref(2132018569);
                }
                StringKey.appendValue("VID", null, networkBuilder);
                StringKey.NetworkOverrides.ensureLoaded();
                if (keysEnabled.equals(null)) {
                    StringKey.getStringPref(2132018621);
                }
                if (StringUtils.isNotEmpty(null)) {
                    networkBuilder.append("/");
                    networkBuilder.append((String) null);
                }
                StringKey.NetworkOverrides.ensureLoaded();
                if (keysEnabled.equals(null)) {
                    StringKey.getStringPref(2132018629);
                }
                if (StringUtils.isNotEmpty(null)) {
                    networkBuilder.append("/");
                    networkBuilder.append((String) null);
                }
                StringKey.getStringPref(2132018679);
                StringKey.getStringPref(2132018678);
                StringKey.appendValue("Host name DNS override", null, networkBuilder);
                StringKey.NetworkOverrides.ensureLoaded();
                if (keysEnabled.equals(null)) {
                    StringKey.getStringPref(2132018593);
                }
                StringKey.appendValue("Secure host", null, networkBuilder);
                StringKey.NetworkOverrides.ensureLoaded();
                if (keysEnabled.equals(null)) {
                    StringKey.getStringPref(2132018611);
                }
                StringKey.appendValue("Oauth host", null, networkBuilder);
                StringKey.NetworkOverrides.ensureLoaded();
                if (keysEnabled.equals(null)) {
                    StringKey.getStringPref(2132018612);
                }
                StringKey.appendValue("Oauth port", null, networkBuilder);
                StringKey.NetworkOverrides.ensureLoaded();
                if (keysEnabled.equals(null)) {
                    StringKey.getStringPref(2132018572);
                }
                StringKey.appendValue("Client ID", null, networkBuilder);
                StringKey.NetworkOverrides.ensureLoaded();
                if (keysEnabled.equals(null)) {
                    StringKey.getStringPref(2132018573);
                }
                StringKey.appendValue("Client secret", null, networkBuilder);
                network = networkBuilder.toString();
            }

            StringKey.InHomeOverrides.ensureLoaded();
            String inhome;
            if (!keysEnabled.equals(null)) {
                inhome = "";
            } else {
                StringBuilder inHomeBuilder = new StringBuilder();
                StringKey.InHomeOverrides.ensureLoaded();
                StringKey.appendFlag("In home override enabled", null, inHomeBuilder);
                StringKey.InHomeOverrides.ensureLoaded();
                if (keysEnabled.equals(null)) {
                    StringKey.getBooleanPref(2132018598);
                }
                StringKey.appendFlag("In home start up state enabled", null, inHomeBuilder);
                StringKey.InHomeOverrides.ensureLoaded();
                if (keysEnabled.equals(null)) {
                    StringKey.getIntPref(2132018597);
                }
                StringKey.getBooleanPref(2132018595);
                StringKey.appendFlag("In home feature override enabled", null, inHomeBuilder);
                StringKey.getBooleanPref(2132018595);
                if (keysEnabled.equals(null)) {
                    StringKey.getBooleanPref(2132018588);
                }
                StringKey.appendFlag("In home check enabled", null, inHomeBuilder);
                inhome = inHomeBuilder.toString();
            }

            StringBuilder featuresBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018578);
            StringKey.appendFlag("Network change notification disabled", null, featuresBuilder);
            StringKey.getBooleanPref(2132018587);
            StringKey.appendFlag("Tiny dancer enabled", null, featuresBuilder);
            StringKey.getBooleanPref(2132018586);
            StringKey.appendFlag("Leak canary enabled", null, featuresBuilder);
            StringKey.getBooleanPref(2132018576);
            StringKey.appendFlag("Extra logs enabled", null, featuresBuilder);
            StringKey.getBooleanPref(2132018549);
            StringKey.appendFlag("All console logs on release build enabled", null, featuresBuilder);
            StringKey.getBooleanPref(2132018575);
            StringKey.appendFlag("Use crashlytics", null, featuresBuilder);
            StringKey.getBooleanPref(2132018594);
            StringKey.appendFlag("Ignore device registration", null, featuresBuilder);
            StringKey.getBooleanPref(2132018726);
            StringKey.appendFlag("Use HTTP for non protected calls", null, featuresBuilder);
            StringKey.getBooleanPref(2132018635);
            StringKey.appendFlag("Delay for debugger", null, featuresBuilder);
            StringKey.getStringPref(2132018591);
            StringKey.appendValue("GA tracking ID", null, featuresBuilder);
            StringKey.getBooleanPref(2132018652);
            StringKey.appendFlag("Simulate random network errors", null, featuresBuilder);
            StringKey.getBooleanPref(2132018642);
            StringKey.appendFlag("Display content property flags", null, featuresBuilder);
            StringKey.getBooleanPref(2132018647);
            StringKey.appendFlag("Display content info badges", null, featuresBuilder);
            StringKey.appendFlag("Auto-Select Season Enabled", StringKey.AutoSelectSeason.isEnabled(), featuresBuilder);
            StringKey.appendFlag("Auto-Select Season Interval Enabled", StringKey.AutoSelectSeason.isIntervalEnabled(),
                    featuresBuilder);
            if (keysEnabled.equals(StringKey.AutoSelectSeason.isIntervalEnabled())) {
                StringKey.getIntPref(2132018704);
            }
            String features = featuresBuilder.toString();
            StringKey.getIntPref(2132018625);

            StringBuilder postalBuilder = new StringBuilder();
            StringKey.getStringPref(2132018557);
            StringKey.appendValue("Blackout postal code", null, postalBuilder);
            StringKey.getBooleanPref(2132018556);
            StringKey.appendFlag("Blackout enabled on all channels", null, postalBuilder);
            String postal = postalBuilder.toString();

            StringBuilder promotizrBuilder = new StringBuilder();
            StringKey.getStringPref(2132018693);
            StringKey.appendValue("Promotizr setting", null, promotizrBuilder);
            StringKey.getBooleanPref(2132018622);
            StringKey.appendFlag("Promotizr enabled", null, promotizrBuilder);
            String promotizr = promotizrBuilder.toString();

            new StringKey.CultureOverrides();

            StringBuilder uiBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018641);
            StringKey.appendFlag("Display channel number", null, uiBuilder);
            StringKey.getBooleanPref(2132018551);
            StringKey.appendFlag("Allow screen rotation", null, uiBuilder);
            String ui = uiBuilder.toString();

            StringBuilder phoneBuilder = new StringBuilder();
            StringKey.getStringPref(2132018691);
            StringKey.appendValue("Fake phone number", null, phoneBuilder);
            String phone = phoneBuilder.toString();

            StringBuilder geoLocationBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018601);
            StringKey.appendFlag("Location detection override", null, geoLocationBuilder);
            StringKey.LocationOverrides.isDynamicOverrideEnabled();
            StringKey.appendFlag("Dynamic location override enabled", null, geoLocationBuilder);
            StringKey.getBooleanPref(2132018601);
            String geoLocation;
            if (!keysEnabled.equals(null)) {
                geoLocation = geoLocationBuilder.toString();
            } else {
                Boolean fakeLocationEnabled = Boolean.TRUE;
                StringKey.getBooleanPref(2132018601);
                if (fakeLocationEnabled.equals(null)) {
                    StringKey.getBooleanPref(2132018599);
                }
                StringKey.LocationOverrides.getZipCode();
                StringKey.appendValue("Overridden zip code", null, geoLocationBuilder);
                StringKey.LocationOverrides.getPollTime();
                StringKey.appendValue("Mock poll time in seconds", null, geoLocationBuilder);
                StringKey.LocationOverrides.isDynamicOverrideEnabled();
                if (keysEnabled.equals(null)) {
                    StringKey.getBooleanPref(2132018600);
                }
                StringKey.appendFlag("Use invalid zip code", null, geoLocationBuilder);
                StringKey.getPrefFlag(2132018636);
                StringKey.appendFlag("Geo location disabled", null, geoLocationBuilder);
                geoLocation = geoLocationBuilder.toString();
            }

            StringBuilder videoBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018630);
            StringKey.appendFlag("Show video diagnostics info", null, videoBuilder);
            StringKey.getBooleanPref(2132018713);
            StringKey.appendFlag("Enable stream limit check", null, videoBuilder);
            StringKey.getBooleanPref(2132018579);
            StringKey.appendFlag("Disable playback", null, videoBuilder);
            StringKey.getBooleanPref(2132018670);
            StringKey.appendFlag("Force pin check", null, videoBuilder);
            StringKey.getBooleanPref(2132018707);
            StringKey.appendFlag("Show unsubscribed content", null, videoBuilder);
            StringKey.getBooleanPref(2132018654);
            StringKey.appendFlag("Enable recording OOH overrides", keysEnabled.equals(null), videoBuilder);
            StringKey.getBooleanPref(2132018654);
            if (keysEnabled.equals(keysEnabled.equals(null))) {
                StringKey.getBooleanPref(2132018654);
                if (keysEnabled.equals(null)) {
                    StringKey.getBooleanPref(2132018650);
                }
                StringKey.appendFlag("Enable play recordings OOH", null, videoBuilder);
            }
            StringKey.getBooleanPref(2132018660);
            StringKey.appendFlag("Enable VOD OOH overrides", keysEnabled.equals(null), videoBuilder);
            StringKey.getBooleanPref(2132018660);
            if (keysEnabled.equals(keysEnabled.equals(null))) {
                StringKey.getBooleanPref(2132018660);
                if (keysEnabled.equals(null)) {
                    StringKey.getBooleanPref(2132018651);
                }
                StringKey.appendFlag("Enable play VOD OOH", null, videoBuilder);
            }
            StringKey.getBooleanPref(2132018659);
            StringKey.appendFlag("Enable same IP check overrides", keysEnabled.equals(null), videoBuilder);
            StringKey.getBooleanPref(2132018659);
            if (keysEnabled.equals(keysEnabled.equals(null))) {
                StringKey.getBooleanPref(2132018659);
                if (keysEnabled.equals(null)) {
                    StringKey.getBooleanPref(2132018658);
                }
                StringKey.appendFlag("Enable same IP check", null, videoBuilder);
            }
            StringKey.getBooleanPref(2132018669);
            StringKey.appendFlag("Force not purchased", null, videoBuilder);
            StringKey.getBooleanPref(2132018668);
            StringKey.appendFlag("Force Enable fast forward", null, videoBuilder);
            StringKey.getIntPref(2132018721);
            String video = videoBuilder.toString();

            StringBuilder audioBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018552);
            StringKey.appendFlag("Audio track override enabled", null, audioBuilder);
            StringKey.getBooleanPref(2132018646);
            StringKey.appendFlag("Audio track label mappings enabled", null, audioBuilder);
            String audio = audioBuilder.toString();

            StringBuilder remoteLoggingBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018620);
            StringKey.appendFlag("Print remote logging objects to console", null, remoteLoggingBuilder);
            String remoteLogging = remoteLoggingBuilder.toString();

            StringBuilder vidBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018645);
            StringKey.appendFlag("Enable all vids", null, vidBuilder);
            String vid = vidBuilder.toString();

            StringBuilder timeZoneBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018626);
            StringKey.appendFlag("Timezone param supported", null, timeZoneBuilder);
            String timeZone = timeZoneBuilder.toString();

            StringBuilder stethoBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018581);
            StringKey.appendFlag("Stetho is enabled", null, stethoBuilder);
            String stetho = stethoBuilder.toString();

            StringBuilder externalLocalChannelsBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018550);
            StringKey.appendFlag("Allow external local channels", null, externalLocalChannelsBuilder);
            String externalLocalChannels = externalLocalChannelsBuilder.toString();

            StringKey.getBooleanPref(2132018607);
            String mockingOverride;
            if (!keysEnabled.equals(null)) {
                mockingOverride = "";
            } else {
                StringBuilder mockingBuilder = new StringBuilder();
                StringKey.getBooleanPref(2132018607);
                StringKey.appendFlag("Allow mocking", null, mockingBuilder);
                StringKey.getStringPref(2132018608);
                StringKey.appendValue("Network error URL", null, mockingBuilder);
                StringKey.getIntPref(2132018606);
                StringKey.getStringPref(2132018609);
                StringKey.appendValue("Response Error code", null, mockingBuilder);
                mockingOverride = mockingBuilder.toString();
            }
            StringKey.getIntPref(2132018683);
            StringKey.getIntPref(2132018684);
            StringKey.getIntPref(2132018680);
            StringKey.getIntPref(2132018681);

            StringBuilder alexaBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018644);
            StringKey.appendFlag("Enable Alexa", null, alexaBuilder);
            String alexa = alexaBuilder.toString();

            StringKey.getBooleanPref(2132018667);
            String refreshPeriod;
            if (!keysEnabled.equals(null)) {
                refreshPeriod = "";
            } else {
                StringBuilder refreshPeriodBuilder = new StringBuilder();
                StringKey.getBooleanPref(2132018667);
                StringKey.appendFlag("Refresh period override enabled", null, refreshPeriodBuilder);
                StringKey.getIntPref(2132018666);
                refreshPeriod = refreshPeriodBuilder.toString();
            }

            StringBuilder recordingv53Builder = new StringBuilder();
            StringKey.getBooleanPref(2132018695);
            StringKey.appendFlag("Override enabled for V53", null, recordingv53Builder);
            StringKey.getBooleanPref(2132018653);
            StringKey.appendFlag("Recording enabled for V53", null, recordingv53Builder);
            String recordingv53 = recordingv53Builder.toString();

            StringKey.getBooleanPref(2132018709);
            String fastDTVAuth;
            if (!keysEnabled.equals(null)) {
                fastDTVAuth = "";
            } else {
                StringBuilder fastDTVAuthBuilder = new StringBuilder();
                StringKey.getBooleanPref(2132018709);
                StringKey.appendFlag("Override enabled for single pass auth", null, fastDTVAuthBuilder);
                StringKey.getBooleanPref(2132018656);
                StringKey.appendFlag("Single pass auth enabled", null, fastDTVAuthBuilder);
                fastDTVAuth = fastDTVAuthBuilder.toString();
            }

            StringKey.getBooleanPref(2132018711);
            String standByScreen;
            if (!keysEnabled.equals(null)) {
                standByScreen = "";
            } else {
                StringBuilder standByScreenBuilder = new StringBuilder();
                StringKey.getBooleanPref(2132018711);
                StringKey.appendFlag("Override enabled for stand by screen", null, standByScreenBuilder);
                StringKey.getBooleanPref(2132018711);
                if (keysEnabled.equals(null)) {
                    StringKey.getIntPref(2132018710);
                }
                StringKey.getBooleanPref(2132018711);
                if (keysEnabled.equals(null)) {
                    StringKey.getIntPref(2132018712);
                }
                standByScreen = standByScreenBuilder.toString();
            }

            StringKey.DaiOverrides.isEnabled();
            Boolean defaultOff = Boolean.FALSE;
            String dai;
            if (!keysEnabled.equals(defaultOff)) {
                dai = "";
            } else {
                StringBuilder daiBuilder = new StringBuilder();
                StringKey.DaiOverrides.isEnabled();
                StringKey.appendFlag("Dai enabled", defaultOff, daiBuilder);
                StringKey.DaiOverrides.isEnabled();
                StringKey.appendValue("Ad Zone", null, daiBuilder);
                dai = daiBuilder.toString();
            }

            StringKey.getBooleanPref(2132018700);
            String overrideScheduledDRAPIAvailability;
            if (!keysEnabled.equals(null)) {
                overrideScheduledDRAPIAvailability = "";
            } else {
                StringBuilder scheduledBuilder = new StringBuilder();
                StringKey.getBooleanPref(2132018700);
                StringKey.appendFlag("Override for scheduled recording API enabled", null, scheduledBuilder);
                StringKey.getBooleanPref(2132018700);
                if (keysEnabled.equals(null)) {
                    StringKey.getBooleanPref(2132018655);
                }
                StringKey.appendFlag("Scheduled recording API enabled", null, scheduledBuilder);
                overrideScheduledDRAPIAvailability = scheduledBuilder.toString();
            }

            StringBuilder smartLockBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018637);
            StringKey.appendFlag("Smart lock disabled", null, smartLockBuilder);
            String smartLockEnabled = smartLockBuilder.toString();

            StringKey.getBooleanPref(2132018672);
            String showHideRecommendations;
            if (!keysEnabled.equals(null)) {
                showHideRecommendations = "";
            } else {
                StringBuilder recommendationsBuilder = new StringBuilder();
                StringKey.getBooleanPref(2132018672);
                StringKey.appendFlag("Override for hiding recommendations enabled", null, recommendationsBuilder);
                StringKey.getBooleanPref(2132018672);
                if (keysEnabled.equals(null)) {
                    StringKey.getBooleanPref(2132018671);
                }
                StringKey.appendFlag("Hide recommendations on details screen enabled", null, recommendationsBuilder);
                showHideRecommendations = recommendationsBuilder.toString();
            }

            StringBuilder channelTypeBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018661);
            StringKey.getBooleanPref(2132018661);
            StringKey.appendFlag("Following EPG program properties is overridden for channel number null", null,
                    channelTypeBuilder);
            StringKey.getBooleanPref(2132018661);
            StringKey.appendFlag("\t\t\tisCatchupEnabled", null, channelTypeBuilder);
            StringKey.getBooleanPref(2132018661);
            StringKey.appendFlag("\t\t\tisStartOverEnabled", null, channelTypeBuilder);
            StringKey.getBooleanPref(2132018661);
            StringKey.appendFlag("\t\t\tisTimeShiftEnabled", null, channelTypeBuilder);
            String channelType = channelTypeBuilder.toString();

            StringBuilder uxModeBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018584);
            StringKey.appendValue("UX Mode", "", uxModeBuilder);
            String uxModeStr = uxModeBuilder.toString();

            StringBuilder accountBuilder = new StringBuilder();
            StringKey.getStringPref(2132018686);
            StringKey.appendValue("Account OOH Mode", null, accountBuilder);
            StringKey.getStringPref(2132018714);
            StringKey.appendValue("Account stream limit check", null, accountBuilder);
            String accountSettings = accountBuilder.toString();

            StringBuilder autoLoginBuilder = new StringBuilder();
            StringKey.appendFlag("Auto Login Enabled", StringKey.AutoLogin.isEnabled(), autoLoginBuilder);
            String autoLoginIp;
            if (StringKey.AutoLogin.isOverrideIpEnabled() && StringKey.AutoLogin.isOverrideIpEnabled()) {
                StringKey.getStringPref(2132018555);
                autoLoginIp = null;
            } else {
                autoLoginIp = "";
            }
            StringKey.appendValue("Auto Login Override IP", autoLoginIp, autoLoginBuilder);
            String autoLoginOverride = autoLoginBuilder.toString();

            StringBuilder switchgroupBuilder = new StringBuilder();
            StringKey.getBooleanPref(2132018717);
            StringKey.appendValue("Switchgroup Override", "", switchgroupBuilder);
            String switchgroup = switchgroupBuilder.toString();

            StringKey.getBooleanPref(2132018719);
            StringKey.getBooleanPref(2132018614);
            String networkOOHOverride;
            if (!keysEnabled.equals(null)) {
                networkOOHOverride = "";
            } else {
                StringBuilder networkOOHBuilder = new StringBuilder();
                StringKey.getBooleanPref(2132018614);
                StringKey.appendFlag("Out Of home override enabled", null, networkOOHBuilder);
                StringKey.getBooleanPref(2132018614);
                if (keysEnabled.equals(null)) {
                    StringKey.getBooleanPref(2132018613);
                }
                StringKey.appendFlag("Out of home feature override enabled", null, networkOOHBuilder);
                networkOOHOverride = networkOOHBuilder.toString();
            }

            StringKey.OttOverrides.ensureLoaded();
            StringBuilder ottBuilder = new StringBuilder();
            if (!StringKey.overridesDisabled) {
                StringKey.getBooleanPref(2132018687);
            }
            StringKey.appendFlag("Show Ott Sign Up Screen", defaultOff, ottBuilder);
            String showOTTEntitlements = ottBuilder.toString();

            StringBuilder pcdBuilder = new StringBuilder();
            StringKey.getPrefFlag(2132018688);
            StringKey.appendFlag("Use PCD For Home Screen", null, pcdBuilder);
            StringKey.PcdOverrides.getPopulationOverride();
            StringKey.appendValue("PCD Population override", null, pcdBuilder);
            String pcdHomeScreenDataSource = pcdBuilder.toString();

            StringBuilder recordSettingsBuilder = new StringBuilder();
            StringKey.getPrefFlag(2132018706);
            StringKey.appendEnabled(recordSettingsBuilder, "Server Support Rec Enhancement");
            StringKey.getPrefFlag(2132018643);
            StringKey.appendEnabled(recordSettingsBuilder, "DND Tagging Enable");
            StringKey.getPrefFlag(2132018657);
            StringKey.appendEnabled(recordSettingsBuilder, "Soft Delete Enable");
            StringKey.getPrefFlag(2132018682);
            StringKey.appendEnabled(recordSettingsBuilder, "Keep At Most Enable");
            String recordSettings = recordSettingsBuilder.toString();

            String hmmDAISettings;
            if (!StringKey.HmmDai.isAvailable()) {
                hmmDAISettings = "";
            } else {
                StringBuilder hmmDaiBuilder = new StringBuilder();
                StringKey.appendFlag("Hmm Dai enabled", StringKey.HmmDai.isEnabled(), hmmDaiBuilder);
                String hmmAdZone;
                if (StringKey.HmmDai.isAvailable()) {
                    StringKey.getStringPref(2132018673);
                    hmmAdZone = null;
                } else {
                    hmmAdZone = "";
                }
                StringKey.appendValue("Hmm Ad Zone", hmmAdZone, hmmDaiBuilder);
                StringKey.getPrefFlag(2132018674);
                StringKey.appendFlag("Hmm DAI Media Error FallBack enabled", null, hmmDaiBuilder);
                if (keysEnabled.equals(StringKey.HmmDai.isEnabled())) {
                    StringKey.getIntPref(2132018675);
                }
                if (keysEnabled.equals(StringKey.HmmDai.isEnabled())) {
                    StringKey.getStringPref(2132018634);
                }
                StringKey.appendValue("Hmm DAI Recoverable Error Msg", null, hmmDaiBuilder);
                boolean debugRequests;
                if (StringKey.HmmDai.isAvailable()) {
                    StringKey.getBooleanPref(2132018592);
                    if (keysEnabled.equals(null)) {
                        debugRequests = true;
                    } else {
                        debugRequests = false;
                    }
                } else {
                    debugRequests = false;
                }
                StringKey.appendFlag("Adding debug=true for HMM DAI Requests", debugRequests, hmmDaiBuilder);
                hmmDAISettings = hmmDaiBuilder.toString();
            }

            // The join order here sets the order of the sections in the shown text. A new section
            // needs both a builder above and a slot in this chain.
            StringBuilder messageBuilder = new StringBuilder();
            BuilderUtils.appendAll(messageBuilder, "", network, inhome, features, "");
            BuilderUtils.appendAll(messageBuilder, postal, promotizr, ui, phone);
            BuilderUtils.appendAll(messageBuilder, geoLocation, video, audio, remoteLogging);
            BuilderUtils.appendAll(messageBuilder, vid, timeZone, stetho, externalLocalChannels);
            BuilderUtils.appendAll(messageBuilder, mockingOverride, "", alexa, refreshPeriod);
            BuilderUtils.appendAll(messageBuilder, recordingv53, fastDTVAuth, standByScreen, dai);
            BuilderUtils.appendAll(messageBuilder, overrideScheduledDRAPIAvailability, smartLockEnabled,
                    showHideRecommendations, channelType);
            BuilderUtils.appendAll(messageBuilder, uxModeStr, accountSettings, autoLoginOverride, switchgroup);
            overrideMessage = null;
            BuilderUtils.appendAll(messageBuilder, "", networkOOHOverride, null, showOTTEntitlements);
            BuilderUtils.appendAll(messageBuilder, pcdHomeScreenDataSource, recordSettings, hmmDAISettings);
            String overrides = messageBuilder.toString();
            // An empty result leaves overrideMessage null, so nothing is logged or shown when no
            // override text was produced.
            if (overrides.length() > 0) {
                // The header ends in a newline so the first override starts on its own line. For
                // overrides "A", the message is the header, then "\n", then "A".
                overrideMessage = " LMAO overrides currently set:\n".concat(overrides);
            }
        }

        // Reached with a non-null message only through the override branch, when
        // StringKey.overridesDisabled is false and the joined text is not empty.
        if (overrideMessage != null) {
            Logger2.getInstance().info("E", overrideMessage);
            // The view is made visible only here. onStop hides it again, so a message from one
            // start never carries into the next.
            overrideMessageView.setText(overrideMessage);
            overrideMessageView.setVisibility(View.VISIBLE);
        }

        // Built before the source is chosen because the error callback below also takes it.
        SplashStartupCallback completableCallback = new SplashStartupCallback(this);
        // Both branches get the same scheduler, AndroidSchedulers.mainThread(), so only the source
        // differs. An INITIALIZED sequence uses a source that needs no waiting, while any other
        // state waits on the sequence's own completion.
        AppStartupSequence startupSequence = AppManager.lifecycle.startupSequence;
        // An already initialized sequence needs no waiting
        Completable startupCompletable = startupSequence.state == AppStartupSequence.SequenceState.INITIALIZED
                ? Completable.complete().observeOn(AndroidSchedulers.mainThread())
                : startupSequence.completion.observeOn(AndroidSchedulers.mainThread());

        SplashErrorCallback errorHandlerCallback = new SplashErrorCallback(this, completableCallback);
        // Kept in the field so onStop and the next onStart can hand it to DisposableHelper.dispose.
        // subscribe(Action, Consumer) returns the CallbackCompletableObserver it subscribed. The
        // Consumer is CallbackAdapter kind 5 (SPLASH_OBSERVER_ERROR), which takes the Throwable
        // and drops this observer, so errorHandlerCallback is the Action run on completion.
        this.startupObserver = (CallbackCompletableObserver) startupCompletable.subscribe(errorHandlerCallback,
                new CallbackAdapter(this, 5));

        // The wait is set up before the sequence is started here, so it is already in place when
        // the sequence begins to run.
        AppLifecycle lifecycle = AppManager.lifecycle;
        Activity activity = lifecycle.getCurrentActivity();
        // Without a current activity the sequence is not started from here, but the fragment still
        // waits on its completion.
        if (activity != null) {
            AppStartupSequence sequence = lifecycle.startupSequence;
            // Skips the start when the sequence has already finished or is in progress, so two
            // starts never overlap.
            if (!sequence.isFinished() && !sequence.isRunning) {
                lifecycle.startSequence(activity);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        Logger2.getInstance().debug("E", "Splash Fragment - onStop() this: " + this);

        // Matches the release at the top of onStart. Between onStop and the next onStart no
        // observer is stored.
        CallbackCompletableObserver completableObserver = this.startupObserver;
        if (completableObserver != null) {
            DisposableHelper.dispose(completableObserver);
            this.startupObserver = null;
        }

        // Cleared and hidden because onStart writes the view only when it has a message. Without
        // this, text from an earlier start would stay visible after the overrides are gone.
        overrideMessageView.setText(null);
        overrideMessageView.setVisibility(View.GONE);
    }

    @Override
    public final void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Branding images and the update receiver belong only to the tablet layout. Phone layouts
        // never register, which is why brandingReceiver can be null in onDestroy.
        if (ClientUtils.isTabletLayout()) {
            // Set the splash or background logo from the branding images
            if (ClientUtils.isAppFeatureEnabled()) {
                loadBrandingImages();
            }

            // onViewCreated can run again for a new view while the same fragment instance lives
            // on. The old receiver is dropped first so only one stays registered.
            if (brandingReceiver != null) {
                // Stop listening for branding updates
                LocalBroadcastManager.getInstance(requireContext())
                        .unregisterReceiver(brandingReceiver);
                brandingReceiver = null;
            }

            // Listen for branding updates
            brandingReceiver = new BrandingUpdateReceiver(this);
            // The filter action has to match the action used by whoever sends the branding update,
            // or the receiver is never called.
            LocalBroadcastManager.getInstance(requireContext())
                    .registerReceiver(brandingReceiver, new IntentFilter("action-branding-updated"));
        }
    }

    /**
     * Always returns true, so every alert counts as handled whichever branch shows it. Alerts that
     * are ErrorListener go through showWithCallback; all others use plain show.
     */
    @Override
    public final boolean handleAction(BaseAlert alert) {
        boolean handled = alert instanceof ErrorListener;
        if (handled) {
            FragmentActionDispatcher.getInstance();
            ((ErrorListener) alert).showWithCallback(getActivity(), new StringArrayBuilder(7));
        } else {
            FragmentActionDispatcher.getInstance();
            alert.show(getActivity());
        }
        return true;
    }

    /**
     * Loads up to three branding images into the splash views. requireView throws when no view
     * exists, so this must run only after onCreateView has returned one, as it does from
     * onViewCreated.
     */
    public final void loadBrandingImages() {
        SplashImageLoader imageLoader = AppManager.brandingProvider.getBranding().imageLoader;
        View view = requireView();
        ImageView mainSplashImageView = view.findViewById(R.id.splash_main_image_view);
        // Each image view is optional. A layout may contain any subset of the three, and missing
        // ones are skipped without error.
        if (mainSplashImageView != null) {
            // Each view id is paired with a fixed image name: splash_main_image_view takes
            // "splash.png", splash_image_view "splash_bg.png", splash_tv_image_view
            // "tv_splash.png".
            imageLoader.load(mainSplashImageView, "splash.png");
        }
        ImageView bkgndSplashImageView = view.findViewById(R.id.splash_image_view);
        if (bkgndSplashImageView != null) {
            imageLoader.load(bkgndSplashImageView, "splash_bg.png");
        }
        ImageView tvSplashImageView = view.findViewById(R.id.splash_tv_image_view);
        if (tvSplashImageView != null) {
            imageLoader.load(tvSplashImageView, "tv_splash.png");
        }
    }
}
