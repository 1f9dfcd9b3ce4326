package com.symerex.client.connect.core.recording

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

/**
 * The extra time choices of a recording or series: each child of the container whose tag is an
 * Int (or the text of one) is the button of that extra time, in seconds. Clicking one makes it the
 * option's selected value, marks it selected and tells [listener]; the back key tells [listener] to
 * close.
 */
class ExtraTimeView(root: ViewGroup, private val listener: Listener) {

    interface Listener {
        /** The extra time of the clicked button became the selected one. */
        fun onConfirm()

        fun close()
    }

    /** The views of the extra time screen. */
    class Views(val container: ViewGroup)

    val views = Views(root)

    /** Shows the option's selected extra time and lets a click choose another. */
    fun bind(option: RecordingOption?) {
        val container = views.container
        // A layout tags its buttons with text: each becomes the Int it reads.
        val choices = (0 until container.childCount).map { container.getChildAt(it) }
            .onEach { child -> (child.tag as? String)?.toIntOrNull()?.let { child.tag = it } }
            .filter { it.tag is Int }
        choices.forEach { button ->
            button.isSelected = option != null && button.tag == option.selectedTag
            button.setOnClickListener { clicked: View ->
                option?.selectedTag = clicked.tag as Int
                choices.forEach { it.isSelected = it === clicked }
                listener.onConfirm()
            }
        }
        container.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                listener.close()
                true
            } else false
        }
    }
}
