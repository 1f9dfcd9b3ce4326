package com.symerex.client.connect.core.recording.seriesoptions

/** Opens and closes the sub screens of the series recording options. */
interface SeriesOptionsNavigator {
    fun showChannelList()

    fun dismissChannelList()

    /** Closes the channel list and the options screen under it. */
    fun dismissChannelListAndPop()

    fun showExtraTime()

    fun showKeepAtMost()

    /** Closes the options screen. */
    fun close()

    /** Saves the edited options. */
    fun save()
}
