package com.symerex.client.connect.tv.hpt.ui

/**
 * What the home screen's ad carousel row shows: its ads, in their order. An empty list hides the
 * carousel.
 */
class AdItemUiState(val items: List<AdItem>)
