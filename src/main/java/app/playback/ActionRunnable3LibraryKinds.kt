package app.playback

// These kinds of ActionRunnable3 are copies of library internals that no project code constructs:
// material SearchView's keyboard hiding, a media3 media period step, ObjectBox's store cleanup and
// zxing's camera preview. They reach private members no public jar exposes, so this file stays out
// of the build (it is listed in build/excluded-sources.txt).

import android.view.inputmethod.InputMethodManager
import com.google.android.material.search.SearchView
import com.journeyapps.barcodescanner.CameraPreview
import io.objectbox.BoxStore

private class ActionRunnable3LibraryKinds(val target: Any?, val kind: Int) {
    fun run() {
        when (this.kind) {
            4 -> {
                val searchView = this.target as SearchView
                val editText = searchView.s
                editText.clearFocus()
                val anchorView = searchView.A
                if (anchorView != null) {
                    anchorView.requestFocus()
                }
                // When F is set and an insets controller is found, the method returns there and
                // the InputMethodManager path below is skipped.
                if (searchView.F) {
                    val insetsController = androidx.core.view.ViewCompat.getWindowInsetsController(editText)
                    if (insetsController != null) {
                        insetsController.hide(androidx.core.view.WindowInsetsCompat.Type.ime())
                        return
                    }
                }
                // Fallback path: hides the keyboard through the window token of the cleared edit
                // text; a missing service leaves it untouched.
                val inputMethodManager = androidx.core.content.ContextCompat.getSystemService(editText.getContext(), InputMethodManager::class.java)
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0)
                }
            }
            7 -> {
                (this.target as androidx.media3.exoplayer.source.k_2).z()
            }
            18 -> {
                BoxStore.x(this.target as String, true)
                // B is cleared only after x has returned.
                BoxStore.B = null
            }
            21 -> {
                CameraPreview.a((this.target as CameraPreview.c).`this$0`)
            }
        }
    }
}
