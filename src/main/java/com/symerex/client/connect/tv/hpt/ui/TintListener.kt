package com.symerex.client.connect.tv.hpt.ui

/**
 * Receive color change events and perform a visual tint change.
 */
class TintListener (
    private val adapter: AdCarouselAdapter,
    val holder: AdCarouselAdapter.AdViewHolder
) : PageIndicatorState.IndexChangeListener {

    /**
     * The received value is passed on unchanged as this holder's tint color.
     */
    override fun onIndexChanged(index: Int) {
        AdCarouselAdapter.applyTint(adapter, holder, index)
    }
}
