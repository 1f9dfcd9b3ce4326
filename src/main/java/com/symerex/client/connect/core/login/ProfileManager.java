package com.symerex.client.connect.core.login;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.sequencer.task.SequencerTask;
import com.symerex.client.rest.ProfileServiceApi;
import com.symerex.client.rest.data.AddProfilePostData;
import com.symerex.client.rest.data.Profile;
import com.symerex.client.rest.settings.ProfileSetting;
import com.symerex.client.rest.settings.ProfileSettings;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.NoSuchElementException;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Holds the account's profiles as loaded at sign-in, which of them is active, which one was last
 * signed in with, whether the user has picked a profile this session, and whether the user is at
 * home. The profiles are loaded from the backend's profile service ({@link ProfileServiceApi}).
 */
public class ProfileManager {

    private final List<Profile> loadedProfiles = new ArrayList<>();

    private Profile activeProfile;

    private String lastActiveProfileId;

    private boolean profileSelected;

    private final BehaviorSubject<Boolean> profileSelectionStatus = BehaviorSubject.create();

    /**
     * Whether the user is in the home market: so until a DMA lookup tells otherwise, as the lookup
     * itself fails open to in-market while the user's DMA is unknown (IpLocationManager).
     */
    private boolean userInHome = true;

    private final PublishSubject<Boolean> inHomeStatusChangedPublisher = PublishSubject.create();

    private String uxMode = "";

    private boolean unityMigrated;

    private String accountId;

    private boolean accountSuspended;

    /** The profiles loaded for the account, in the backend's order. */
    public List<Profile> getLoadedProfiles() {
        return loadedProfiles;
    }

    public void setLoadedProfiles(List<Profile> profiles) {
        loadedProfiles.clear();
        loadedProfiles.addAll(profiles);
    }

    public void clearLoadedProfiles() {
        loadedProfiles.clear();
    }

    public Profile getActiveProfile() {
        return activeProfile;
    }

    public void setActiveProfile(Profile profile) {
        activeProfile = profile;
    }

    /** The active profile's id, or null while none is active. */
    public String getActiveProfileId() {
        return activeProfile != null ? activeProfile.profile_id : null;
    }

