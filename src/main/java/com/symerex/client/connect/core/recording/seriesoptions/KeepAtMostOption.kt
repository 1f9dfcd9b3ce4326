package com.symerex.client.connect.core.recording.seriesoptions

/** One "keep at most" choice for a series recording: its label and how many episodes it keeps. */
data class KeepAtMostOption(val name: String?, val value: Int)
