package com.symerex.client.connect.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.ScreenTracker;
import app.loginalert.ErrorListener;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;

/**
 * Base of the phone app's screens: an activity with the layout's toolbar as its action bar, a
 * name it is reported under, and a UI refresh whenever the app broadcasts one of the refresh
 * actions (locally, through LocalBroadcastManager) while the activity exists.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** Sent when the shown data changed (profile switch, recording deleted...). */
    public static final String ACTION_REFRESH_UI = "com.symerex.mobiconnect.REFRESH_UI";
    /** Sent when the DMA (market) of the device changed. */
    public static final String ACTION_DMA_UPDATE = "com.symerex.mobiconnect.DMA_UPDATE";

    /** The name this screen is reported under; subclasses set it or override getScreenName. */
    protected String screenName = "";

    /** The layout's R.id.toolbar, set by setupToolbar; null before or when the layout has none. */
    protected Toolbar toolbar;

    /** Hands each refresh broadcast's action to refreshUI. */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUI(intent.getAction());
        }
    };

    /** The name this screen is reported under. */
    public String getScreenName() {
        return screenName;
    }

    /** Told the type of the errors reported while this screen is shown; null for none. */
    protected abstract ErrorListener.Callback getOnErrorListener();

    /** Redraws the screen for a refresh broadcast's action (ACTION_REFRESH_UI, ACTION_DMA_UPDATE). */
    public abstract void refreshUI(String action);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_UI);
        filter.addAction(ACTION_DMA_UPDATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Reports that the screen [name] was viewed, and logs its viewed-screen event (with the
     * referrer the screen filled before); a screen without a name is not reported.
     */
    public void logScreenView(String name) {
        ScreenTracker.trackScreen(name);
        if (name != null && !name.isEmpty()) {
            Logger2.getInstance().logEvent(new ViewedScreenEvent(name));
        }
    }

    /** Makes the layout's R.id.toolbar this activity's action bar. */
    protected void setupToolbar() {
        View view = findViewById(R.id.toolbar);
        toolbar = (Toolbar) view;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Sets up the toolbar as the action bar of a screen opened from another one: its home button
     * goes back.
     */
    protected void setupActionBar() {
        setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** The view holding the action bar's title views: the toolbar. */
    protected ViewGroup getTitleContainer() {
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
