package binding

import android.content.Context

/** Holds the context the app's service components are built with. */
class ComponentHolder(val context: Context)
