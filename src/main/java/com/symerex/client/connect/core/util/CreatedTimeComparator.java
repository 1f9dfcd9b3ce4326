package com.symerex.client.connect.core.util;

import java.util.Comparator;

import epgdata.EpgData;
import episodes.EpisodeItem;

/**
 * Compares two episode items based on the programs created time.
 * <p>
 * Items with a lower created time are ordered first. Items without EPG data are ordered
 * after those with EPG data.
 */
public class CreatedTimeComparator implements Comparator<EpisodeItem> {

    @Override
    public int compare(EpisodeItem cd1, EpisodeItem cd2) {
        // Both items must be non-null, and program must be set whenever epgData is.
        EpgData epgData1 = cd1.epgData;
        EpgData epgData2 = cd2.epgData;
        // Items without EPG data sort after all others. Two such items compare as equal.
        if (epgData1 == null && epgData2 == null) {
            return 0;
        } else if (epgData1 == null) {
            return 1;
        } else if (epgData2 == null) {
            return -1;
        } else if (epgData1.program.created_time == epgData2.program.created_time) {
            return 0;
        } else if (epgData1.program.created_time > epgData2.program.created_time) {
            return 1;
        } else {
            return -1;
        }
    }
}
