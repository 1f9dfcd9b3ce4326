package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

/**
 * An inline drawable that stands in for a placeholder in metadata text (the "<icon/>" of a
 * recording line), drawn on the text's baseline and moved down by [verticalOffset] pixels
 * (negative values move it up).
 */
class IconSpan(context: Context, drawableRes: Int) : ImageSpan(context, drawableRes, ALIGN_BASELINE) {

    /** Pixels the icon is moved down from its baseline position; negative moves it up. */
    var verticalOffset: Int = 0

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.save()
        canvas.translate(0f, verticalOffset.toFloat())
        super.draw(canvas, text, start, end, x, top, y, bottom, paint)
        canvas.restore()
    }
}
