package com.symerex.client.connect.core

import androidx.appcompat.app.AppCompatActivity

/** An activity of the app that shows content: its screens read strings and open pages from it. */
open class ContentActivity : AppCompatActivity()
