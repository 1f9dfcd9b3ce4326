package com.symerex.client.connect.tv.hpt.ui

/**
 * What the home screen's ad carousel row shows: its ads, in their order. An empty list hides the
 * carousel. It is the main navigation's ad carousel row ([AdCarouselRow], which
 * AdCarouselRowPresenter presents), with its own page state and expansion controller.
 */
class AdItemUiState(val items: List<AdItem>) :
    AdCarouselRow(items.toMutableList(), PageIndicatorState(), ExpansionController())
