package app.channelrow

/**
 * What a channel row says about its channel and current program, as the row's accessibility
 * description reads it: channel number and name, program title, time slot, airing state and
 * description, whether the channel is a favorite and whether it is unlocked (not restricted).
 */
class ChannelItem(
    @JvmField val number: String,
    @JvmField val name: String?,
    @JvmField val title: String?,
    @JvmField val timeSlot: String,
    @JvmField val airingState: String,
    @JvmField val description: String?,
    @JvmField val favorite: Boolean,
    @JvmField val unlocked: Boolean
)
