package com.alvivel.android.aoc.model.obj

/** Body of an experiment evaluation: the subject id, its kind and the experiment key. */
data class RequestBody(
    val subjectId: String,
    val subjectType: String,
    val experimentKey: String
)
