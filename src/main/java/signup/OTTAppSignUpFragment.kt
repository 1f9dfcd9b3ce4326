package signup

import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.google.android.material.progressindicator.CircularProgressIndicator

/** The OTT sign-up screen: a web page with a progress indicator while it loads. */
class OTTAppSignUpFragment : Fragment() {

    lateinit var webView: WebView

    lateinit var progressIndicator: CircularProgressIndicator

    lateinit var model: Model

    /** What the screen reads its account and stores its flags in. */
    class Model(val profileManager: Any, val preferences: Any)

    /** Leaves the sign-up screen. */
    fun close() {
        parentFragmentManager.popBackStack()
    }
}
