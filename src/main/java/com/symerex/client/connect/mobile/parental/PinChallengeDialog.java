package com.symerex.client.connect.mobile.parental;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.mobile.callbacks.ParentalCheckCallback;
import localization.ClientDictionary;
import app.dispatch.SwitchTask;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.util.StringUtils;

/**
 * Dialog that asks for the parental PIN before protected content is shown.
 *
 * <p>When a content rating is set, it is shown in the dialog text.
 */
public final class PinChallengeDialog extends PinEntryBaseActivity {

    /** Callback for the parental check result. */
    public ParentalCheckCallback resultCallback;

    /** Callback handed over together with the entered PIN for verification. */
    public SwitchTask timeoutTask;

    /** Content rating label displayed in the dialog (e.g. "TV-MA"), or null if not applicable. */
    public String contentRating;

    /** Screen orientation saved before locking the screen to portrait. */
    public int savedOrientation;

    public PinChallengeDialog(Activity owner) {
        super(owner);
    }

    @Override
    public final String getScreenName() {
        return "PIN Challenge";
    }

    /**
     * Hands the PIN entered by the user over for verification.
     *
     * @param pin the PIN entered by the user
     */
    @Override
    public final void onPinEntered(String pin) {
        // Relies on onCreate having created timeoutTask. The returned request is kept in
        // pendingRequest.
        setPendingRequest(getParentalControlsUseCase().validatePin(pin, timeoutTask));
    }

    /**
     * Initializes the view, sets the title's content description, sets the spinner color,
     * and optionally displays the content rating label.
     */
    @Override
    public final void initViews() {
        super.initViews();
        // Portrait is forced only on phones with an owner activity attached. onBackPressed makes
        // the same two checks before restoring, so the saved value is only read where it was
        // written.
        if(AppManager.isPhone()) {
            if(getOwnerActivity() != null) {
                // Saved first so onBackPressed can give the owner back its own requested
                // orientation.
                savedOrientation = getOwnerActivity().getRequestedOrientation();
                getOwnerActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            }
        }

        ClientDictionary clientDictionary = AppManager.INSTANCE.clientDictionary();
        String title = clientDictionary.getString(2132018358) + " " + clientDictionary.getString(2132017214);
        getParentalCheckTitleTextView().setContentDescription(title);
        spinner.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), 2131099912), PorterDuff.Mode.MULTIPLY);
        TextView contentRatingText = findViewById(2131428448);
        String contentRating = this.contentRating;
        // hasText rather than a null check, so a blank rating also hides the label.
        if (StringUtils.hasText(contentRating)) {
            contentRatingText.setText(clientDictionary.getFormattedString(2132018355, ImmutableMap.of(contentRating, "{CONTENT_RATING}")));
        }
        else {
            // GONE rather than INVISIBLE, so the unused label takes no space in the layout.
            contentRatingText.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the close button.
     */
    @Override
    public final void setupCloseButton() {
        findViewById(2131427627).setOnClickListener(new CloseButtonListener(this, 1));
    }

    /**
     * Hides the keyboard, restores the orientation, and notifies the callback before closing.
     */
    @Override
    public final void onBackPressed() {
        // Back counts as a failed check. The orientation is restored and the callback is told
        // before super closes the dialog.
        dismissKeyboard();
        if(AppManager.isPhone()) {
            if (getOwnerActivity() != null)
                getOwnerActivity().setRequestedOrientation(savedOrientation);
        }
        if (resultCallback != null) {
            resultCallback.onParentalCheckFailed(false, null);
        }
        super.onBackPressed();
    }

    /**
     * Sets the layout and creates the verification callback.
     *
     * @param savedInstanceState previously saved state, if any
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks its views up by id.
        setContentView(2131624312);
        initViews();
        timeoutTask = new SwitchTask(this, 11);
    }

    /**
     * Focuses the PIN input when the window gains focus.
     *
     * @param hasFocus true if the window has focus
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is requested each time the window regains focus, not only on first show.
        if(hasFocus) {
            getPinEntryView().requestInputDelayed();
        }
    }

}
