package com.alvivel.android.aoc.log

import com.alvivel.android.aoc.model.obj.BaseCGateModel
import ga.c

/**
 * Response to the upload URL request; cdnDownloadUrl is logged after upload.
 */
data class PostFileResult(
    @c("presignedUrl")
    val preSignedUrl: String,
    @c("cdnDownloadUrl")
    val cdnDownloadUrl: String
) : BaseCGateModel()
