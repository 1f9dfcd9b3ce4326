package com.symerex.client.connect.core.recording.seriesoptions

import android.view.View

/**
 * The views of a series recording options screen as [SeriesOptionsBinder] wires and fills them:
 * the title, the rerun, channels, duration and keep-at-most option rows (each with its text and
 * the text read out for it), and the save, cancel and back buttons.
 */
interface SeriesOptionsView {
    fun saveButton(): View

    /** The back button, or null where the layout has none. */
    fun backButton(): View?

    fun cancelButton(): View

    fun setTitle(title: String)

    fun rerunOptionView(): View

    fun setRerunOption(text: String?, contentDescription: String)

    fun channelsOptionView(): View

    fun setChannelsOption(text: String?, contentDescription: String)

    fun durationOptionView(): View

    fun setDurationOption(text: String?, contentDescription: String)

    fun keepAtMostOptionView(): View

    fun setKeepAtMostOption(text: String?)
}
