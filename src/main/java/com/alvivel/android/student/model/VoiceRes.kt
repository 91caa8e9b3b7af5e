/*
 * Voice media item that adds a duration to MediaRes.
 */
package com.alvivel.android.student.model

class VoiceRes : MediaRes {
    var duration: Int = 0

    constructor() : super() {}

    constructor(url: String?, duration: Int) : super(url) {
        this.duration = duration
    }
}
