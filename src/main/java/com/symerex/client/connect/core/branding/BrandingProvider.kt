package com.symerex.client.connect.core.branding

import com.symerex.client.connect.core.AppManager
import images.SplashImageLoader
import java.io.File

/**
 * Gives the current [Branding]. Its images are the files of the "branding" folder of the app's
 * private files; whoever replaces them broadcasts "action-branding-updated" locally so screens
 * showing them load them again.
 */
class BrandingProvider {
    fun getBranding(): Branding = Branding(SplashImageLoader(File(AppManager.context.filesDir, "branding")))
}
