package playback

import com.symerex.client.connect.core.ondemand.SearchDetailsPageMapper

/**
 * The page of a detailed search that SearchDetailsDataSource loads at its offset: the hits' programs
 * (else shared refs), the total and whether more pages follow, as [SearchDetailsPageMapper] makes it.
 */
class PageMapper(offset: Int) : SearchDetailsPageMapper(offset)
