/*
 * Serves unrelated roles, depending on which constructor filled first, second and third. It is a
 * Provider whose get builds one of three managers by variant, a handler that saves thumbnail
 * templates to preferences, and a formatter over stored piece lists. It also reads Data Matrix
 * modules: the BitMatrix constructor puts the region interiors in first, an empty same-sized
 * matrix in second and the Version in third, and getBit reads from first while marking positions
 * in second. Each member casts the stored values to the type it needs, so calling it on an object
 * built for another role throws ClassCastException.
 */
package app.dispatch

import android.content.Context
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.zxing.FormatException
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.connect.core.sequencer.tasks.SessionInitTask
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.TemplateResponse
import functions.ErrorHandler
import factories.ProviderFactory
import com.google.zxing.common.BitMatrix
import com.google.zxing.datamatrix.decoder.Version
import location.IpLocationManager
import session.ClientSession
import operators.OperatorManager
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory
import javax.inject.Provider
import java.util.Locale

/**
 * Holds up to three dependencies. [variant] decides which object [get] builds;
 * the other members each work on their own kind of stored values.
 */
open class ServiceProvider : ProviderFactory, Provider<Any>, ErrorHandler {
    /**
     * In get, 1 picks EpgDmaManager and 2 picks OperatorManager; any other value, including the 5
     * set by the BitMatrix constructor, builds JobInfoScheduler.
     */
    val variant: Int
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(dependency1: Any?, dependency2: Any?, dependency3: Any?, variation: Int) {
        this.variant = variation
        this.first = dependency1
        this.second = dependency2
        this.third = dependency3
    }

    // The first argument is not stored.
    constructor(dependency1: Any?, dependency2: Any?, dependency3: Any?, dependency4: Any?, variation: Int)
            : this(dependency2, dependency3, dependency4, variation)
    {
    }

    /**
     * Looks up the Data Matrix version of the symbol and copies its data regions,
     * without the alignment patterns, into a new matrix.
     *
     * @param dataHiByte the modules of the whole symbol
     */
    @Throws(FormatException::class)
    constructor(dataHiByte: BitMatrix) {
        this.variant = 5
        val dimension: Int = dataHiByte.height
        // The row count is the BitMatrix height and must be even and within 8 to 144; the column
        // count is its width.
        if (dimension < 8 || dimension > 144 || (dimension and 0x01) != 0) {
            throw FormatException.getFormatInstance()
        }
        val numColumns: Int = dataHiByte.width
        if ((numColumns and 0x01) != 0) {
            throw FormatException.getFormatInstance()
        }
        // A match needs both the row and column counts to agree, so an unlisted width fails with
        // FormatException.
        val version = Version.getVersionForDimensions(dimension, numColumns)
        this.third = version
        // A row count that differs from the version's symbolSizeRows throws
        // IllegalArgumentException rather than FormatException.
        if (dimension != version.symbolSizeRows) {
            throw IllegalArgumentException("Dimension of bitMarix must match the version size")
        }
        val dataRegionSizeRows = version.dataRegionSizeRows
        // The number of regions per axis is symbol size divided by region size; the new matrix
        // holds only the interiors, regions times region size on each axis.
        val numDataRegionsRow = version.symbolSizeRows / dataRegionSizeRows
        val dataRegionSizeColumns = version.dataRegionSizeColumns
        val numDataRegionsColumn = version.symbolSizeColumns / dataRegionSizeColumns
        val withoutAlignment = BitMatrix(numDataRegionsColumn * dataRegionSizeColumns, numDataRegionsRow * dataRegionSizeRows)
        for (dataRegionRow in 0 until numDataRegionsRow) {
            val dataRegionRowOffset = dataRegionRow * dataRegionSizeRows
            for (dataRegionColumn in 0 until numDataRegionsColumn) {
                val dataRegionColumnOffset = dataRegionColumn * dataRegionSizeColumns
                for (row in 0 until dataRegionSizeRows) {
                    // Each region is framed by one module of alignment pattern on every side
                    val readRowOffset = (dataRegionSizeRows + 2) * dataRegionRow + 1 + row
                    // The frames are dropped on write: with 8-row regions, row 0 of region row 1
                    // is read from source row 11 ((8+2)×1+1) and written to row 8.
                    val writeRowOffset = dataRegionRowOffset + row
                    for (column in 0 until dataRegionSizeColumns) {
                        if (dataHiByte.get((dataRegionSizeColumns + 2) * dataRegionColumn + 1 + column, readRowOffset)) {
                            withoutAlignment.set(dataRegionColumnOffset + column, writeRowOffset)
                        }
                    }
                }
            }
        }
        this.first = withoutAlignment
        // Starts clear at the same size as first; getBit marks each position it reads here.
        this.second = BitMatrix(withoutAlignment.width, withoutAlignment.height)
    }

