/*
 * Video media item that adds a cover reference and a duration to MediaRes.
 */
package com.alvivel.android.student.model

class VideoRes : MediaRes {
    var cover: String? = null
    var duration: Int = 0

    constructor() : super() {}

    constructor(url: String?, duration: Int, cover: String?) : super(url) {
        this.cover = cover
        this.duration = duration
    }
}
