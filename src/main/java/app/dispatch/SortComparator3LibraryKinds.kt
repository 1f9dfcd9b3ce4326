package app.dispatch

// These variants of SortComparator3 are copies of media3 internals that no project code constructs:
// DefaultTrackSelector's candidate ordering (variant 4) and track ordering (variant 5), the bandwidth meter's sliding-percentile
// samples (variant 6) and the track-selection dialog's track ordering in media3-ui (variant 7). They
// reach private members no public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import metrics.SampleWindow
import tracks.TrackChooser

private class SortComparator3LibraryKinds {

    // variant 4: DefaultTrackSelector candidates
            4 -> {
                val list = left as List<*>
                val list1 = right as List<*>
                // Only the first element of each list is compared; an empty list throws
                // IndexOutOfBoundsException.
                val candidate = list[0] as TrackChooser.Candidate
                val candidate1 = list1[0] as TrackChooser.Candidate
                return candidate.order.compareTo(candidate1.order)
            }

    // variant 5: DefaultTrackSelector's track ordering, which SortComparatorLibraryKinds takes the
    // best track of each list by
            5 -> return TrackChooser.Option.compare(left as TrackChooser.Option, right as TrackChooser.Option)

    // variant 6: sliding-percentile samples
            6 -> {
                val sample = left as SampleWindow.Sample
                val sample1 = right as SampleWindow.Sample
                return sample.weight.compareTo(sample1.weight)
            }

    // variant 7: media3-ui track ordering
            7 -> {
                val option = left as androidx.media3.ui.m_2.b_2
                val option1 = right as androidx.media3.ui.m_2.b_2
                // Right is compared with left, so the order is descending by a, then c, then d.
                var compare = option1.a.compareTo(option.a)
                if (compare == 0) {
                    compare = option1.c.compareTo(option.c)
                    if (compare == 0) {
                        compare = option1.d.compareTo(option.d)
                    }
                }
                return compare
            }
}
