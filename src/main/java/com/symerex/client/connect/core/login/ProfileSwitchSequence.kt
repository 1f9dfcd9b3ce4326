@file:JvmName("ProfileSwitchSequence")

package com.symerex.client.connect.core.login

import com.symerex.client.auth.AuthController
import io.reactivex.rxjava3.core.Completable

/**
 * The login sequence's profile step: when the profile last signed in with is loaded and is not the
 * active one, the signed-in tokens are exchanged for its own and it becomes the active profile;
 * else the active profile stays. A failed token exchange fails the step with its error.
 */
fun ProfileManager.getProfileSwitchSequence(authController: AuthController): Completable = Completable.defer {
    val activeId = activeProfileId
    val targetId = lastActiveProfileId
    if (activeId == null || targetId.isEmpty() || targetId.equals(activeId, ignoreCase = true)) {
        return@defer Completable.complete()
    }
    val response = authController.switchProfileToken(activeId, targetId)
    if (!response.success) {
        return@defer Completable.error(response.error ?: IllegalStateException("could not switch profile token"))
    }
    switchActiveProfileSingle(targetId).ignoreElement()
}