    /**
     * Joins the stored pieces, filling each slot by its identifier:
     * 1 = [sessionKey], 2 = [startTimeWithTime], 3 = [sequenceNumber], 4 = [startTimeWithClocks].
     */
    fun formatSegments(sequenceNumber: Int, sessionKey: String?, startTimeWithTime: Long, startTimeWithClocks: Long): String {
        // first holds literal pieces, second the slot identifiers and third format strings at the
        // same indexes. Each step appends piece i and then the slot value; identifiers other than
        // 1 to 4 add nothing, and a null sessionKey appends "null". For example, first ["s", "/",
        // ".ts"], second [1, 3], third [null, "%05d"] and sequenceNumber 7 give "s" + sessionKey +
        // "/00007.ts".
        val builder = StringBuilder()
        var i = 0
        while (i < (this.second as ArrayList<*>).size) {
            builder.append((this.first as ArrayList<*>)[i] as String?)
            if (((this.second as ArrayList<*>)[i] as Int) == 1) {
                builder.append(sessionKey)
            } else if (((this.second as ArrayList<*>)[i] as Int) == 2) {
                builder.append(String.format(Locale.US, (this.third as ArrayList<*>)[i] as String, startTimeWithTime))
            } else if (((this.second as ArrayList<*>)[i] as Int) == 3) {
                builder.append(String.format(Locale.US, (this.third as ArrayList<*>)[i] as String, sequenceNumber))
            } else if (((this.second as ArrayList<*>)[i] as Int) == 4) {
                builder.append(String.format(Locale.US, (this.third as ArrayList<*>)[i] as String, startTimeWithClocks))
            }
            i++
        }
        // Appends the trailing piece after the last slot, so first needs exactly one more entry
        // than second.
        builder.append((this.first as ArrayList<*>)[(this.second as ArrayList<*>).size] as String?)
        return builder.toString()
    }

    override fun accept(obj: Any) {
        val templateResponse = obj as TemplateResponse
        // first must be a SessionInitTask and third a SupportedMediaType; second selects the
        // thumbnail_list keys only when it equals "thumbnail-list".
        val sharedPrefsManager: PreferencesManager = (this.first as SessionInitTask).sharedPrefsManager
        val isThumbnailList = "thumbnail-list" == this.second as String?
        val template: String? = templateResponse.template
        // A null template writes nothing; an ordinal above 2 still opens and applies the editor
        // without storing a value.
        if (template != null) {
            val editor = sharedPrefsManager.editor
            when ((third as SupportedMediaType).ordinal) {
                0 -> {
                    editor.putString(if (isThumbnailList) "live_thumbnail_list_template" else "live_thumbnails_template", template)
                }
                1 -> {
                    editor.putString(if (isThumbnailList) "vod_thumbnail_list_template" else "vod_thumbnails_template", template)
                }
                2 -> {
                    editor.putString(if (isThumbnailList) "recording_thumbnail_list_template" else "recording_thumbnails_template", template)
                }
            }
            editor.apply()
        }
    }

