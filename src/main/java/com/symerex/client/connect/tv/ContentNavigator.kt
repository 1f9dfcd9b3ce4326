package com.symerex.client.connect.tv

import java.util.Observable

/**
 * Tells the screens that follow the TV's content navigation (its observers) that the content
 * shown has moved on.
 */
class ContentNavigator : Observable() {

    /** Every observer is told, whether or not anything was marked changed before. */
    override fun notifyObservers() {
        setChanged()
        super.notifyObservers()
    }
}
