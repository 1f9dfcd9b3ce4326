package com.symerex.client.rest.data

/**
 * The answer of the persons API (fetchPersons_v5): the persons found for the request.
 */
data class PersonsRoot(
    var persons: List<Person> = emptyList()
)
