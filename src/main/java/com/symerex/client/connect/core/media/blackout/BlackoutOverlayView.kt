package com.symerex.client.connect.core.media.blackout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The slate shown over the video during an image blackout: an opaque view whose image view the
 * enforcer fills from imageUrl.
 */
class BlackoutOverlayView(
    val imageUrl: String,
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : FrameLayout(context, attrs, defStyleAttr) {

    val imageView: SimpleDraweeView? = SimpleDraweeView(context)

    init {
        setBackgroundColor(Color.BLACK)
        addView(imageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
