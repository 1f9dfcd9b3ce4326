package com.symerex.client.connect.core.login

import android.app.Activity
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.CoroutineScope

/**
 * The platform's credential store, where the login screen keeps the user's name and password so a
 * later sign-in can offer them again.
 */
interface UserCredentialsCloudStore {
    /**
     * Asks the store for saved credentials, showing its picker over [activity]; [scope] runs the
     * store's request. With [autoSelect] a single saved entry is taken without asking. Fails when
     * nothing is saved or the user cancels.
     */
    fun retrieve(activity: Activity, scope: CoroutineScope, autoSelect: Boolean): Single<UserCredentials>

    /** Saves [username] and [password]; true when the store accepted them. */
    fun store(username: String, password: String, activity: Activity): Boolean
}
