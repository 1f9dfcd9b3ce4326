package com.symerex.client.connect.mobile

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.content.ClickDispatcher

/**
 * The screen shown when the installed version may no longer be used: its upgrade button opens the
 * upgrade page (UpgradeManager.launchUpgrade) and logs the upgrade's start, its cancel button
 * broadcasts FORCE_UPGRADE_CANCELLED and closes the screen.
 */
class ForceUpgradeActivity : AppCompatActivity() {
    /** The app version launched before this upgrade, empty when none is known; logged with the upgrade's start. */
    var lastLaunchedVersion: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_upgrade)
        findViewById<View>(R.id.force_upgrade_button).setOnClickListener(ClickDispatcher(this, 12))
        findViewById<View>(R.id.force_upgrade_cancel_button)
            .setOnClickListener(app.content.ClickDispatcher(this, 9))
    }
}
