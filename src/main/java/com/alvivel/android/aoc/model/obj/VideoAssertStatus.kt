/*
 * Holds an S3 path, a storage class and a status string, all nullable and mutable.
 */
package com.alvivel.android.aoc.model.obj

data class VideoAssertStatus(
    var s3Path: String? = null,
    var storageClass: String? = null,
    var status: String? = null
) : BaseCGateModel()
