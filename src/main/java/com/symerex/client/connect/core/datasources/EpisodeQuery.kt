package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.ondemand.SearchRequest

/**
 * The search that a series' episodes are asked with: [options] is the episode data source's
 * request (its ref types, sort and profile) with what the caller added to it.
 */
class EpisodeQuery(@JvmField val options: SearchRequest)
