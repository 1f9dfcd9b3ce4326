package app.details

import android.view.View

/** A panel of the details screen; [contentView] is the view that takes focus when it shows. */
class DetailsPanel(val contentView: View)
