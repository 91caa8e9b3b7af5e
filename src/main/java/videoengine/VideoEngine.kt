package videoengine

import android.view.View
import engine.EngineApi
import engine.EngineEventHandler
import logging.LogUtil

/** The room screen's view of a vendor engine: channel, publishing, mute and render calls by their room names. */
class VideoEngine(private val api: EngineApi) : EngineApi by api {

    fun setEventHandler(handler: EngineEventHandler) {
        api.attachHandler(handler)
    }

    fun joinChannel() {
        api.loginRoom()
    }

    fun leaveChannel() {
        api.logoutRoom()
    }

    fun enablePublish(enable: Boolean) {
        api.enablePublishStream(enable)
    }

    fun createVideoView(streamAlias: String, uid: Int = 1): View? {
        return api.getRenderVideo(streamAlias, uid)
    }

    fun renewToken(token: String) {
        api.startPlayingStream(token)
    }

    fun onCourseChanged() {
        LogUtil.log(this, "course changed")
    }
}
