@file:JvmName("ProfileSwitchSequence")

package com.symerex.client.connect.core.login

import com.symerex.client.auth.AuthController
import io.reactivex.rxjava3.core.Completable

/**
 * The login sequence's profile step: when the profile last signed in with is loaded and is not the
 * active one, it becomes the active profile through [ProfileManager.switchActiveProfileSingle],
 * which exchanges the signed-in tokens (those of the app's auth controller, [authController]) for
 * its own; else the active profile stays. A failed token exchange fails the step with its error.
 */
fun ProfileManager.getProfileSwitchSequence(authController: AuthController): Completable = Completable.defer {
    val activeId = activeProfileId
    val targetId = lastActiveProfileId
    if (activeId == null || targetId.isEmpty() || targetId.equals(activeId, ignoreCase = true)) {
        return@defer Completable.complete()
    }
    switchActiveProfileSingle(targetId).ignoreElement()
}
