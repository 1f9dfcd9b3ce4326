package configuration

/**
 * The configuration state of a channel that a content reference is built against: whether the
 * channel has been configured. ContentRef.applyConfiguration marks the reference configured from it.
 */
class ChannelInfo(val isConfigured: Boolean)
