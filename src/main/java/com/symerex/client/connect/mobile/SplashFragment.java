/*
 * Runs a splash screen fragment that shows branding images and an optional block of debug override
 * text while the app's startup sequence finishes. On each start it disposes any earlier startup
 * subscription and, when StringKeyLogger.keysDisabled is false, builds the override text section
 * by section from StringKeyLogger. If that text is not empty, it shows it in overrideMessageView.
 * It then subscribes SplashErrorCallback, which wraps SplashStartupCallback, to the startup
 * sequence's completion on the main thread, and asks AppLifecycle to start the sequence when it is
 * idle and an activity exists. onStop disposes that subscription and hides the message, while on
 * tablet layouts onViewCreated registers a branding receiver that onDestroy unregisters.
 */
package com.symerex.client.connect.mobile;

import app.loginalert.BaseAlert;
import app.loginalert.ErrorListener;
import app.loginalert.FragmentActionDispatcher;
import analytics.ScreenTracker;
import app.dispatch.BuilderUtils;
import builders.StringArrayBuilder;
import app.debug.keys.StringKeyLogger;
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
import com.symerex.client.connect.core.log.event.applifecycle.AppLaunchEvent;
import com.symerex.client.connect.core.login.tasks.CallbackAdapter;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

/**
 * Fragment shown while startup runs; its three public fields carry state between lifecycle
 * callbacks, so each one is set in one callback and cleared in another.
 */
public class SplashFragment extends BaseFragment {
    public static final int INITIAL_STATE = 0;
    /**
     * Set only on tablet layouts in onViewCreated and cleared after unregistering, so null means
     * no receiver is registered with LocalBroadcastManager.
     */
    public BrandingUpdateReceiver brandingReceiver;
    /**
     * Subscription to the startup completion; non-null only between a subscribe in onStart and the
     * dispose in onStop or the next onStart.
     */
    public CallbackCompletableObserver startupObserver;
    /**
     * Found in onCreateView; onStart writes the override text into it and onStop empties and hides
     * it, so the view must exist before onStart runs.
     */
    public TextView overrideMessageView;

    @Override
    public final void onCreate(
            Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Logs this instance's identity so separate fragment instances can be told apart across
        // recreation.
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

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching here too would add it twice.
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);

        // Cached for onStart and onStop. The fragment lifecycle runs onCreateView before onStart,
        // so the field is set by the time either method reads it.
        overrideMessageView = rootView.findViewById(R.id.override_message);

        // Capture the splash screen start load time
        Logger2.getInstance().launchTracker.setAppLaunchDurationSecs();
        // The launch duration is set just before the event is logged, and both run on every
        // onCreateView call, so a recreated view logs another launch event.
        Logger2.getInstance().logEvent(new AppLaunchEvent());

