/*
 * Picture media item built on MediaRes, with a helper that reduces a possibly null list to its
 * non-empty URLs, skipping null entries.
 */
package com.alvivel.android.student.model

import android.text.TextUtils

class PictureRes : MediaRes {
    constructor() : super()
    constructor(url: String?) : super(url)
    companion object {

        @JvmStatic
        fun convertPhotoListToUrlList(input: List<PictureRes?>?): List<String> {
            return input?.filter {
                !TextUtils.isEmpty(it?.url)
            }?.map { it?.url!! } ?: emptyList()
        }
    }
}
