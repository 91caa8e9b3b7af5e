package com.alvivel.android.aoc.model.obj

/** Exact versions of a package that must upgrade. */
class SingleUpgradeConfig {
    var name: String? = null
    var upgradeVersion: List<String>? = null
    var upgradeDescription: String? = null
}
