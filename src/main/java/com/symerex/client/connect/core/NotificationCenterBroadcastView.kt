package com.symerex.client.connect.core

import androidx.appcompat.app.AppCompatActivity

/**
 * The screen that shows a notification center broadcast; its button opens the online test page
 * (app.search.ClickDispatcher kind 8).
 */
open class NotificationCenterBroadcastView : AppCompatActivity()
