package com.alvivel.android.aoc.data.api

import com.alvivel.android.aoc.model.obj.ExperimentModel
import com.alvivel.android.aoc.model.obj.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Evaluates an A/B experiment for a subject. Runs synchronously. */
interface ABTestService {

    @POST("v1/experiments/evaluation")
    fun evaluation(@Body body: RequestBody): Response<ExperimentModel>
}
