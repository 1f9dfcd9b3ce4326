/*
 * Keeps a grid's config and bounds, with one column slot per column plus two more, and does two
 * jobs. pruneGrid clears one column's cells so that their row numbers rise in order between the
 * column's start and end points. toString prints all column slots side by side as a text table.
 * pruneGrid reads tabModel as the GridConfig the constructor sets. toString reads the slots in
 * listener and the column count in selectedTab.
 */
package app.recording.ui

// Kind 1 of RecordingScheduleGrid is a copy of ZXing's PDF417 decoder internals (the detection
// result's codeword columns: barcode metadata, bounding box, codewords, and its debug dump) that no
// project code constructs. Those classes are package-private in zxing-core, so this file stays out
// of the build (it is listed in build/excluded-sources.txt).
import app.connect.factories.MultiTypeFactory
import app.grid.GridArray
import app.grid.GridBounds
import app.grid.GridCell
import app.grid.GridConfig
import java.util.Formatter

private class RecordingScheduleGridLibraryKinds {
    constructor(config: GridConfig, bounds: GridBounds) {
        kind = 1
        tabModel = config
        selectedTab = config.columnCount
        activeProfile = bounds
        // With columnCount 3 there are five slots, indexes 0 to 4, and toString walks all of them
        // in order.
        listener = arrayOfNulls<MultiTypeFactory?>(selectedTab + 2)
    }

    // Drops cells whose row number does not fit the rows seen so far
    fun pruneGrid(column: MultiTypeFactory?) {
        if (column != null) {
            val array = column as GridArray
            @Suppress("UNCHECKED_CAST")
            val cells: Array<GridCell?> = array.second as Array<GridCell?>
            for (cell: GridCell? in cells) {
                // Every cell is released before prepare sets the array up again from the same
                // cells.
                cell?.release()
            }
            val config: GridConfig = tabModel as GridConfig
            array.prepare(cells, config)
            val gridBounds: GridBounds = array.bounds as GridBounds
            val reversed = array.reversed
            // A reversed column takes its range from the bounds' primary points; any other column
            // takes it from the secondary points.
            val startPoint = if (reversed) gridBounds.primaryStart else gridBounds.secondaryStart
            val endPoint = if (reversed) gridBounds.primaryEnd else gridBounds.secondaryEnd
            val offset_s = array.offsetOf(startPoint.y.toInt())
            val offset_e = array.offsetOf(endPoint.y.toInt())
            var previousRow = -1
            var currentRun = 0
            var maxRun = 1
            for (offset in offset_s until offset_e) {
                val dead: GridCell = cells[offset] ?: continue
                val col = dead.row
                // A diff of 0 is the same row as the last kept cell and lengthens the current run.
                // A diff of 1 is the next row, so the run ends and the longest run so far is kept.
                var diff = col - previousRow
                if (diff == 0) {
                    currentRun++
                } else {
                    if (diff == 1) {
                        maxRun = maxOf(maxRun, currentRun)
                        previousRow = dead.row
                    } else {
                        // A row that goes back, reaches the config's rowCount or jumps further
                        // than the offset is dropped.
                        if (diff < 0 || col >= config.rowCount || diff > offset) {
                            cells[offset] = null
                            continue
                        }
                        if (maxRun > 2) {
                            // Long runs widen the gap that is checked: a diff of 2 after a run of
                            // 4 becomes 4.
                            diff *= maxRun - 2
                        }
                        // A gap as large as the offset counts as occupied. Otherwise the loop
                        // looks at the diff cells just before this one, and any filled one drops
                        // this cell.
                        var occupied = diff >= offset
                        var step = 1
                        while (step <= diff && !occupied) {
                            occupied = cells[offset - step] != null
                            step++
                        }
                        if (occupied) {
                            cells[offset] = null
                            continue
                        }
                        previousRow = dead.row
                    }
                    currentRun = 1
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
        if (kind == 1) {
            val columns = listener as Array<MultiTypeFactory?>
            // The number of lines comes from the first slot, or from the last slot when the first
            // is empty.
            val firstColumn: MultiTypeFactory? = columns[0] ?: columns[selectedTab + 1]
            val formatter = Formatter()
            for (n_c in 0 until (firstColumn!!.second as Array<GridCell?>).size) {
                // Each line is one index, such as "CW   0:". Then each slot gives " row|value", or
                // a blank cell where the slot or the cell is empty.
                formatter.format("CW %3d:", n_c)
                for (n_t in 0 until selectedTab + 2) {
                    val current: MultiTypeFactory? = columns[n_t]
                    if (current == null) formatter.format("    |   ")
                    else {
                        val dead: GridCell? = (current.second as Array<GridCell?>)[n_c]
                        if (dead == null) formatter.format("    |   ")
                        else formatter.format(" %3d|%3d", dead.row, dead.value)
                    }
                }
                formatter.format("%n")
            }
            val s = formatter.toString()
            formatter.close()
            return s
        }
        // Any other kind gives the default object text.
        return super.toString()
    }
}
