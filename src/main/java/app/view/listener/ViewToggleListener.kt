/*
 * Single-method callback that hands its implementer a View together with a Boolean flag.
 */
package app.view.listener

import android.view.View

interface ViewToggleListener {

    fun onToggle(view: View, flag: Boolean)

}
