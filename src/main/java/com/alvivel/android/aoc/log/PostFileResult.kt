/*
 * Holds the presigned upload URL and the CDN download link parsed from the URL-generation
 * response.
 */
package com.alvivel.android.aoc.log

import com.alvivel.android.aoc.model.obj.BaseCGateModel
import com.google.gson.annotations.SerializedName

data class PostFileResult(
    @SerializedName("presignedUrl")
    val preSignedUrl: String,
    @SerializedName("cdnDownloadUrl")
    val cdnDownloadUrl: String
) : BaseCGateModel()
