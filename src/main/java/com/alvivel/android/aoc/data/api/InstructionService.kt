package com.alvivel.android.aoc.data.api

import com.alvivel.android.aoc.model.obj.InstructionResponse
import retrofit2.Response
import retrofit2.http.GET

/** Fetches the classroom instruction effects (animation, sound, playback files). Runs synchronously. */
interface InstructionService {

    @GET("v1/classroom/instructions")
    fun getInstruction(): Response<InstructionResponse>
}
