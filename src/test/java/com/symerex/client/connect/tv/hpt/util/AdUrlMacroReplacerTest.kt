package com.symerex.client.connect.tv.hpt.util

import org.junit.Assert.assertEquals
import org.junit.Test

class AdUrlMacroReplacerTest {
    @Test
    fun replacesKnownMacrosAndBlanksUnknownOnes() {
        val replacer = AdUrlMacroReplacer()
        replacer.setReplacement("[TILE_POSITION]", "3")
        replacer.setReplacement("[CTA]", "a\$1\\b")
        // Keys outside the fixed set are not added, so their tokens still come out empty.
        replacer.setReplacement("[foo]", "x")

        assertEquals(
            "https://ads/t?pos=3&cta=a\$1\\b&x=&pc=3",
            replacer.replaceMacros("https://ads/t?pos=[TILE_POSITION]&cta=[CTA]&x=[foo]&pc=[TILE_POSITION]")
        )
        // Adjacent macros are two tokens, not one.
        assertEquals("3", replacer.replaceMacros("[TILE_POSITION][ERROR_CODE]"))
        assertEquals(emptyList<String>(), replacer.replaceMacrosInList(null))
    }
}
