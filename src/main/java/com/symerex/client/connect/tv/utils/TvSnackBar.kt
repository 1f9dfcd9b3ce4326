package com.symerex.client.connect.tv.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Bar at the bottom of the TV screen that offers one action button. Callers show and hide it
 * through its visibility and find the button among its children.
 */
class TvSnackBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
