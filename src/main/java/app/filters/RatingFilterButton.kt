package app.filters

import android.content.Context
import android.widget.Button
import app.content.ClickHandler

/**
 * A button that steps through the options of its rating [filter]: each click selects the next
 * option, wrapping around to the default (app.content.ClickHandler kind 3); the button shows the
 * selected option's label.
 */
class RatingFilterButton(context: Context, val filter: RatingFilter) : Button(context) {

    init {
        text = filter.selected.label
        val outer = filter.listener
        filter.listener = { option ->
            text = option.label
            outer?.invoke(option)
        }
        setOnClickListener(ClickHandler(this, 3))
    }
}
