/*
 * Holds the app ids per engine vendor and the Zego secret, read from ExperimentCache and kept in
 * memory. loadAppIds fills all three fields, falling back to built-in defaults. getAppId and
 * getSecretId reread the cache only while a field is still empty, with an empty string as the
 * fallback. Unknown vendor codes throw IllegalArgumentException.
 */
package com.alvivel.android.aoc.constant

import com.alvivel.aoc.engine.common.EngineType
import config.DefaultAppIds
import util.ExperimentCache

object AppIdObject {

    private var agoraAppId: String = ""
    private var zegoAppId: String = ""
    private var zegoSecretId: String = ""

    fun appId(vendor: String): String = getAppId(vendor)

    fun appKey(vendor: String): ByteArray = getSecretId(vendor)

    fun getAppId(vendor: String): String {
        return when (vendor) {
            EngineType.AGORA.code -> {
                if (agoraAppId.isEmpty())
                    agoraAppId = ExperimentCache.getString("key_agora_app_id", "")
                agoraAppId
            }
            EngineType.ZEGO.code -> {
                if (zegoAppId.isEmpty())
                    zegoAppId = ExperimentCache.getString("key_zego_app_id", "")
                zegoAppId
            }
            else -> {
               throw IllegalArgumentException("not support vendor type")
            }
        }
    }

    fun getSecretId(vendor: String): ByteArray {
        return when (vendor) {
            EngineType.AGORA.code -> {
                // Agora has no secret here, so an empty array is returned.
                byteArrayOf()
            }
            EngineType.ZEGO.code -> {
                if (zegoSecretId.isEmpty())
                    zegoSecretId = ExperimentCache.getString("key_zego_secret_id", "")
                // Parses the string two hex characters at a time into bytes. An empty string gives
                // an empty array, and a non-hex pair throws NumberFormatException.
                zegoSecretId.chunked(2) { it.toString().toInt(16).toByte() }.toByteArray()
            }
            else -> {
                throw IllegalArgumentException("not support vendor type")
            }
        }
    }

    fun loadAppIds() {
        agoraAppId =
            ExperimentCache.getString("key_agora_app_id", DefaultAppIds.agoraAppId())
        zegoAppId =
            ExperimentCache.getString("key_zego_app_id", DefaultAppIds.zegoAppId())
        zegoSecretId =
            ExperimentCache.getString("key_zego_secret_id", DefaultAppIds.zegoSecretId())
    }
}
