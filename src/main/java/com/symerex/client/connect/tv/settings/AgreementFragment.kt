package com.symerex.client.connect.tv.settings

import android.view.View
import androidx.fragment.app.Fragment
import navigation.ScreenNavigator

/**
 * An agreement screen whose decline button runs the configured action and, when so configured,
 * closes the screen.
 */
class AgreementFragment : Fragment() {

    /** What the decline button does: [onDecline] runs first; [closeOnDecline] then closes the screen. */
    class Config(val onDecline: Runnable?, val closeOnDecline: Boolean)

    lateinit var agreementConfig: Config

    lateinit var declineButton: View

    lateinit var navigator: ScreenNavigator

    fun config(): Config = agreementConfig
}
