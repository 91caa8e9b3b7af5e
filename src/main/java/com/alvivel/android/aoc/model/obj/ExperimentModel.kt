package com.alvivel.android.aoc.model.obj

/** The variant an experiment assigned, with the variant's attachment values. */
data class ExperimentModel(
    val experimentKey: String? = null,
    val variantKey: String? = null,
    val variantAttachment: Map<String, Any?>? = null
) : BaseCGateModel()
