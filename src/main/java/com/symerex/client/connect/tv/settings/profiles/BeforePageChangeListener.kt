package com.symerex.client.connect.tv.settings.profiles

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Carries the avatar picked on the profile image screen back to the profile details screen before
 * the navigator pages back to it. The details screen subscribes when it is constructed, so a pick
 * made while it waits on the back stack still reaches it.
 */
class BeforePageChangeListener {

    companion object {
        /** Each avatar picked for the profile being created or edited, as it is picked. */
        @JvmStatic
        val selectedAvatar: PublishSubject<ContentData> = PublishSubject.create()
    }
}
