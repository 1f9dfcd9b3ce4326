/*
 * Holds the latest upgrade check in a lazily built singleton whose creation is synchronized.
 * launchUpgrade opens the check's URL in a new task, then broadcasts a local close-app intent and
 * finishes the activity; upgradeCheck must be set first.
 */
package com.symerex.client.connect.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.rest.data.UpgradeCheck;

public final class UpgradeManager {
    public static UpgradeManager instance;
    public UpgradeCheck upgradeCheck;

    public synchronized static UpgradeManager getInstance() {
        if (UpgradeManager.instance == null) {
            UpgradeManager.instance = new UpgradeManager();
        }

        return UpgradeManager.instance;
    }

    public final void launchUpgrade(Activity activity) {
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(upgradeCheck.url));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // If no activity can view the URL, this throws before the close step runs.
        activity.startActivity(intent);

        try {
            Intent intent1 = new Intent("com.symerex.mobiconnect.CLOSE_APP");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent1);
            activity.finish();
        } catch (Exception ex) {
            // A failure while closing is only logged, leaving the opened view in place.
            Logger2.getInstance().error("com.symerex.client.connect.core.util.n", "Failed to close app with exception {}",
                    ex.getMessage());
        }
    }
}
