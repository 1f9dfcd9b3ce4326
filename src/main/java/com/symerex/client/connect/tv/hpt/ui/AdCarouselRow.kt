package com.symerex.client.connect.tv.hpt.ui

import androidx.leanback.widget.Row

/**
 * The ad carousel's row among the main navigation rows: the ads it pages through, the state of
 * the background colour that follows the page shown, and the controller that expands and
 * collapses the carousel.
 */
open class AdCarouselRow(
    val ads: MutableList<AdItem>,
    val backgroundController: PageIndicatorState,
    val expansionController: ExpansionController
) : Row()
