package screens

import androidx.fragment.app.Fragment

/** A screen fragment; its ResumeListener resumes it again. */
open class BaseScreenFragment : Fragment() {

    class ResumeListener(val fragment: BaseScreenFragment)
}
