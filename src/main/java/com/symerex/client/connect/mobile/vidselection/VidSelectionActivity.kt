package com.symerex.client.connect.mobile.vidselection

import androidx.appcompat.app.AppCompatActivity

/**
 * The phone's choice of the video (vid) to play for a content. When the list of vids fails to
 * load there is nothing to choose from, so the screen closes.
 */
class VidSelectionActivity : AppCompatActivity() {

    fun onLoadFailed() {
        finish()
    }
}
