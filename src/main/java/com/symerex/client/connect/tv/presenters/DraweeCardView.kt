package com.symerex.client.connect.tv.presenters

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.tv.R

/**
 * A content card whose image is drawn by Fresco: the image, a video container that inline
 * playback fills (it holds the player and a seek bar, and stays hidden until playback is
 * prepared), an overlay over both, and a title and content text under them.
 */
class DraweeCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    lateinit var mainImageView: SimpleDraweeView
    lateinit var videoViewContainer: ViewGroup
    lateinit var overlayView: View
    lateinit var titleView: TextView
    lateinit var contentView: TextView

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        LayoutInflater.from(context).inflate(R.layout.drawee_card_view, this, true)
        mainImageView = findViewById(R.id.drawee_card_main_image)
        videoViewContainer = findViewById(R.id.videoViewContainer)
        overlayView = findViewById(R.id.drawee_card_overlay)
        titleView = findViewById(R.id.drawee_card_title)
        contentView = findViewById(R.id.drawee_card_content)
    }

    fun setTitleText(text: CharSequence?) {
        titleView.text = text
    }

    fun getTitleText(): CharSequence = titleView.text

    fun setContentText(text: CharSequence?) {
        contentView.text = text
    }

    fun getContentText(): CharSequence = contentView.text
}
