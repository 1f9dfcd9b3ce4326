package com.symerex.client.connect.core.inline

import android.view.ViewGroup

/**
 * The area of a row that inline playback is shown in: the row's own view.
 */
class SimpleInlineContainer(@JvmField val view: ViewGroup)
