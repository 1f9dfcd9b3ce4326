package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.util.ImageSelector

/**
 * Filters content that does not have a wallpaper image available.
 */
internal val FullBleedWallpaperFilter: (ContentData) -> Boolean = { content ->
    ImageSelector.findImage("wallpaper", content.getImages()) != null
}
