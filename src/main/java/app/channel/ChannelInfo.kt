package app.channel

/**
 * The channel that a piece of content is shown under on a details screen: the network name given
 * in the screen's arguments. A null network means none was given.
 */
class ChannelInfo(@JvmField val network: String?)
