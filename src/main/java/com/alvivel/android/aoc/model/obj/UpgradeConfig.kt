package com.alvivel.android.aoc.model.obj

/** Minimum version required for a package. */
class UpgradeConfig {
    var name: String? = null
    var upgradeVersion: String? = null
    var upgradeDescription: String? = null
}
