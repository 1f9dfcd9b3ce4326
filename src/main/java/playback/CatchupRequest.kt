package playback

import com.symerex.client.connect.core.datasources.ContentData

/**
 * A request to play a program from its catch-up (or start-over) recording: [source] is the
 * program's content as it was asked for, on its channel.
 */
class CatchupRequest(@JvmField val source: ContentData)
