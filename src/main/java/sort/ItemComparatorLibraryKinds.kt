package sort

// These kinds of ItemComparator are copies of library internals that no project code constructs:
// ktor's ordering of header values by quality (kind 3), kotlin-reflect's ordering of parameters
// by name (kind 4) and of its descriptors (any other kind at the time). They reach members no
// public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import io.ktor.http.HeaderValue
import kotlin.reflect.KParameter
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.g

private class ItemComparatorLibraryKinds {

    // kinds 3 and 4: ktor header values, kotlin-reflect parameters
        } else if (kind == 3) {
            return compareValues((o2 as HeaderValue).quality, (o1 as HeaderValue).quality)
        } else if (kind == 4) {
            return compareValues((o1 as KParameter).name, (o2 as KParameter).name)
        }

    // any other kind: kotlin-reflect descriptors
        return compareValues(g(o1 as d_2).b(), g(o2 as d_2).b())
}
