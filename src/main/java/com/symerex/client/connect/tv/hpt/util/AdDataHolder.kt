/*
 * Pairs an AdDataModel with an optional MainNavCallback listener and a mutable AdItemUiState that
 * stays null until assigned.
 */
package com.symerex.client.connect.tv.hpt.util

import app.tv.mainnav.MainNavCallback
import com.symerex.client.connect.tv.hpt.model.AdDataModel
import com.symerex.client.connect.tv.hpt.ui.AdItemUiState

class AdDataHolder(val adDataModel: AdDataModel, val listener: MainNavCallback?) {
    var adItemUiState: AdItemUiState? = null
    companion object {
        val TAG: String? = AdDataHolder::class.simpleName
    }

}
