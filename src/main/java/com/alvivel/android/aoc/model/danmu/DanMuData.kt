package com.alvivel.android.aoc.model.danmu

import com.google.gson.annotations.SerializedName

/** The replay overlay script: its windows, timed items and window statuses. */
data class DanMuData(
    val windows: List<Window>? = null,
    @SerializedName(value = "danmu", alternate = ["danMu", "danmus"])
    val danMu: List<DanMu>? = null,
    @SerializedName(value = "status", alternate = ["statuses"])
    val status: List<Status>? = null
)
