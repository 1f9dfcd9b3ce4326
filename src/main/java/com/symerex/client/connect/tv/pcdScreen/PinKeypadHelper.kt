package com.symerex.client.connect.tv.pcdScreen

/**
 * The PCD screen's filter row factory, which PCDTVFragment keeps as its filterRowFactory beside its
 * carousel row factory. The screen builds its filter rows itself by the section's template, so it
 * asks nothing of it.
 */
class PinKeypadHelper
