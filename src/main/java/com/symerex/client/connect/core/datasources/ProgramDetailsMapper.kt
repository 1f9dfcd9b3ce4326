package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.ProgramData

/** The details of a program as a playback request carries them: the program as content. */
object ProgramDetailsMapper {
    @JvmStatic
    fun toDetails(program: ProgramData): ContentData = ContentDataMapper.fromProgramData(program)
}
