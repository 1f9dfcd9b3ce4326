package com.symerex.client.connect.tv.presenters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.tv.R

/**
 * The card of one filter in a filter row: the filter's image, a placeholder text shown in its place
 * while there is no image, a mark for the selected filter, and an info area under the image with
 * the filter's title. The views exist once [initLayout] has run.
 */
class FilterCardView(context: Context) : FrameLayout(context) {

    lateinit var mainImage: SimpleDraweeView
    lateinit var placeHolderText: TextView
    lateinit var selectedFilterImageView: ImageView
    lateinit var infoArea: View
    lateinit var titleView: TextView

    /** Inflates the card's views into it. */
    fun initLayout() {
        LayoutInflater.from(context).inflate(R.layout.filter_card_view, this, true)
        mainImage = findViewById(R.id.filter_main_image)
        placeHolderText = findViewById(R.id.filter_placeholder_text)
        selectedFilterImageView = findViewById(R.id.filter_selected_icon)
        infoArea = findViewById(R.id.filter_info_area)
        titleView = findViewById(R.id.filter_title)
    }
}
