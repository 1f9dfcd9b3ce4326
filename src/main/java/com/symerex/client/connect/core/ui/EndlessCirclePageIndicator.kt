package com.symerex.client.connect.core.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots, one per page of a ViewPager, the current page's dot filled. As an endless
 * indicator, the pager's position is taken modulo the page count, so a pager that wraps around
 * keeps the right dot lit.
 */
class EndlessCirclePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs), ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null
    private var count = 0
    private var endless = false
    private var currentPage = 0

    private val radius = 4f * resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.FILL }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density
    }

    fun setIsEndlessIndicator(isEndless: Boolean) {
        endless = isEndless
        invalidate()
    }

    /** Follows the pager's page changes from now on, in place of any pager followed before. */
    fun setViewPager(pager: ViewPager) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        currentPage = pager.currentItem
        invalidate()
    }

    fun setCount(count: Int) {
        this.count = count
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count <= 0) {
            return
        }
        val selected = if (endless) currentPage % count else currentPage
        val spacing = radius * 3
        val totalWidth = spacing * (count - 1)
        val startX = (width - totalWidth) / 2f
        val y = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(startX + i * spacing, y, radius, if (i == selected) fillPaint else strokePaint)
        }
    }
}
