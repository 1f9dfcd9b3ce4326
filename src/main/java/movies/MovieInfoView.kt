package movies

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The info block of a movie on TV: its texts, among them the cast ([castingLabel]), which grows
 * and is read out while the block has focus (FocusChangeDispatcher kind 4).
 */
class MovieInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** The cast of the movie. */
    @JvmField
    val castingLabel: TextView = TextView(context)

    init {
        orientation = VERTICAL
        addView(castingLabel)
    }
}
