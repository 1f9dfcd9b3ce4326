package com.symerex.client.connect.core.util

import android.view.View

/**
 * The view tree of a screen that makes spoken announcements: SwitchRunnable kind 10 sends an
 * accessibility announcement with a description from its [root].
 */
class RecommendationRequest(@JvmField val root: View)
