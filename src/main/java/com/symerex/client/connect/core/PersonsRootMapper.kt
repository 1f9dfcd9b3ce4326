package com.symerex.client.connect.core

import com.symerex.client.rest.data.Person
import com.symerex.client.rest.data.PersonsRoot
import io.reactivex.rxjava3.functions.Function

/**
 * Takes the persons out of a persons API answer, in the order the API gave them.
 */
class PersonsRootMapper private constructor() : Function<PersonsRoot, List<Person>> {

    override fun apply(root: PersonsRoot): List<Person> = root.persons

    companion object {
        @JvmField
        val instance = PersonsRootMapper()
    }
}
