package app.rest

// These parts of ResponseHolder are copies of Firebase Crashlytics internals that no project code
// constructs: the success continuation of its data-collection setting (kind 13) and its
// constructor. They reach members no public jar exposes, so this file stays out of the build (it
// is listed in build/excluded-sources.txt). The declaration they belonged to read:
// class ResponseHolder : Provider<Any>, Factory<Any>, SingleObserver<Any>, Consumer<Any>, SuccessContinuation<Any, Any> {

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task

private class ResponseHolderLibraryKinds {

    override fun then(o: Any?): Task<Any> {
        val enabled = o as Boolean?
        return (second as com.google.firebase.crashlytics.internal.common.e_2).f.b(I4.y_2(this, enabled))
    }

    constructor(second: com.google.firebase.crashlytics.internal.common.e_2, first: l3.y_2) {
        kind = 13
        this.second = second
        this.first = first
    }
}
