package com.symerex.client.connect.core.datasources

/**
 * Filters out restricted program content.
 */
internal val FullBleedProgramFilter: (ContentData) -> Boolean = { content ->
    !"program".equals(content.restrictionType) || !content.isRestricted()
}
