package app.channels

/** Scrolls the grid of [holder] to the row at [position] and clears the pending scroll. */
class ScrollAction(private val holder: ChannelGridPresenter.RowHolder, private val position: Int) : Runnable {
    override fun run() {
        val grid = holder.channelGridFragment
        grid.gridView?.setSelectedPositionSmooth(position)
        grid.pendingScroll = -1
    }
}
