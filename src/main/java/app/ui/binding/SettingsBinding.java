/*
 * Holds the settings screen's views in one object whose fields are all final. The constructor
 * takes each view already made and stores it in the field of the same name, so every reader sees
 * the same view instances for as long as the binding lives. Nothing here looks up, creates or
 * checks a view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.symerex.client.connect.core.ui.AnimatedTextView;
import com.symerex.client.connect.core.ui.LocalizedTextView;

/**
 * The views of the TV settings screen: its menu entries, the dividers between their sections, the
 * account status texts and the container of the profile entries. The root is the screen's
 * ScrollView, which is also what the screen scrolls to bring a restored entry into view.
 */
public final class SettingsBinding {
    /**
     * root and scrollView have the same type and are separate fields. The constructor does not
     * require them to differ, so code must use the field it means.
     */
    public final ScrollView root;
    public final View accountDivider;
    public final View profilesDivider;
    public final View versionDivider;
    public final View deviceSectionHeader;
    public final AnimatedTextView deviceInfo;
    public final AnimatedTextView parentalControl;
    public final AnimatedTextView watchedOn;
    public final View watchedOnDivider;
    public final AnimatedTextView dataUsage;
    public final AnimatedTextView streamingApp;
    public final AnimatedTextView manageRestrictions;
    public final AnimatedTextView appVersion;
    public final View appVersionDivider;
    public final AnimatedTextView manageProfiles;
    public final AnimatedTextView accountAndDevices;
    /**
     * messageText and statusText are LocalizedTextView, unlike the AnimatedTextView menu entries,
     * so code that handles the entries as one type cannot include these two.
     */
    public final LocalizedTextView messageText;
    public final AnimatedTextView peripherals;
    public final ScrollView scrollView;
    public final LocalizedTextView statusText;
    public final View deviceSectionDivider;
    public final LinearLayout profilesContainer;
    public final View lowerDivider;

    /**
     * Many neighbouring parameters share a type (View, AnimatedTextView). Arguments passed in the
     * wrong order still compile but put views in the wrong fields, so callers must keep this exact
     * order.
     */
    public SettingsBinding(ScrollView root, View accountDivider, View profilesDivider, View versionDivider,
            View deviceSectionHeader, AnimatedTextView deviceInfo, AnimatedTextView parentalControl,
            AnimatedTextView watchedOn, View watchedOnDivider, AnimatedTextView dataUsage,
            AnimatedTextView streamingApp, AnimatedTextView manageRestrictions, AnimatedTextView appVersion,
            View appVersionDivider, AnimatedTextView manageProfiles, AnimatedTextView accountAndDevices,
            LocalizedTextView messageText, AnimatedTextView peripherals, ScrollView scrollView,
            LocalizedTextView statusText, View deviceSectionDivider, LinearLayout profilesContainer,
            View lowerDivider) {
        // Each assignment copies a reference as given. A null argument is stored as null and
        // nothing rejects it, so readers of these fields get exactly what the caller passed.
        this.root = root;
        this.accountDivider = accountDivider;
        this.profilesDivider = profilesDivider;
        this.versionDivider = versionDivider;
        this.deviceSectionHeader = deviceSectionHeader;
        this.deviceInfo = deviceInfo;
        this.parentalControl = parentalControl;
        this.watchedOn = watchedOn;
        this.watchedOnDivider = watchedOnDivider;
        this.dataUsage = dataUsage;
        this.streamingApp = streamingApp;
        this.manageRestrictions = manageRestrictions;
        this.appVersion = appVersion;
        this.appVersionDivider = appVersionDivider;
        this.manageProfiles = manageProfiles;
        this.accountAndDevices = accountAndDevices;
        this.messageText = messageText;
        this.peripherals = peripherals;
        this.scrollView = scrollView;
        this.statusText = statusText;
        this.deviceSectionDivider = deviceSectionDivider;
        this.profilesContainer = profilesContainer;
        this.lowerDivider = lowerDivider;
    }
}
