package app.ui

import android.graphics.Rect
import android.os.Build
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * A helper class for the TextView to help it exclude the items partially being shown, which is
 * calculated after the text view size finish being measured/layout.
 */
class TextLineLimiter constructor(private val textView: TextView) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Removes itself first so this runs once, even though changing maxLines and text causes
     * another layout.
     */
    override fun onGlobalLayout() {
        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val lineHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val rect = Rect()
            textView.getLineBounds(0, rect)
            rect.bottom - rect.top
        } else {
            textView.lineHeight
        }
        // Skips when no line height is known, which avoids division by zero. Example: height 100
        // and lineHeight 30 give 3 lines.
        if (lineHeight > 0) {
            textView.maxLines = textView.height / lineHeight
            val text = textView.text
            // Setting the text again makes it lay out under the new maxLines.
            textView.text = ""
            textView.text = text
        }
    }
}
