package com.symerex.client.connect.core.util;

import java.util.Comparator;

import episodes.EpisodeItem;

/**
 * Compares two episode items based on the program display positions.
 * <p>
 * Items with a lower display position in the episodes information are ranked higher.
 */
public class DisplayPositionComparator implements Comparator<EpisodeItem> {

    public DisplayPositionComparator() {
    }

    /**
     * Sorts ascending by display position. Comparing explicitly instead of subtracting keeps large
     * long values from overflowing. episode and details must be non-null.
     */
    @Override
    public int compare(EpisodeItem cd1, EpisodeItem cd2) {
        long posNum1 = cd1.episode.details.display_position;
        long posNum2 = cd2.episode.details.display_position;
        if (posNum1 < posNum2) {
            return -1;
        } else if (posNum1 == posNum2) {
            return 0;
        } else {
            return 1;
        }
    }

}