        return rootView;
    }

    @Override
    public final void onDestroy() {

        Logger2.getInstance().debug("E", "Splash Fragment - OnDestroy() this: " + this);

        // Only tablet layouts register a receiver, so on other layouts this field stays null and
        // nothing is unregistered.
        if (brandingReceiver != null) {
            // Stop listening for branding updates
            LocalBroadcastManager.getInstance(requireContext())
                    .unregisterReceiver(brandingReceiver);
            // Cleared so a later unregister attempt, here or in onViewCreated, does not run
            // against an already removed receiver.
            brandingReceiver = null;
        }

        // Called after cleanup while the fragment is still attached, so requireContext above still
        // has a context to return instead of throwing.
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        Logger2.getInstance().debug("E", "Splash Fragment - onResume() this: " + this);

        // Reported on every resume, so returning to the splash screen counts as another screen
        // view.
        ScreenTracker.trackScreen("Splash");
    }

    @Override
    public final void onStart() {
        // Stays null unless the override branch below builds non-empty text, and null means the
        // message view is left untouched.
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
        if (!StringKeyLogger.keysDisabled) {
            // keysEnabled is fixed at Boolean.TRUE, and Boolean.equals returns false for a null
            // argument. Every keysEnabled.equals(null) test below is therefore false, and each
            // `!keysEnabled.equals(null)` test is true. Tracing one case: at the next check,
            // TRUE.equals(null) is false, negated to true, so network becomes the empty string.
            Boolean keysEnabled = Boolean.TRUE;

            StringKeyLogger.ResourceCheckH.resolve();
            String network;
            // Chooses between an empty network section and one built from the host, VID, DNS,
            // secure host, OAuth and client entries; with keysEnabled TRUE the empty string is
            // taken.
            if (!keysEnabled.equals(null)) {
                network = "";
            } else {
                // Each section follows the same pattern: zero or more key checks, then appendValue
                // or appendFlag with a label, a value and the section's own builder. The builder's
                // text becomes one string that is joined into the final message further down.
                StringBuilder networkBuilder = new StringBuilder();
                StringKeyLogger.ResourceCheckH.resolve();
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkKey(2132018593);
                }
                StringKeyLogger.appendValue("Host", null, networkBuilder);
                StringKeyLogger.ResourceCheckH.resolve();
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkKey(2132018569);
                }
                StringKeyLogger.appendValue("VID", null, networkBuilder);
                StringKeyLogger.ResourceCheckH.resolve();
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkKey(2132018621);
                }
                if (StringUtils.isNotEmpty(null)) {
                    networkBuilder.append("/");
                    networkBuilder.append((String) null);
                }
                StringKeyLogger.ResourceCheckH.resolve();
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkKey(2132018629);
                }
                if (StringUtils.isNotEmpty(null)) {
                    networkBuilder.append("/");
                    networkBuilder.append((String) null);
                }
                StringKeyLogger.checkKey(2132018679);
                StringKeyLogger.checkKey(2132018678);
                StringKeyLogger.appendValue("Host name DNS override", null, networkBuilder);
                StringKeyLogger.ResourceCheckH.resolve();
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkKey(2132018593);
                }
                StringKeyLogger.appendValue("Secure host", null, networkBuilder);
                StringKeyLogger.ResourceCheckH.resolve();
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkKey(2132018611);
                }
                StringKeyLogger.appendValue("Oauth host", null, networkBuilder);
                StringKeyLogger.ResourceCheckH.resolve();
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkKey(2132018612);
                }
                StringKeyLogger.appendValue("Oauth port", null, networkBuilder);
                StringKeyLogger.ResourceCheckH.resolve();
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkKey(2132018572);
                }
                StringKeyLogger.appendValue("Client ID", null, networkBuilder);
                StringKeyLogger.ResourceCheckH.resolve();
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkKey(2132018573);
                }
                StringKeyLogger.appendValue("Client secret", null, networkBuilder);
                // Only this branch produces non-empty network text; the other branch yields "",
                // which adds nothing when the sections are joined.
                network = networkBuilder.toString();
            }

            StringKeyLogger.ResourceCheckE.resolve();
            String inhome;
            // Same choice as for network. The in-home section is empty unless the else branch
            // runs, which needs keysEnabled.equals(null) to be true.
            if (!keysEnabled.equals(null)) {
                inhome = "";
            } else {
                StringBuilder inHomeBuilder = new StringBuilder();
                StringKeyLogger.ResourceCheckE.resolve();
                StringKeyLogger.appendFlag("In home override enabled", null, inHomeBuilder);
                StringKeyLogger.ResourceCheckE.resolve();
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkStringKey(2132018598);
                }
                StringKeyLogger.appendFlag("In home start up state enabled", null, inHomeBuilder);
                StringKeyLogger.ResourceCheckE.resolve();
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkIntKey(2132018597);
                }
                StringKeyLogger.checkStringKey(2132018595);
                StringKeyLogger.appendFlag("In home feature override enabled", null, inHomeBuilder);
                StringKeyLogger.checkStringKey(2132018595);
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkStringKey(2132018588);
                }
                StringKeyLogger.appendFlag("In home check enabled", null, inHomeBuilder);
                inhome = inHomeBuilder.toString();
            }

            // Unlike network and in-home, the features section is built with no branch, so its
            // flags are appended whenever this block runs.
            StringBuilder featuresBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018578);
            StringKeyLogger.appendFlag("Network change notification disabled", null, featuresBuilder);
            StringKeyLogger.checkStringKey(2132018587);
            StringKeyLogger.appendFlag("Tiny dancer enabled", null, featuresBuilder);
            StringKeyLogger.checkStringKey(2132018586);
            StringKeyLogger.appendFlag("Leak canary enabled", null, featuresBuilder);
            StringKeyLogger.checkStringKey(2132018576);
            StringKeyLogger.appendFlag("Extra logs enabled", null, featuresBuilder);
            StringKeyLogger.checkStringKey(2132018549);
            StringKeyLogger.appendFlag("All console logs on release build enabled", null, featuresBuilder);
            StringKeyLogger.checkStringKey(2132018575);
            StringKeyLogger.appendFlag("Use crashlytics", null, featuresBuilder);
            StringKeyLogger.checkStringKey(2132018594);
            StringKeyLogger.appendFlag("Ignore device registration", null, featuresBuilder);
            StringKeyLogger.checkStringKey(2132018726);
            StringKeyLogger.appendFlag("Use HTTP for non protected calls", null, featuresBuilder);
            StringKeyLogger.checkStringKey(2132018635);
            StringKeyLogger.appendFlag("Delay for debugger", null, featuresBuilder);
            StringKeyLogger.checkKey(2132018591);
            StringKeyLogger.appendValue("GA tracking ID", null, featuresBuilder);
            StringKeyLogger.checkStringKey(2132018652);
            StringKeyLogger.appendFlag("Simulate random network errors", null, featuresBuilder);
            StringKeyLogger.checkStringKey(2132018642);
            StringKeyLogger.appendFlag("Display content property flags", null, featuresBuilder);
            StringKeyLogger.checkStringKey(2132018647);
            StringKeyLogger.appendFlag("Display content info badges", null, featuresBuilder);
            // These two flags take their values from ResourceCheckC rather than null, and
            // readPrimary and readSecondary are called here for the values shown.
            StringKeyLogger.appendFlag("Auto-Select Season Enabled", StringKeyLogger.ResourceCheckC.readPrimary(), featuresBuilder);
            StringKeyLogger.appendFlag("Auto-Select Season Interval Enabled", StringKeyLogger.ResourceCheckC.readSecondary(),
                    featuresBuilder);
            // The extra key check runs only when readSecondary returns a value equal to
            // Boolean.TRUE; a false or null result skips it.
            if (keysEnabled.equals(StringKeyLogger.ResourceCheckC.readSecondary())) {
                StringKeyLogger.checkIntKey(2132018704);
            }
            // Read here, after the conditional check above, so the features text holds every flag
            // appended since featuresBuilder was created.
            String features = featuresBuilder.toString();
            StringKeyLogger.checkIntKey(2132018625);

            // Postal code, promotizr, UI, phone and the later one-topic sections each have their
            // own builder, so each can be joined as a separate string.
            StringBuilder postalBuilder = new StringBuilder();
            StringKeyLogger.checkKey(2132018557);
            StringKeyLogger.appendValue("Blackout postal code", null, postalBuilder);
            StringKeyLogger.checkStringKey(2132018556);
            StringKeyLogger.appendFlag("Blackout enabled on all channels", null, postalBuilder);
            String postal = postalBuilder.toString();

            StringBuilder promotizrBuilder = new StringBuilder();
            StringKeyLogger.checkKey(2132018693);
            StringKeyLogger.appendValue("Promotizr setting", null, promotizrBuilder);
            StringKeyLogger.checkStringKey(2132018622);
            StringKeyLogger.appendFlag("Promotizr enabled", null, promotizrBuilder);
            String promotizr = promotizrBuilder.toString();

            new StringKeyLogger.ResourceCheckJ();

            StringBuilder uiBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018641);
            StringKeyLogger.appendFlag("Display channel number", null, uiBuilder);
            StringKeyLogger.checkStringKey(2132018551);
            StringKeyLogger.appendFlag("Allow screen rotation", null, uiBuilder);
            String ui = uiBuilder.toString();

            StringBuilder phoneBuilder = new StringBuilder();
            StringKeyLogger.checkKey(2132018691);
            StringKeyLogger.appendValue("Fake phone number", null, phoneBuilder);
            String phone = phoneBuilder.toString();

            // The first two geo-location flags go in before the branch, so geoLocation holds at
            // least them whichever branch runs.
            StringBuilder geoLocationBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018601);
            StringKeyLogger.appendFlag("Location detection override", null, geoLocationBuilder);
            StringKeyLogger.ResourceCheckF.resolveBase();
            StringKeyLogger.appendFlag("Dynamic location override enabled", null, geoLocationBuilder);
            StringKeyLogger.checkStringKey(2132018601);
            String geoLocation;
            // With keysEnabled TRUE this branch is taken, so geoLocation contains only the two
            // flags above and not the zip code, poll time or invalid-zip entries.
            if (!keysEnabled.equals(null)) {
                geoLocation = geoLocationBuilder.toString();
            } else {
                // Used only in the else branch for its own null comparison, which, like
                // keysEnabled.equals(null), compares TRUE with null.
                Boolean fakeLocationEnabled = Boolean.TRUE;
                StringKeyLogger.checkStringKey(2132018601);
                if (fakeLocationEnabled.equals(null)) {
                    StringKeyLogger.checkStringKey(2132018599);
                }
                StringKeyLogger.ResourceCheckF.resolvePrimary();
                // Adds to the same geoLocationBuilder, so on this path the zip code and later
                // entries follow the two flags appended before the branch.
                StringKeyLogger.appendValue("Overridden zip code", null, geoLocationBuilder);
                StringKeyLogger.ResourceCheckF.resolveSecondary();
                StringKeyLogger.appendValue("Mock poll time in seconds", null, geoLocationBuilder);
                StringKeyLogger.ResourceCheckF.resolveBase();
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkStringKey(2132018600);
                }
                StringKeyLogger.appendFlag("Use invalid zip code", null, geoLocationBuilder);
                StringKeyLogger.checkStoredKey(2132018636);
                StringKeyLogger.appendFlag("Geo location disabled", null, geoLocationBuilder);
                geoLocation = geoLocationBuilder.toString();
            }

            StringBuilder videoBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018630);
            StringKeyLogger.appendFlag("Show video diagnostics info", null, videoBuilder);
            StringKeyLogger.checkStringKey(2132018713);
            StringKeyLogger.appendFlag("Enable stream limit check", null, videoBuilder);
            StringKeyLogger.checkStringKey(2132018579);
            StringKeyLogger.appendFlag("Disable playback", null, videoBuilder);
            StringKeyLogger.checkStringKey(2132018670);
            StringKeyLogger.appendFlag("Force pin check", null, videoBuilder);
            StringKeyLogger.checkStringKey(2132018707);
            StringKeyLogger.appendFlag("Show unsubscribed content", null, videoBuilder);
            StringKeyLogger.checkStringKey(2132018654);
            // The value passed is keysEnabled.equals(null), which is false, so this flag is
            // appended with false rather than null.
            StringKeyLogger.appendFlag("Enable recording OOH overrides", keysEnabled.equals(null), videoBuilder);
            StringKeyLogger.checkStringKey(2132018654);
            // keysEnabled.equals(null) gives false, which is autoboxed to Boolean.FALSE;
            // TRUE.equals(FALSE) is false, so the block that appends "Enable play recordings OOH"
            // is skipped.
            if (keysEnabled.equals(keysEnabled.equals(null))) {
                StringKeyLogger.checkStringKey(2132018654);
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkStringKey(2132018650);
                }
                StringKeyLogger.appendFlag("Enable play recordings OOH", null, videoBuilder);
            }
            StringKeyLogger.checkStringKey(2132018660);
            // Built the same way as the recording OOH entry: the flag gets false and the following
            // block compares TRUE with FALSE, so it is skipped.
            StringKeyLogger.appendFlag("Enable VOD OOH overrides", keysEnabled.equals(null), videoBuilder);
            StringKeyLogger.checkStringKey(2132018660);
            if (keysEnabled.equals(keysEnabled.equals(null))) {
                StringKeyLogger.checkStringKey(2132018660);
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkStringKey(2132018651);
                }
                StringKeyLogger.appendFlag("Enable play VOD OOH", null, videoBuilder);
            }
            StringKeyLogger.checkStringKey(2132018659);
            // Same pattern again for the same-IP check: false is appended, and the nested "Enable
            // same IP check" flag is left out because the outer test is false.
            StringKeyLogger.appendFlag("Enable same IP check overrides", keysEnabled.equals(null), videoBuilder);
            StringKeyLogger.checkStringKey(2132018659);
            if (keysEnabled.equals(keysEnabled.equals(null))) {
                StringKeyLogger.checkStringKey(2132018659);
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkStringKey(2132018658);
                }
                StringKeyLogger.appendFlag("Enable same IP check", null, videoBuilder);
            }
            StringKeyLogger.checkStringKey(2132018669);
            StringKeyLogger.appendFlag("Force not purchased", null, videoBuilder);
            StringKeyLogger.checkStringKey(2132018668);
            StringKeyLogger.appendFlag("Force Enable fast forward", null, videoBuilder);
            StringKeyLogger.checkIntKey(2132018721);
            // Includes the playback, PIN, unsubscribed-content, purchase and fast-forward flags in
            // the order they were appended.
            String video = videoBuilder.toString();

            // Audio, remote logging, vid, time zone, Stetho and external channels each hold one or
            // two flags and have no branch.
            StringBuilder audioBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018552);
            StringKeyLogger.appendFlag("Audio track override enabled", null, audioBuilder);
            StringKeyLogger.checkStringKey(2132018646);
            StringKeyLogger.appendFlag("Audio track label mappings enabled", null, audioBuilder);
            String audio = audioBuilder.toString();

            StringBuilder remoteLoggingBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018620);
            StringKeyLogger.appendFlag("Print remote logging objects to console", null, remoteLoggingBuilder);
            String remoteLogging = remoteLoggingBuilder.toString();

            StringBuilder vidBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018645);
            StringKeyLogger.appendFlag("Enable all vids", null, vidBuilder);
            String vid = vidBuilder.toString();

            StringBuilder timeZoneBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018626);
            StringKeyLogger.appendFlag("Timezone param supported", null, timeZoneBuilder);
            String timeZone = timeZoneBuilder.toString();

            StringBuilder stethoBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018581);
            StringKeyLogger.appendFlag("Stetho is enabled", null, stethoBuilder);
            String stetho = stethoBuilder.toString();

            StringBuilder externalLocalChannelsBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018550);
            StringKeyLogger.appendFlag("Allow external local channels", null, externalLocalChannelsBuilder);
            String externalLocalChannels = externalLocalChannelsBuilder.toString();

            StringKeyLogger.checkStringKey(2132018607);
            String mockingOverride;
            // The mocking section follows the empty-or-built choice; with keysEnabled TRUE it is
            // "", so the URL and error code entries are not added.
            if (!keysEnabled.equals(null)) {
                mockingOverride = "";
            } else {
                StringBuilder mockingBuilder = new StringBuilder();
                StringKeyLogger.checkStringKey(2132018607);
                StringKeyLogger.appendFlag("Allow mocking", null, mockingBuilder);
                StringKeyLogger.checkKey(2132018608);
                StringKeyLogger.appendValue("Network error URL", null, mockingBuilder);
                StringKeyLogger.checkIntKey(2132018606);
                StringKeyLogger.checkKey(2132018609);
                StringKeyLogger.appendValue("Response Error code", null, mockingBuilder);
                mockingOverride = mockingBuilder.toString();
            }
            // These four checks feed no builder; they sit between the mocking and Alexa sections
            // without adding text.
            StringKeyLogger.checkIntKey(2132018683);
            StringKeyLogger.checkIntKey(2132018684);
            StringKeyLogger.checkIntKey(2132018680);
            StringKeyLogger.checkIntKey(2132018681);

            StringBuilder alexaBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018644);
            StringKeyLogger.appendFlag("Enable Alexa", null, alexaBuilder);
            String alexa = alexaBuilder.toString();

            StringKeyLogger.checkStringKey(2132018667);
            String refreshPeriod;
            // Same choice for the refresh-period override; the built form would hold one flag
            // after two key checks.
            if (!keysEnabled.equals(null)) {
                refreshPeriod = "";
            } else {
                StringBuilder refreshPeriodBuilder = new StringBuilder();
                StringKeyLogger.checkStringKey(2132018667);
                StringKeyLogger.appendFlag("Refresh period override enabled", null, refreshPeriodBuilder);
                StringKeyLogger.checkIntKey(2132018666);
                refreshPeriod = refreshPeriodBuilder.toString();
            }

            StringBuilder recordingv53Builder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018695);
            StringKeyLogger.appendFlag("Override enabled for V53", null, recordingv53Builder);
            StringKeyLogger.checkStringKey(2132018653);
            StringKeyLogger.appendFlag("Recording enabled for V53", null, recordingv53Builder);
            String recordingv53 = recordingv53Builder.toString();

            StringKeyLogger.checkStringKey(2132018709);
            String fastDTVAuth;
            // Single pass auth uses the same pattern; the empty string is chosen when
            // keysEnabled.equals(null) is false.
            if (!keysEnabled.equals(null)) {
                fastDTVAuth = "";
            } else {
                StringBuilder fastDTVAuthBuilder = new StringBuilder();
                StringKeyLogger.checkStringKey(2132018709);
                StringKeyLogger.appendFlag("Override enabled for single pass auth", null, fastDTVAuthBuilder);
                StringKeyLogger.checkStringKey(2132018656);
                StringKeyLogger.appendFlag("Single pass auth enabled", null, fastDTVAuthBuilder);
                fastDTVAuth = fastDTVAuthBuilder.toString();
            }

            StringKeyLogger.checkStringKey(2132018711);
            String standByScreen;
            // The stand-by screen section, when built, holds only one flag; the inner checks add
            // no text.
            if (!keysEnabled.equals(null)) {
                standByScreen = "";
            } else {
                StringBuilder standByScreenBuilder = new StringBuilder();
                StringKeyLogger.checkStringKey(2132018711);
                StringKeyLogger.appendFlag("Override enabled for stand by screen", null, standByScreenBuilder);
                StringKeyLogger.checkStringKey(2132018711);
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkIntKey(2132018710);
                }
                StringKeyLogger.checkStringKey(2132018711);
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkIntKey(2132018712);
                }
                standByScreen = standByScreenBuilder.toString();
            }

            StringKeyLogger.ResourceCheckB.resolve();
            // Boolean.FALSE is kept in a local so the DAI choice below and the OTT flag further
            // down use the same value.
            Boolean defaultOff = Boolean.FALSE;
            String dai;
            // TRUE.equals(FALSE) is false and negated to true, so dai becomes "". The DAI branch
            // is chosen by comparing with defaultOff, not with null.
            if (!keysEnabled.equals(defaultOff)) {
                dai = "";
            } else {
                StringBuilder daiBuilder = new StringBuilder();
                StringKeyLogger.ResourceCheckB.resolve();
                // If this branch ran, the flag would be appended with defaultOff, that is false,
                // followed by the ad zone value.
                StringKeyLogger.appendFlag("Dai enabled", defaultOff, daiBuilder);
                StringKeyLogger.ResourceCheckB.resolve();
                StringKeyLogger.appendValue("Ad Zone", null, daiBuilder);
                dai = daiBuilder.toString();
            }

            StringKeyLogger.checkStringKey(2132018700);
            String overrideScheduledDRAPIAvailability;
            // Scheduled recording API and hide-recommendations sections use the same
            // empty-or-built choice, keyed on keysEnabled.equals(null).
            if (!keysEnabled.equals(null)) {
                overrideScheduledDRAPIAvailability = "";
            } else {
                StringBuilder scheduledBuilder = new StringBuilder();
                StringKeyLogger.checkStringKey(2132018700);
                StringKeyLogger.appendFlag("Override for scheduled recording API enabled", null, scheduledBuilder);
                StringKeyLogger.checkStringKey(2132018700);
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkStringKey(2132018655);
                }
                StringKeyLogger.appendFlag("Scheduled recording API enabled", null, scheduledBuilder);
                overrideScheduledDRAPIAvailability = scheduledBuilder.toString();
            }

            StringBuilder smartLockBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018637);
            StringKeyLogger.appendFlag("Smart lock disabled", null, smartLockBuilder);
            String smartLockEnabled = smartLockBuilder.toString();

            StringKeyLogger.checkStringKey(2132018672);
            String showHideRecommendations;
            if (!keysEnabled.equals(null)) {
                showHideRecommendations = "";
            } else {
                StringBuilder recommendationsBuilder = new StringBuilder();
                StringKeyLogger.checkStringKey(2132018672);
                StringKeyLogger.appendFlag("Override for hiding recommendations enabled", null, recommendationsBuilder);
                StringKeyLogger.checkStringKey(2132018672);
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkStringKey(2132018671);
                }
                StringKeyLogger.appendFlag("Hide recommendations on details screen enabled", null, recommendationsBuilder);
                showHideRecommendations = recommendationsBuilder.toString();
            }

            // The label contains the literal text "null" for the channel number, and the three
            // sub-flags are tab-indented so they read as part of that heading.
            StringBuilder channelTypeBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018661);
            StringKeyLogger.checkStringKey(2132018661);
            StringKeyLogger.appendFlag("Following EPG program properties is overridden for channel number null", null,
                    channelTypeBuilder);
            StringKeyLogger.checkStringKey(2132018661);
            StringKeyLogger.appendFlag("\t\t\tisCatchupEnabled", null, channelTypeBuilder);
            StringKeyLogger.checkStringKey(2132018661);
            StringKeyLogger.appendFlag("\t\t\tisStartOverEnabled", null, channelTypeBuilder);
            StringKeyLogger.checkStringKey(2132018661);
            StringKeyLogger.appendFlag("\t\t\tisTimeShiftEnabled", null, channelTypeBuilder);
            String channelType = channelTypeBuilder.toString();

            StringBuilder uxModeBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018584);
            // This value is passed as "" rather than null; the switchgroup entry below is built
            // the same way.
            StringKeyLogger.appendValue("UX Mode", "", uxModeBuilder);
            String uxModeStr = uxModeBuilder.toString();

            StringBuilder accountBuilder = new StringBuilder();
            StringKeyLogger.checkKey(2132018686);
            StringKeyLogger.appendValue("Account OOH Mode", null, accountBuilder);
            StringKeyLogger.checkKey(2132018714);
            StringKeyLogger.appendValue("Account stream limit check", null, accountBuilder);
            String accountSettings = accountBuilder.toString();

            StringBuilder autoLoginBuilder = new StringBuilder();
            // The flag value comes from PlaybackFlags.isEnabled(), while the IP value below
            // depends on isSecondaryEnabled().
            StringKeyLogger.appendFlag("Auto Login Enabled", StringKeyLogger.PlaybackFlags.isEnabled(), autoLoginBuilder);
            String autoLoginIp;
            // When the secondary flag is set, the IP value is null after a key check; otherwise it
            // is "", and appendValue receives whichever was chosen.
            if (StringKeyLogger.PlaybackFlags.isSecondaryEnabled() && StringKeyLogger.PlaybackFlags.isSecondaryEnabled()) {
                StringKeyLogger.checkKey(2132018555);
                autoLoginIp = null;
            } else {
                autoLoginIp = "";
            }
            StringKeyLogger.appendValue("Auto Login Override IP", autoLoginIp, autoLoginBuilder);
            String autoLoginOverride = autoLoginBuilder.toString();

            StringBuilder switchgroupBuilder = new StringBuilder();
            StringKeyLogger.checkStringKey(2132018717);
            StringKeyLogger.appendValue("Switchgroup Override", "", switchgroupBuilder);
            String switchgroup = switchgroupBuilder.toString();

            StringKeyLogger.checkStringKey(2132018719);
            StringKeyLogger.checkStringKey(2132018614);
            String networkOOHOverride;
            // The out-of-home section takes the same empty-or-built choice, so networkOOHOverride
            // is "" while keysEnabled stays TRUE.
            if (!keysEnabled.equals(null)) {
                networkOOHOverride = "";
            } else {
                StringBuilder networkOOHBuilder = new StringBuilder();
                StringKeyLogger.checkStringKey(2132018614);
                StringKeyLogger.appendFlag("Out Of home override enabled", null, networkOOHBuilder);
                StringKeyLogger.checkStringKey(2132018614);
                if (keysEnabled.equals(null)) {
                    StringKeyLogger.checkStringKey(2132018613);
                }
                StringKeyLogger.appendFlag("Out of home feature override enabled", null, networkOOHBuilder);
                networkOOHOverride = networkOOHBuilder.toString();
            }

            StringKeyLogger.ResourceCheckI.resolve();
            StringBuilder ottBuilder = new StringBuilder();
            // This method's own block is entered only when keysDisabled is false, and the flag
            // below is appended with defaultOff whether or not the check runs.
            if (!StringKeyLogger.keysDisabled) {
                StringKeyLogger.checkStringKey(2132018687);
            }
            StringKeyLogger.appendFlag("Show Ott Sign Up Screen", defaultOff, ottBuilder);
            String showOTTEntitlements = ottBuilder.toString();

            StringBuilder pcdBuilder = new StringBuilder();
            StringKeyLogger.checkStoredKey(2132018688);
            StringKeyLogger.appendFlag("Use PCD For Home Screen", null, pcdBuilder);
            StringKeyLogger.ResourceCheckG.resolve();
            StringKeyLogger.appendValue("PCD Population override", null, pcdBuilder);
            String pcdHomeScreenDataSource = pcdBuilder.toString();

            StringBuilder recordSettingsBuilder = new StringBuilder();
            StringKeyLogger.checkStoredKey(2132018706);
            // appendEnabledFlag takes the builder first and the label second, the reverse of
            // appendFlag's order, so keep the arguments in this order when adding entries.
            StringKeyLogger.appendEnabledFlag(recordSettingsBuilder, "Server Support Rec Enhancement");
            StringKeyLogger.checkStoredKey(2132018643);
            StringKeyLogger.appendEnabledFlag(recordSettingsBuilder, "DND Tagging Enable");
            StringKeyLogger.checkStoredKey(2132018657);
            StringKeyLogger.appendEnabledFlag(recordSettingsBuilder, "Soft Delete Enable");
            StringKeyLogger.checkStoredKey(2132018682);
            StringKeyLogger.appendEnabledFlag(recordSettingsBuilder, "Keep At Most Enable");
            String recordSettings = recordSettingsBuilder.toString();

            String hmmDAISettings;
            // The HMM DAI section is built only when ResourceCheckD.isEnabled() returns true;
            // otherwise it adds nothing to the message.
            if (!StringKeyLogger.ResourceCheckD.isEnabled()) {
                hmmDAISettings = "";
            } else {
                StringBuilder hmmDaiBuilder = new StringBuilder();
                StringKeyLogger.appendFlag("Hmm Dai enabled", StringKeyLogger.ResourceCheckD.readOverride(), hmmDaiBuilder);
                String hmmAdZone;
                // isEnabled is asked again here, and the ad zone value is null after a key check
                // when it returns true, or "" otherwise.
                if (StringKeyLogger.ResourceCheckD.isEnabled()) {
                    StringKeyLogger.checkKey(2132018673);
                    hmmAdZone = null;
                } else {
                    hmmAdZone = "";
                }
                StringKeyLogger.appendValue("Hmm Ad Zone", hmmAdZone, hmmDaiBuilder);
                StringKeyLogger.checkStoredKey(2132018674);
                StringKeyLogger.appendFlag("Hmm DAI Media Error FallBack enabled", null, hmmDaiBuilder);
                // Both key checks depend on readOverride returning a value equal to Boolean.TRUE.
                if (keysEnabled.equals(StringKeyLogger.ResourceCheckD.readOverride())) {
                    StringKeyLogger.checkIntKey(2132018675);
                }
                if (keysEnabled.equals(StringKeyLogger.ResourceCheckD.readOverride())) {
                    StringKeyLogger.checkKey(2132018634);
                }
                StringKeyLogger.appendValue("Hmm DAI Recoverable Error Msg", null, hmmDaiBuilder);
                boolean debugRequests;
                if (StringKeyLogger.ResourceCheckD.isEnabled()) {
                    StringKeyLogger.checkStringKey(2132018592);
                    // keysEnabled.equals(null) is false, so debugRequests ends as false on this
                    // path as well as in the outer else, and the flag is appended with false.
                    if (keysEnabled.equals(null)) {
                        debugRequests = true;
                    } else {
                        debugRequests = false;
                    }
                } else {
                    debugRequests = false;
                }
                StringKeyLogger.appendFlag("Adding debug=true for HMM DAI Requests", debugRequests, hmmDaiBuilder);
                hmmDAISettings = hmmDaiBuilder.toString();
            }

            StringBuilder messageBuilder = new StringBuilder();
            // Sections are joined in a fixed order across several appendAll calls; each "" passed
            // in adds no text, so a section set to "" drops out of the message.
            BuilderUtils.appendAll(messageBuilder, "", network, inhome, features, "");
            BuilderUtils.appendAll(messageBuilder, postal, promotizr, ui, phone);
            BuilderUtils.appendAll(messageBuilder, geoLocation, video, audio, remoteLogging);
            BuilderUtils.appendAll(messageBuilder, vid, timeZone, stetho, externalLocalChannels);
            BuilderUtils.appendAll(messageBuilder, mockingOverride, "", alexa, refreshPeriod);
            BuilderUtils.appendAll(messageBuilder, recordingv53, fastDTVAuth, standByScreen, dai);
            BuilderUtils.appendAll(messageBuilder, overrideScheduledDRAPIAvailability, smartLockEnabled,
                    showHideRecommendations, channelType);
            BuilderUtils.appendAll(messageBuilder, uxModeStr, accountSettings, autoLoginOverride, switchgroup);
            // Reset just before the final join, so only the length check below can give it a
            // value.
            overrideMessage = null;
            BuilderUtils.appendAll(messageBuilder, "", networkOOHOverride, null, showOTTEntitlements);
            BuilderUtils.appendAll(messageBuilder, pcdHomeScreenDataSource, recordSettings, hmmDAISettings);
            String overrides = messageBuilder.toString();
            // Example: if every joined section is "", overrides has length 0, overrideMessage
            // stays null, and the view is left unchanged. Any non-empty text gets a header line
            // placed in front of it.
            if (overrides.length() > 0) {
                overrideMessage = " LMAO overrides currently set:\n".concat(overrides);
            }
        }

        // Reached with a non-null message only through the override branch, when
        // StringKeyLogger.keysDisabled is false and the joined text is not empty.
        if (overrideMessage != null) {
            Logger2.getInstance().info("E", overrideMessage);
            // Text and visibility set here are undone in onStop, and the message is rebuilt on the
            // next onStart.
            overrideMessageView.setText(overrideMessage);
            overrideMessageView.setVisibility(View.VISIBLE);
        }

        // Holds this fragment so that completion handling can act on it; it is passed into the
        // SplashErrorCallback created below.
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

        // The lifecycle is read again after subscribing, so the subscription already exists when
        // the sequence might be started below.
        AppLifecycle lifecycle = AppManager.lifecycle;
        Activity activity = lifecycle.getCurrentActivity();
        if (activity != null) {
            AppStartupSequence sequence = lifecycle.startupSequence;
            // Starts the sequence only when it is neither finished nor running, so repeated
            // onStart calls do not start it a second time. With no current activity nothing is
            // started here, and the subscription waits for the sequence's completion.
            if (!sequence.isFinished() && !sequence.isRunning) {
                lifecycle.startSequence(activity);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        Logger2.getInstance().debug("E", "Splash Fragment - onStop() this: " + this);

        // Disposing here means the Action and Consumer passed to subscribe are not invoked for a
        // completion or error that arrives while the fragment is stopped.
        CallbackCompletableObserver completableObserver = this.startupObserver;
        if (completableObserver != null) {
            DisposableHelper.dispose(completableObserver);
            this.startupObserver = null;
        }

        // Clears and hides the message so a later start without overrides shows nothing from an
        // earlier start.
        overrideMessageView.setText(null);
        overrideMessageView.setVisibility(View.GONE);
    }

    @Override
    public final void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Branding images and the update receiver are set up only for tablet layouts; other
        // layouts keep whatever images the layout defines.
        if (ClientUtils.isTabletLayout()) {
            // Set the splash or background logo from the branding images
            if (ClientUtils.isAppFeatureEnabled()) {
                // Images load only when the app feature check also passes, but the receiver below
                // is registered whether or not it does.
                loadBrandingImages();
            }

            // A recreated view calls this method again, so any earlier receiver is unregistered
            // first and at most one stays registered.
            if (brandingReceiver != null) {
                // Stop listening for branding updates
                LocalBroadcastManager.getInstance(requireContext())
                        .unregisterReceiver(brandingReceiver);
                brandingReceiver = null;
            }

            // Listen for branding updates
            brandingReceiver = new BrandingUpdateReceiver(this);
            // LocalBroadcastManager delivers only broadcasts sent inside this app process with the
            // matching "action-branding-updated" action.
            LocalBroadcastManager.getInstance(requireContext())
                    .registerReceiver(brandingReceiver, new IntentFilter("action-branding-updated"));
        }
    }

    @Override
    public final boolean handleAction(BaseAlert alert) {
        // Alerts that implement ErrorListener are shown with a callback builder; all other alerts
        // are shown directly on the current activity.
        boolean handled = alert instanceof ErrorListener;
        if (handled) {
            FragmentActionDispatcher.getInstance();
            ((ErrorListener) alert).showWithCallback(getActivity(), new StringArrayBuilder(7));
        } else {
            FragmentActionDispatcher.getInstance();
            alert.show(getActivity());
        }
        // Returns true for every alert, so the caller always treats the action as handled by this
        // fragment.
        return true;
    }

    /**
     * requireView throws IllegalStateException when the fragment has no view, so this must run
     * only while the view exists, for example from onViewCreated.
     */
    public final void loadBrandingImages() {
        // The loader comes from the current branding, so each call uses whatever branding the
        // provider returns at that moment.
        SplashImageLoader imageLoader = AppManager.brandingProvider.getBranding().imageLoader;
        View view = requireView();
        ImageView mainSplashImageView = view.findViewById(R.id.splash_main_image_view);
        // Each image view is looked up and null-checked on its own, so a layout that lacks one or
        // more of the three views still loads the rest.
        if (mainSplashImageView != null) {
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
