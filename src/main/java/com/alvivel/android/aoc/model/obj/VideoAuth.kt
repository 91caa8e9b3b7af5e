/*
 * Holds a vendor code, room id, access token, expiry string and shared-screen id and key, all
 * nullable; sharedScreenEnabled defaults to false.
 */
package com.alvivel.android.aoc.model.obj

data class VideoAuth(
    var videoVendorCode: String? = null,
    var roomId: String? = null,
    var roomAccessToken: String? = null,
    var expiredTime: String? = null,
    var sharedScreenId: String? = null,
    var sharedScreenKey: String? = null,
    var sharedScreenEnabled: Boolean = false,
) : BaseCGateModel()
