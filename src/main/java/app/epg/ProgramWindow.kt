package app.epg

import com.symerex.client.connect.core.datasources.ContentData

/**
 * One page of the filtered live guide: the programs on air on the guide's channels at the start of
 * a half-hour slot, shown as one row under [label] (the slot's start time).
 */
class ProgramWindow(@JvmField val label: String, @JvmField val programs: List<ContentData>)
