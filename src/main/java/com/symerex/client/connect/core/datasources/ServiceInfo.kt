package com.symerex.client.connect.core.datasources

/** The app a service tile ([ContentData.Type.SERVICE]) stands for: its name and its Android package. */
class ServiceInfo(
    @JvmField val name: String?,
    @JvmField val packageName: String?
)
