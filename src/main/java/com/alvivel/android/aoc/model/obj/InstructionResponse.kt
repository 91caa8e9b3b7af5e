package com.alvivel.android.aoc.model.obj

/** The instruction effects by instruction name. */
data class InstructionResponse(
    val data: Map<String, InstructionData>? = null
)
