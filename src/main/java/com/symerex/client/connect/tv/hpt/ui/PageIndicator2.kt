/*
 * Draws one dot per ad and fills the dot of the current page. setViewPager hooks a page callback
 * into the pager's inner ViewPager2; on each page selection it stores the dot index and redraws.
 * setCount sets how many dots there are, and onMeasure and onDraw size and place them from that
 * count. The endless mode and the count should be set before pages change, because the callback
 * reads both.
 */
package com.symerex.client.connect.tv.hpt.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * A row of dots under the ad carousel, one per ad, the dot of the ad shown drawn filled. An
 * endless indicator follows a pager that wraps around, so it takes the page modulo the count.
 */
class PageIndicator2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var endless = false
    private var count = 0
    private var current = 0
    private var pager: HPTViewPager? = null
    /**
     * Radius and gap are given in dp and turned into pixels through the screen density.
     */
    private val radius = 4f * resources.displayMetrics.density
    private val gap = 8f * resources.displayMetrics.density
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(0x80, 0xFF, 0xFF, 0xFF) }

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Example: endless, count 3, page 4 gives dot 1. With a count of 0 the raw page is
            // kept.
            current = if (endless && count > 0) position % count else position
            invalidate()
        }
    }

    fun setIsEndlessIndicator(isEndless: Boolean) {
        endless = isEndless
    }

    fun setViewPager(viewPager: HPTViewPager) {
        // Unhooks from the previous pager, so the indicator follows only one pager.
        pager?.viewPager?.unregisterOnPageChangeCallback(pageCallback)
        pager = viewPager
        viewPager.viewPager.registerOnPageChangeCallback(pageCallback)
        current = viewPager.selectedPosition
        invalidate()
    }

    fun setCount(count: Int) {
        this.count = count
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example at density 1 (radius 4, gap 8) with 3 dots: 3·8 + 2·8 = 40 px.
        val width = if (count > 0) (count * 2 * radius + (count - 1) * gap).toInt() else 0
        setMeasuredDimension(resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize((2 * radius).toInt() + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // A single ad needs no indicator.
        if (count <= 1) {
            return
        }
        val cy = paddingTop + radius
        for (i in 0 until count) {
            // Each dot's centre is one diameter plus one gap right of the last: at density 1, x =
            // paddingLeft + 4 + 16·i.
            val cx = paddingLeft + radius + i * (2 * radius + gap)
            canvas.drawCircle(cx, cy, radius, if (i == current) selectedPaint else paint)
        }
    }
}
