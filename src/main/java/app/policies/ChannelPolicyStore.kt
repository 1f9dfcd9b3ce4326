package app.policies

import com.symerex.client.connect.core.media.blackout.SimpleBlackoutPolicy

/** The blackout policies known now, by the id of the channel they black out. */
class ChannelPolicyStore {
    val policiesByChannel: MutableMap<String, List<SimpleBlackoutPolicy>> = LinkedHashMap()
}
