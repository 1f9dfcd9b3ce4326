package com.symerex.client.connect.core.util

import android.view.View
import android.widget.TextView
import com.facebook.drawee.controller.BaseControllerListener

/**
 * Listens to an image load for a card whose [placeholder] text stands in for the image: a failed
 * load shows the text. With [hideOnLoad] the text is hidden once the image is set; without it a
 * loaded image leaves the text as the card set it.
 */
class RecommendationDataSource(
    private val placeholder: TextView,
    private val hideOnLoad: Boolean
) : BaseControllerListener<Any>() {

    override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: android.graphics.drawable.Animatable?) {
        if (hideOnLoad) {
            placeholder.visibility = View.GONE
        }
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        placeholder.visibility = View.VISIBLE
    }
}
