package com.symerex.client.connect.core.util.metadata

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Fills display templates such as "{title} • {season_and_episode}" with a content item's
 * metadata: each "{token}" is replaced by its value from [TokenTranslationMaps].
 */
object MetadataFormatter {
    private val TOKEN = Regex("\\{([A-Za-z0-9_]+)\\}")

    /**
     * [template] with every token replaced by its value for [content], trimmed. For example
     * " {lang_code}" gives "" when the item has no language code.
     */
    @JvmStatic
    fun format(content: ContentData?, template: String): String =
        TOKEN.replace(template) { TokenTranslationMaps.translate(content, it.groupValues[1]) }.trim()

    /**
     * Like [format] for a template of parts separated by "•": parts that come out empty are left
     * out with their separator, so "{title} • {upcoming_start_end_time}" gives just the title when
     * there is no upcoming time.
     */
    @JvmStatic
    fun formatMetadata(content: ContentData?, template: String): String =
        template.split("•")
            .map { format(content, it) }
            .filter { it.isNotEmpty() }
            .joinToString(" • ")
}
