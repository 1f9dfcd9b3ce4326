package com.symerex.client.connect.tv.modules

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.TitleViewAdapter
import app.content.ClickHandler
import com.symerex.client.connect.core.epg.MultiCallback

/**
 * The title area of the PCD screens: the screen title, and for a network screen the network's
 * title and description under it. The browse fragments install it as their title view through
 * its [viewAdapter].
 */
class FullViewTitleView @JvmOverloads constructor(
        context: Context?,
        /** True on a network screen, which also shows the network's title and description. */
        val isNetworkTitle: Boolean = false
) : LinearLayout(context), TitleViewAdapter.Provider {

    /** Holds the title lines; hidden or shown as a whole, and clickable as the title. */
    val titleContainer = LinearLayout(context)
    private val screenTitleView = TextView(context)
    private val networkTitleView = TextView(context)
    private val descriptionView = TextView(context)

    /** The callback of the content the title stands for, set by the fragment showing it. */
    var contentCallback: MultiCallback? = null

    val viewAdapter = ViewAdapter(this)

    init {
        orientation = VERTICAL
        titleContainer.orientation = VERTICAL
        titleContainer.isFocusable = true
        titleContainer.addView(screenTitleView)
        titleContainer.addView(networkTitleView)
        titleContainer.addView(descriptionView)
        networkTitleView.visibility = View.GONE
        descriptionView.visibility = View.GONE
        addView(titleContainer)
    }

    override fun getTitleViewAdapter(): TitleViewAdapter = viewAdapter

    /** The adapter leanback drives the title through; it also fills the title lines. */
    class ViewAdapter(val fullView: FullViewTitleView) : TitleViewAdapter() {

        /** The title view has no search affordance of its own. */
        override fun getSearchAffordanceView(): View? = null

        override fun setTitle(titleText: CharSequence?) {
            fullView.screenTitleView.text = titleText
        }

        /**
         * Shows the screen title, and on a network screen the network's title and description;
         * an empty network line stays hidden.
         */
        fun bind(title: String?, description: String?, screenTitle: String) {
            showTitle(screenTitle)
            if (fullView.isNetworkTitle) {
                showLine(fullView.networkTitleView, title)
                showLine(fullView.descriptionView, description)
            }
        }

        /** Makes a click on the title open the deep link of [callback] (the Winter Olympics button). */
        fun setOlympicsCallback(callback: MultiCallback?) {
            fullView.contentCallback = callback
            fullView.titleContainer.setOnClickListener(ClickHandler(this, 16))
        }

        /** Shows only the screen title. */
        fun showTitle(screenTitle: String) {
            fullView.screenTitleView.text = screenTitle
            fullView.networkTitleView.visibility = View.GONE
            fullView.descriptionView.visibility = View.GONE
        }

        private fun showLine(view: TextView, text: String?) {
            view.text = text
            view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
