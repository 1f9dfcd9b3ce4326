/*
 * Binds a ContentData action item to a one-button layout. onCreateViewHolder inflates the button.
 * onBindViewHolder sets the button's text from the item's action label and attaches an
 * ActionClickListener in mode 0, which reaches back to this presenter's callbacks to navigate.
 */
package app.tv.rows

import com.symerex.client.connect.tv.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.home.HomeScreenCallbacks
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.LocalizedButton

/**
 * Presenter for a single button that presents an action to
 * the user instead of a row of Data items.
 */
class ActionButtonPresenter(val callbacks: HomeScreenCallbacks) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val view = LayoutInflater.from(AppManager.context).inflate(R.layout.tv_action_button, parent, false)
        return ButtonViewHolder(view)
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder?, item: Any?) {

        // Anything other than an ACTION_BUTTON ContentData is logged and skipped, so a recycled
        // button keeps its earlier text and listener.
        if (item !is ContentData || ContentData.Type.ACTION_BUTTON !== item.type) {
            Logger2.getInstance().warn("M", "Item is not of ContentData or Action Button type!")
            return
        }
        val buttonHolder = holder as ButtonViewHolder
        val actionItem = item.getAction()

        // With no action, both the label and the content description become null, so the button
        // shows no text.
        val label = actionItem?.label
        buttonHolder.button.text = label
        buttonHolder.button.contentDescription = actionItem?.label

        // A fresh listener on each bind replaces the one left by an earlier item on this recycled
        // holder.
        buttonHolder.button.setOnClickListener(ActionClickListener(0, this, item))
    }

    override fun onUnbindViewHolder(holder: Presenter.ViewHolder?) {

    }

    /**
     * Button holder
     *
     * @param view Root view
     */
    class ButtonViewHolder(view: View) : Presenter.ViewHolder(view) {

        val button: LocalizedButton = view.findViewById(R.id.button)
    }
}
