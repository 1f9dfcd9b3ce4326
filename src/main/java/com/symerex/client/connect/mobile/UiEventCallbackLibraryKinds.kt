package com.symerex.client.connect.mobile

// This kind of UiEventCallback is a copy of library internals that no project code constructs:
// material BottomSheetDragHandleView's accessibility command that expands or collapses its sheet.
// It reaches members no public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDragHandleView

class UiEventCallbackLibraryKinds(@JvmField val target: Any, @JvmField val caseId: Int)
    : ErrorListener.Callback,
        RecordingStatusCallback,
        io.reactivex.rxjava3.functions.Consumer<Any>,
        AlertConfigImpl.OnShowListener,
        io.reactivex.rxjava3.core.ObservableOnSubscribe<Any>,
        R.k_2 {

    override fun a(q: View?): Boolean {
        return (target as BottomSheetDragHandleView).c()
    }
}
