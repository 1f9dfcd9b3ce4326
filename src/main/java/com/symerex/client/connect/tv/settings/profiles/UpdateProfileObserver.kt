package com.symerex.client.connect.tv.settings.profiles

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.observers.DisposableObserver

/**
 * Result of saving the edited profile of [fragment] (the profile manager's updateProfile): once the
 * service has it, the saving overlay goes and the details screen is left; a failure is shown with
 * the retry of [ProfileDetailsFullViewFragment.showSavingProfileError]. The screen disposes it
 * when it sends another request or is destroyed.
 */
class UpdateProfileObserver(val fragment: ProfileDetailsFullViewFragment) : DisposableObserver<Any>() {

    override fun onNext(result: Any) {
        Logger2.getInstance().debug("ProfileDetailsFullViewFragment", "updateProfile succeeded")
    }

    override fun onError(e: Throwable) {
        fragment.loadingIndicator.hide()
        ProfileDetailsFullViewFragment.showSavingProfileError(fragment, "updateProfile", e)
    }

    override fun onComplete() {
        fragment.loadingIndicator.hide()
        fragment.navigator?.popFragment(true)
    }
}
