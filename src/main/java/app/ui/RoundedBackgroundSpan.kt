/*
 * Draws a span's text inside a rounded outline in the given colour, with extra horizontal room so
 * the outline stays clear of neighbouring text. getSize reports that room, and draw places the
 * outline and text inside it.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundedBackgroundSpan(private val strokeColor: Int) : ReplacementSpan() {
    /**
     * Colour 0 has zero alpha, so the fill pass leaves no visible colour and only the outline
     * shows.
     */
    private val fillColor = 0
    private val strokeWidth = 3f
    private val cornerRadius = 4f
    private val horizontalPadding = 6f
    private val horizontalMargin = 4f

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val width = paint.measureText(text, start, end)
        val paddedWidth = width + 2 * horizontalPadding
        // For text 50 px wide, the outline spans x+4 to x+66 and the text starts at x+10, leaving
        // the last 4 px of getSize's 70 as margin. Vertically it runs from ascent to descent
        // around the baseline y.
        val rect = RectF(
            x + horizontalMargin,
            y + paint.ascent() - 0,
            x + horizontalMargin + paddedWidth,
            y + paint.descent() + 0
        )
        // Colour and style are saved and restored, so the caller's paint draws the following text
        // as before.
        val oldColor = paint.color
        val oldStyle = paint.style
        paint.color = fillColor
        paint.style = Paint.Style.FILL
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        paint.color = oldColor
        paint.style = Paint.Style.FILL
        canvas.drawText(text, start, end, x + horizontalMargin + horizontalPadding, y.toFloat(), paint)
        paint.style = oldStyle
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int, end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val width = paint.measureText(text, start, end)
        // The width is margin + padding + text + padding + margin, so 50 px of text gives
        // 4+6+50+6+4 = 70, truncated to an int. fm is left untouched, so the line height does not
        // change.
        val paddedWidth = horizontalMargin + horizontalPadding + width + horizontalPadding + horizontalMargin
        return paddedWidth.toInt()
    }
}
