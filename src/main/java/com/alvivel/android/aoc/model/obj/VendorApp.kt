/*
 * Groups a video vendor code with its app id and secret id, all required.
 */
package com.alvivel.android.aoc.model.obj

data class VendorApp(
    val videoVendorCode: String,
    val appId: String,
    val secretId: String
)
