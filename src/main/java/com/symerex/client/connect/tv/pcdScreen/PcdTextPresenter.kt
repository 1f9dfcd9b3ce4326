/*
 * Leanback presenter that shows each String item as a full-width TextView in TextItemStyle.
 */
package com.symerex.client.connect.tv.pcdScreen

import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.tv.R

class PcdTextPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val textItemView = TextView(
            context, null, R.style.TextItemStyle
        )
        textItemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return ViewHolder(textItemView)
    }

    override fun onBindViewHolder(
        viewHolder: ViewHolder,
        item: Any
    ) {
        // Any item that is not a String throws ClassCastException here.
        val text = item as String
        val textview = viewHolder.view as TextView
        textview.text = text
    }

    /**
     * Nothing is held per bind, so unbinding has nothing to release.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