    /**
     * Reads one module from first and marks it in second. A negative first argument wraps by width
     * and shifts the second by 4 - ((width + 4) and 7): for width 10 that is -2, for width 12 it
     * is +4. A negative second argument then wraps by height in the same way. The first argument
     * becomes the y coordinate and the second the x coordinate of BitMatrix get and set.
     */
    fun getBit(bidiMatrix: Int, lineIndex: Int, width: Int, height: Int): Boolean {
        var bitMatrixColumn = bidiMatrix
        var rowOffset = lineIndex
        // Positions outside the matrix wrap around to the opposite side
        if (bitMatrixColumn < 0) {
            bitMatrixColumn += width
            rowOffset += 4 - (width + 4 and 0x07)
        }
        if (rowOffset < 0) {
            rowOffset += height
            bitMatrixColumn += 4 - (height + 4 and 0x07)
        }
        (this.second as BitMatrix).set(rowOffset, bitMatrixColumn)
        return (this.first as BitMatrix).get(rowOffset, bitMatrixColumn)
    }

    /**
     * Reads the eight modules of the Utah-shaped pattern that ends at the given position.
     *
     * @param i_od Row of the last module of the pattern
     * @param j_od Column of the last module of the pattern
     * @param matrixHeight
     * @param matrixWidth
     * @return The eight bits, the first module read as the highest bit
     */
    fun readModuleBits(i_od: Int, j_od: Int, matrixHeight: Int, matrixWidth: Int): Int {

        // Reads (i-2,j-2), (i-2,j-1), (i-1,j-2), (i-1,j-1), (i-1,j), (i,j-2), (i,j-1) and (i,j) in
        // that order, shifting left before each later bit. If only the first and last are set the
        // result is 0b10000001 = 129. matrixHeight is passed as getBit's width, so a negative row
        // wraps by the height.
        var value: Int
        value = if (getBit(i_od-2, j_od-2, matrixHeight, matrixWidth))
            1
        else
            0
        value = value shl 1
        value = if (getBit(i_od-2, j_od-1, matrixHeight, matrixWidth))
            value or 1
        else
            value
        value = value shl 1
        value = if (getBit(i_od-1, j_od-2, matrixHeight, matrixWidth))
            value or 1
        else
            value
        value = value shl 1
        value = if (getBit(i_od-1, j_od-1, matrixHeight, matrixWidth))
            value or 1
        else
            value
        value = value shl 1
        value = if (getBit(i_od-1, j_od, matrixHeight, matrixWidth))
            value or 1
        else
            value
        value = value shl 1
        value = if (getBit(i_od, j_od-2, matrixHeight, matrixWidth))
            value or 1
        else
            value
        value = value shl 1
        value = if (getBit(i_od, j_od-1, matrixHeight, matrixWidth))
            value or 1
        else
            value
        value = value shl 1
        value = if (getBit(i_od, j_od, matrixHeight, matrixWidth))
            value or 1
        else
            value
        return value
    }

    /**
     * Each call constructs a new instance and calls get on the stored providers again; variant 2
     * ignores first, and the default branch needs first to be an InstanceFactory.
     */
    override fun get(): Any {
        return when (variant) {
            1 -> {
                EpgDmaManager((first as Provider<*>).get() as IpLocationManager,
                    (second as Provider<*>).get() as ProfileManager,
                    (third as Provider<*>).get() as PreferencesManager)
            }
            2 -> {
                OperatorManager((second as Provider<*>).get() as ClientSession,
                    (third as Provider<*>).get() as PreferencesManager)
            }
            else ->
                JobInfoScheduler((first as InstanceFactory<*>).get() as Context,
                    (second as Provider<*>).get() as EventStore,
                    (third as Provider<*>).get() as SchedulerConfig)
        }
    }

}
