package app.animation2

import android.view.View

/** Fades [view]: an alpha animation's values are set as the view's alpha. */
class AlphaAnimatedDelegate(val view: View)