    /** The account's primary profile (the one marked is_admin_profile "true"), or null. */
    public Profile getAdminProfile() {
        for (Profile profile : loadedProfiles) {
            if ("true".equalsIgnoreCase(profile.is_admin_profile)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * The id of the profile last signed in with, or empty when none is remembered or it is not
     * among the loaded profiles (another account's, after a sign-out).
     */
    public String getLastActiveProfileId() {
        return lastActiveProfileId != null && findLoadedProfile(lastActiveProfileId) != null ? lastActiveProfileId : "";
    }

    /**
     * The active profile's further setting of this name (its extended_properties), or empty when
     * no profile is active or it has no such setting.
     */
    public String getExtendedProperty(String name) {
        if (activeProfile == null || activeProfile.extended_properties == null) {
            return "";
        }
        String value = activeProfile.extended_properties.get(name);
        return value != null ? value : "";
    }

    /**
     * The active profile's home region (its market, the region id the lineup's local channels
     * carry), kept among its further settings under "region"; empty when no profile is active or
     * it has none. The user's current DMA is compared with it to tell in-market from out-of-market.
     */
    public String getActiveProfileRegion() {
        return getExtendedProperty("region");
    }

    /**
     * The active profile's ad zone id (the DAI zone its streams are requested for), kept among
     * its further settings under "zone_id"; empty when no profile is active or it has none, and
     * then the DAI channels are off.
     */
    public String getZoneId() {
        return getExtendedProperty("zone_id");
    }

    /**
     * The active profile's programmatic ad insertion (prog DAI) zone id, kept among its further
     * settings under "prog_dai_zone_id"; empty when no profile is active or it has none, and then
     * the DAI channels are not supported.
     */
    public String getProgDAIZoneId() {
        return getExtendedProperty("prog_dai_zone_id");
    }

    /**
     * Makes the loaded profile with this id (compared ignoring case) the active one and gives it,
     * on an io thread: when another profile is active, the signed-in tokens are first exchanged
     * for the chosen profile's (the identity service's profile switch), and a failed exchange
     * fails the Single with its error. Fails with NoSuchElementException when no loaded profile
     * has that id.
     */
    public Single<Profile> switchActiveProfileSingle(String profileId) {
        Single<Profile> switched = Single.defer(() -> {
            Profile profile = findLoadedProfile(profileId);
            if (profile == null) {
                return Single.<Profile>error(new NoSuchElementException("No loaded profile " + profileId));
            }
            String activeProfileId = getActiveProfileId();
            if (activeProfileId != null && !activeProfileId.equalsIgnoreCase(profile.profile_id)) {
                AuthController.SwitchProfileTokenResponse response = AppManager.appDependencies.getAuthController()
                        .switchProfileToken(activeProfileId, profile.profile_id);
                if (!response.success) {
                    return Single.<Profile>error(response.error != null ? response.error
                            : new IllegalStateException("could not switch profile token"));
                }
            }
            setActiveProfile(profile);
            return Single.just(profile);
        });
        return switched.subscribeOn(Schedulers.io());
    }

    /**
     * Makes the account's admin profile the active one and gives it. With switchToken, the
     * signed-in tokens are first exchanged for the admin profile's (when another profile is
     * active), and a failed exchange fails the Single with its error. Fails with
     * NoSuchElementException when no admin profile is loaded.
     */
    public Single<Profile> setAdminProfileActiveSingle(boolean switchToken) {
        return Single.defer(() -> {
            Profile adminProfile = getAdminProfile();
            if (adminProfile == null) {
                return Single.error(new NoSuchElementException("No admin profile loaded"));
            }
            String activeProfileId = getActiveProfileId();
            if (switchToken && activeProfileId != null && !activeProfileId.equalsIgnoreCase(adminProfile.profile_id)) {
                AuthController.SwitchProfileTokenResponse response = AppManager.appDependencies.getAuthController()
                        .switchProfileToken(activeProfileId, adminProfile.profile_id);
                if (!response.success) {
                    return Single.error(response.error != null ? response.error
                            : new IllegalStateException("could not switch profile token"));
                }
            }
            setActiveProfile(adminProfile);
            return Single.just(adminProfile);
        });
    }

    /** The profile service, made by the app's REST connector. */
    private static ProfileServiceApi profileServices() {
        return AppManager.appDependencies.restConnector().getNewService(ProfileServiceApi.class);
    }

    /** The loaded profile with this id (compared ignoring case), or null. */
    private Profile findLoadedProfile(String profileId) {
        for (Profile profile : loadedProfiles) {
            if (profile.profile_id != null && profile.profile_id.equalsIgnoreCase(profileId)) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Loads the account's profiles from the profile service in place of the loaded ones and makes
     * the one with profileId active; when profileId is null or names no loaded profile, the
     * profile active so far stays active if it is still loaded, else the admin profile becomes
     * active.
     */
    public Completable loadProfilesCompletable(String profileId) {
        return Completable.defer(new ProfileSupplier(this, profileId, 1));
    }

    /** The manager's load of {@link #loadProfilesCompletable(String)}, made on subscription (ProfileSupplier kind 1). */
    static Completable loadProfile(ProfileManager manager, String profileId) {
        return Single.defer(() -> profileServices().getProfiles(AppManager.appDependencies.getAuthController().getAuthToken()))
                .doOnSuccess(profiles -> {
                    String previousProfileId = manager.getActiveProfileId();
                    manager.setLoadedProfiles(profiles);
                    Profile profile = manager.findLoadedProfile(profileId);
                    if (profile == null) {
                        profile = manager.findLoadedProfile(previousProfileId);
                    }
                    manager.setActiveProfile(profile != null ? profile : manager.getAdminProfile());
                })
                .ignoreElement();
    }

    /**
     * Adds a profile to the account through the profile service, then reloads the account's
     * profiles (the active one stays active); emits the new profile and completes, or fails with
     * the service's error.
     */
    public Observable<Profile> addProfile(AddProfilePostData profileData) {
        return Observable.defer(new ProfileSupplier(this, profileData, 0));
    }

    /** The manager's add of {@link #addProfile(AddProfilePostData)}, made on subscription (ProfileSupplier kind 0). */
    static Observable<Profile> addProfile(ProfileManager manager, AddProfilePostData profileData) {
        return Single.defer(() -> profileServices().addProfile(AppManager.appDependencies.getAuthController().getAuthToken(), profileData))
                .flatMap(added -> manager.loadProfilesCompletable(manager.getActiveProfileId()).toSingleDefault(added))
                .toObservable();
    }

    /**
     * Saves an edited profile (its nickname and avatar) through the profile service, then reloads
     * the account's profiles (the active one stays active); emits the saved profile and completes,
     * or fails with the service's error.
     */
    public Observable<Profile> updateProfile(Profile profile) {
        return Single.defer(() -> profileServices().updateProfile(AppManager.appDependencies.getAuthController().getAuthToken(), profile))
                .flatMap(saved -> loadProfilesCompletable(getActiveProfileId()).toSingleDefault(saved))
                .toObservable();
    }

    /**
     * The active profile's setting of the key, as the profile service stores it (a JSON string),
     * asked for on subscription.
     */
    public Single<String> getStringProfileSetting(String key) {
        return Single.defer(() -> profileServices().getProfileSetting(
                AppManager.appDependencies.getAuthController().getAuthToken(), getActiveProfileId(), key));
    }

    /**
     * The manager's active profile's setting of the key as the profile service answers it (the
     * call of {@link #getStringProfileSetting(String)}, made when asked for).
     */
    public static Single<String> fetchProfileSetting(ProfileManager manager, String key) {
        return manager.getStringProfileSetting(key);
    }

    /**
     * The manager's save of an edited profile followed by the reload of the account's profiles
     * (the call of {@link #updateProfile(Profile)}).
     */
    public static Observable<Profile> updateProfileAndReload(ProfileManager manager, Profile profile) {
        return manager.updateProfile(profile);
    }

    /**
     * The observable form of {@link #loadProfilesCompletable(String)} on the manager: loads the
     * account's profiles making profileId active, then runs onLoaded, emits the active profile
     * (when there is one) and completes; a failed load goes to the emitter as its error.
     */
    public static void loadProfilesInto(ProfileManager manager, String profileId, Runnable onLoaded, ObservableEmitter<Object> emitter) {
        manager.loadProfilesCompletable(profileId).subscribe(() -> {
            onLoaded.run();
            Profile active = manager.getActiveProfile();
            if (active != null) {
                emitter.onNext(active);
            }
            emitter.onComplete();
        }, emitter::tryOnError);
    }

    /**
     * Runs a task handed to the manager through a ProfileTaskFunction (a login alert's retry
     * action, which loads the profiles again); a missing task does nothing. Returns null.
     */
    public static Object runTask(ProfileManager manager, Runnable task) {
        if (task != null) {
            task.run();
        }
        return null;
    }

    /** Reloads the account's profiles, keeping the active profile. */
    public Completable loadProfilesCompletable() {
        return loadProfilesCompletable(getActiveProfileId());
    }

    /**
     * The login step that fetches the account's profiles and sets the active one: the profile
     * switched to (switchedToProfileId), else the one active so far, else the admin profile
     * (see {@link #loadProfilesCompletable(String)}). Reports the end to its listener.
     */
    public static class InitAndFetchProfilesTask extends SequencerTask {

        private final ProfileManager profileManager;

        private final String switchedToProfileId;

        public InitAndFetchProfilesTask(ProfileManager profileManager, Context context, String switchedToProfileId) {
            super(context);
            this.profileManager = profileManager;
            this.switchedToProfileId = switchedToProfileId;
        }

        /** The profiles are fetched anew at every login. */
        @Override
        public boolean isCompleted() {
            return false;
        }

        @Override
        public void execute() {
            profileManager.loadProfilesCompletable(switchedToProfileId).subscribe(this::taskComplete, this::taskError);
        }
    }

    /**
     * Applies a sign-in state to the manager's profiles: signed in, the given profile (when there
     * is one) becomes the active one; otherwise nothing changes. Gives the status back, so a
     * sign-in stream goes on with it.
     */
    public static LoginStatus applyLoginStatus(ProfileManager manager, Profile profile, LoginStatus status) {
        if (status == LoginStatus.LoggedIn && profile != null) {
            manager.setActiveProfile(profile);
        }
        return status;
    }

    /**
     * The value of the setting named key among the profile's settings, as the profile service
     * stores it (a JSON string); empty when the settings hold no such setting.
     */
    public static String decodeProfileSetting(String key, ProfileSettings settings) {
        for (ProfileSetting setting : settings.settings) {
            if (setting.getName().equals(key)) {
                return setting.getValue();
            }
        }
        return "";
    }

    /** Remembers the app's active profile as the one last signed in with. */
    public static void setLastLoggedInProfile() {
        ProfileManager profileManager = AppManager.appDependencies.getProfileManager();
        profileManager.lastActiveProfileId = profileManager.getActiveProfileId();
    }

    /** Logs a failed refresh of the account's profiles. */
    public static void logRefreshError(Throwable error) {
        Logger2.getInstance().error("ProfileManager", "Failed to refresh profiles: " + error);
    }

    /**
     * The completion of a profile call whose outcome needs no handling (LogAction kind 3): does
     * nothing.
     */
    public static void doNothing() {
    }

    /**
     * Refreshes the app's session with the account: reloads the account's profiles, keeping the
     * active one ({@link #loadProfilesCompletable()} on the app's profile manager); a failed
     * reload is logged ({@link #logRefreshError(Throwable)}).
     */
    public static void refreshAppSession() {
        AppManager.appDependencies.getProfileManager().loadProfilesCompletable()
                .subscribe(ProfileManager::doNothing, ProfileManager::logRefreshError);
    }

    /**
     * Applies a profile's setting updates to its settings map: every entry of updates is put into
     * settings, which is returned (the manager is the one whose profile the settings belong to).
     */
    public static Map updateProfileSettings(ProfileManager manager, Map settings, HashMap updates) {
        settings.putAll(updates);
        return settings;
    }

    public void clearLastLoggedInProfile() {
        lastActiveProfileId = null;
    }

    public boolean isProfileSelected() {
        return profileSelected;
    }

    /** Marks whether the user has picked a profile this session, and tells the observers. */
    public void setProfileSelected(boolean selected) {
        profileSelected = selected;
        profileSelectionStatus.onNext(selected);
    }

    /** True when the account has more than one profile and none has been picked this session. */
    public boolean isProfileSelectionNeeded() {
        return loadedProfiles.size() > 1 && !profileSelected;
    }

    /** Emits the latest selection status, then each change. */
    public Observable<Boolean> getProfileSelectionStatusObservable() {
        return profileSelectionStatus;
    }

    public boolean isUserInHome() {
        return userInHome;
    }

    /** Emits each in-home state published by [publishInHomeStateChange]. */
    public PublishSubject<Boolean> getInHomeStatusChangedPublisher() {
        return inHomeStatusChangedPublisher;
    }

    /** Records whether the user is at home and tells the observers. */
    public void publishInHomeStateChange(boolean inHome) {
        userInHome = inHome;
        inHomeStatusChangedPublisher.onNext(inHome);
    }

    /**
     * The account's UX mode as the backend gives it at sign-in ("lite", "bte1", ...); empty for
     * the full experience. Requests pass it on as ux-mode.
     */
    public String getUxMode() {
        return uxMode;
    }

    public void setUxMode(String uxMode) {
        this.uxMode = uxMode != null ? uxMode : "";
    }

    /** The child protection ratings the active profile's parental settings allow ("" stored: none listed). */
    public List<String> getRestrictions() {
        return com.symerex.client.connect.core.util.PreferenceUtils.getChildProtectionRatings();
    }

    /** The reduced "lite" experience: no recents, no resume of last content. */
    public boolean isLiteUXMode() {
        return "lite".equalsIgnoreCase(uxMode);
    }

    public boolean isBte1UXMode() {
        return "bte1".equalsIgnoreCase(uxMode);
    }

    /** Whether the account has been moved to the Unity platform. */
    public boolean isUnityMigrated() {
        return unityMigrated;
    }

    public void setUnityMigrated(boolean unityMigrated) {
        this.unityMigrated = unityMigrated;
    }

    /** The id of the account the active profile belongs to, or null before sign-in. */
    public String getActiveProfileAccountId() {
        return accountId;
    }

    public void setActiveProfileAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Whether the active profile may not watch away from home (its further setting
     * "ooh_restricted" is "true"); callers check it while the user is out of home.
     */
    public boolean isUserRestrictedInOOH() {
        return "true".equalsIgnoreCase(getExtendedProperty("ooh_restricted"));
    }

    /** Tells the user that their account has no right to watch outside the home. */
    public void showNoOutOfHomeRightAlert() {
        app.loginalert.AlertConfigs.AlertConfigImpl config = new app.loginalert.AlertConfigs.AlertConfigImpl();
        config.titleResId = com.symerex.client.connect.core.R.string.MEDPLA00S;
        config.messageResId = com.symerex.client.connect.core.R.string.MEDPLA01S;
        config.setButtons(com.symerex.client.connect.core.R.string.alert_ok, -1, -1);
        config.show();
    }

    /**
     * Whether the account has parental controls turned on: the active profile's account flag
     * (parental_control_enabled, which the parental switch turns); false when no profile is active.
     */
    public boolean isParentalControlsEnabled() {
        return activeProfile != null && activeProfile.account != null && activeProfile.account.parental_control_enabled;
    }

    /** Whether the signed-in account is suspended, as the backend reports it at sign-in. */
    public boolean isAccountSuspended() {
        return accountSuspended;
    }

    public void setAccountSuspended(boolean suspended) {
        accountSuspended = suspended;
    }
}
