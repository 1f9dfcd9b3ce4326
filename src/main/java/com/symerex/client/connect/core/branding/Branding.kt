package com.symerex.client.connect.core.branding

import images.SplashImageLoader

/**
 * The operator's branding as the app holds it: its images, read through [imageLoader].
 */
class Branding(@JvmField val imageLoader: SplashImageLoader)
