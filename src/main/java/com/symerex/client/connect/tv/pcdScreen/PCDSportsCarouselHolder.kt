/*
 * Finds the sports logo for a sports carousel and reports whether the logo and its parent view are
 * both visible.
 */
package com.symerex.client.connect.tv.pcdScreen

import android.view.View
import com.symerex.client.connect.tv.R

class PCDSportsCarouselHolder(private val views: View, val carouselType : String) {

    companion object {
        val SPORTS_CATEGORIES: List<String> = listOf(
            "sports"
        )
    }

    private val sportsView: View?

    init {
        var sportsView: View? = null
        // Only the type exactly "sports" finds a logo; any other type leaves sportsView null.
        if(SPORTS_CATEGORIES.contains(carouselType)) {
            if(carouselType == "sports")
                sportsView = views.findViewById(R.id.sports_logo_view)
        }
        this.sportsView = sportsView
    }

    fun isVisibleOnScreen():Boolean {
        sportsView?.let { sports ->
            return (sports.visibility == View.VISIBLE) && (views.visibility == View.VISIBLE)
        }
        // No logo view means it is never visible.
        return false
    }
}
