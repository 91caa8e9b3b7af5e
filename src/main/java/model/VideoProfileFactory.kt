package model

/**
 * Maps a numeric video profile (the tens give the resolution tier) to its encoding settings.
 */
object VideoProfileFactory {

    class VideoProfile(val width: Int, val height: Int, val fps: Int, val bitrate: Int)

    fun create(profile: Int): VideoProfile {
        if (profile < 0) {
            return VideoProfile(640, 360, 15, 400)
        }
        return when (profile / 10) {
            0 -> VideoProfile(160, 120, 15, 65)
            1 -> VideoProfile(320, 180, 15, 140)
            2 -> VideoProfile(320, 240, 15, 200)
            3 -> VideoProfile(640, 360, 15, 400)
            4 -> VideoProfile(640, 480, 15, 500)
            5 -> VideoProfile(1280, 720, 15, 1130)
            6 -> VideoProfile(1920, 1080, 15, 2080)
            else -> VideoProfile(640, 360, 15, 400)
        }
    }
}
