package com.symerex.client.connect.tv.menu.tabs

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import app.recording.ui.FocusChangeListener
import app.tabs.TabSelection

/**
 * A row of focusable tabs on TV. A tab is selected when it gains focus: its listener hears the
 * tab, and when focus animation is on the focused tab plays the focus animation (one tab at a
 * time).
 */
class LinearTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** What every tab of this layout shares: whether focus animates, the animator, the listener. */
    @JvmField
    val focusState = TabFocusState()

    @JvmField
    val tabs = ArrayList<TabView>()

    /** Adds a tab titled [title] at the end of the row. */
    fun addTab(title: CharSequence?): TabView {
        val label = TextView(context)
        label.text = title
        label.isFocusable = true
        val tabView = TabView(label)
        label.onFocusChangeListener = FocusChangeListener(focusState, TabSelection(tabs.size, title), tabView, 1)
        tabs.add(tabView)
        addView(label)
        return tabView
    }

    /** Hears the tab that was selected (focused). */
    fun interface OnTabSelectedListener {
        fun onSelected(selection: TabSelection)
    }

    /** The tabs' shared focus state. */
    class TabFocusState {
        @JvmField
        var focusAnimated = false

        @JvmField
        var animator: FocusAnimator? = null

        @JvmField
        var listener: OnTabSelectedListener? = null
    }

    /** Plays [animation] on the tab that has focus; [focusedView] is that tab. */
    class FocusAnimator(@JvmField val animation: Animation) {
        @JvmField
        var focusedView: View? = null
    }

    /** One tab: its view. */
    class TabView(@JvmField val view: View)
}
