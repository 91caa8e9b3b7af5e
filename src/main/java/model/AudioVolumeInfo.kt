package model

/**
 * The volume an engine measured for one stream.
 */
class AudioVolumeInfo(val streamAlias: String, val volume: Int) {

    override fun toString(): String = "AudioVolumeInfo(streamAlias=$streamAlias, volume=$volume)"
}
