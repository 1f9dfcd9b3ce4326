package com.symerex.client.connect.tv.settings.parental

import android.os.Bundle
import com.symerex.client.connect.core.parental.ParentalControlsUseCasePerformer
import io.reactivex.rxjava3.functions.Action

/**
 * The TV PIN screen that guards an action: the entered PIN is checked, and [pendingAction] runs
 * once it is right. Without a pending action an entered PIN is ignored.
 */
class ParentalPinFragment : BaseParentalPinFragment() {

    /** What runs once the right PIN is entered; null when nothing waits for it. */
    var pendingAction: Action? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUseCase()
    }

    /** Checks an entered PIN against the active profile's, with this screen showing the outcome. */
    fun pinValidator(): ParentalControlsUseCasePerformer = parentalControlsUseCase
}
