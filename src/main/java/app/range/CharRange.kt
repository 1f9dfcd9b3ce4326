/*
 * Iterates characters from start to endInclusive one step at a time through
 * CharProgressionIterator, with endInclusive first passed through
 * QrCodeGenerator.progressionLastElement using step 1.
 */
package app.range

import app.ui.QrCodeGenerator

open class CharRange(start: Char, endInclusive: Char) : Iterable<Char> {

    open val start = start
    open val endInclusive = QrCodeGenerator.progressionLastElement(start.code, endInclusive.code, 1).toChar()
    open val step = 1

    override fun iterator(): Iterator<Char> = CharProgressionIterator(start, endInclusive, step)

}
