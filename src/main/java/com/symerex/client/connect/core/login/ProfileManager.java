package com.symerex.client.connect.core.login;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.data.Profile;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Holds the account's profiles as loaded at sign-in, which of them is active, which one was last
 * signed in with, whether the user has picked a profile this session, and whether the user is at
 * home. Loading and changing profiles at the backend is done by the login tasks, not here.
 */
public class ProfileManager {

    private final List<Profile> loadedProfiles = new ArrayList<>();

    private Profile activeProfile;

    private String lastActiveProfileId;

    private boolean profileSelected;

    private final BehaviorSubject<Boolean> profileSelectionStatus = BehaviorSubject.create();

    private boolean userInHome;

    private final PublishSubject<Boolean> inHomeStatusChangedPublisher = PublishSubject.create();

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

    /** The id of the profile last signed in with, or null when none is remembered. */
    public String getLastActiveProfileId() {
        return lastActiveProfileId;
    }

    /** Remembers the app's active profile as the one last signed in with. */
    public static void setLastLoggedInProfile() {
        ProfileManager profileManager = AppManager.managers.profileManager();
        profileManager.lastActiveProfileId = profileManager.getActiveProfileId();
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
}
