package com.symerex.client.rest.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A person (an actor, a director) as the persons API returns it: the id, the name shown and the
 * person's images.
 */
data class Person(
    var id: String = "",
    var name: String = "",
    var images: List<ImageData> = emptyList()
) {
    /**
     * The person's fields under their JSON names, as Gson writes them, so a filter can read the
     * field its configuration names (such as "id").
     */
    fun serializeToMap(): Map<String, Any?> {
        val gson = Gson()
        return gson.fromJson(gson.toJson(this), object : TypeToken<Map<String, Any?>>() {}.type)
    }
}
