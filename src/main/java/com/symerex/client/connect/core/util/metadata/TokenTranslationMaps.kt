package com.symerex.client.connect.core.util.metadata

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ProgramData

/**
 * The metadata tokens of display templates ("{title}", "{season_and_episode}"...) and how each is
 * read from a program or a content item. A content item's program tokens are read from its
 * program. An unknown token, or one the item has no value for, gives "".
 *
 * @see MetadataFormatter
 */
object TokenTranslationMaps {
    /** Reads one token's value from a program or content item. */
    fun interface Transform {
        fun apply(data: Any?): Any?
    }

    /** The tokens read from a program. */
    private val programTokens: Map<String, Transform> = mapOf(
        "title" to Transform { (it as ProgramData).name },
        "series_name" to Transform { (it as ProgramData).series_name },
        "season_and_episode" to Transform {
            val program = it as ProgramData
            seasonAndEpisode(program.season_number, program.episode_number)
        },
        "parental_guidance_rating" to Transform { (it as ProgramData).child_protection_rating }
    )

    /** The tokens a content item holds itself; the others are read from its program. */
    private val contentTokens: Map<String, Transform> = mapOf(
        "title" to Transform { (it as ContentData).title },
        "series_name" to Transform { (it as ContentData).seriesName },
        "recording_expiration_time" to ContentFieldMapper(ContentFieldMapper.TYPE_EXPIRATION)
    )

    /**
     * "S<season>: E<episode>", for example "S1: E5"; just the part that is known when the other is
     * missing, and "" when both are.
     */
    private fun seasonAndEpisode(season: String?, episode: String?): String = when {
        !season.isNullOrEmpty() && !episode.isNullOrEmpty() -> "S$season: E$episode"
        !season.isNullOrEmpty() -> "S$season"
        !episode.isNullOrEmpty() -> "E$episode"
        else -> ""
    }

    /** The value of [token] for [data] (a ProgramData or ContentData), or "". */
    @JvmStatic
    fun translate(data: Any?, token: String): String {
        val value = when (data) {
            is ProgramData -> programTokens[token]?.apply(data)
            is ContentData -> {
                val own = contentTokens[token]
                if (own != null) {
                    own.apply(data)
                } else {
                    val program = data.program ?: data.programData
                    if (program != null) programTokens[token]?.apply(program) else null
                }
            }
            else -> null
        }
        return value?.toString() ?: ""
    }

    /** Same as [translate]. */
    @JvmStatic
    fun translateToken(data: Any?, token: String): String = translate(data, token)

    /** Same as [translate]. */
    @JvmStatic
    fun resolve(data: Any?, token: String): String = translate(data, token)
}
