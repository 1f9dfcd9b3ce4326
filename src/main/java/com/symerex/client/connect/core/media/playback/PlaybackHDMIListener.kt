package com.symerex.client.connect.core.media.playback

import android.content.Context
import com.symerex.client.connect.core.util.HDMIListener

/**
 * The HDMI listener that a MAIN player registers while it plays; its callback decides whether the
 * picture must be blocked on an external display.
 */
class PlaybackHDMIListener(context: Context) : HDMIListener(context)
