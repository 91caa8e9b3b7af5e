/*
 * Exposes a ForwardingPlayer's sound-effect controls to JavaScript in the shared
 * AocCoreWebViewWrapper. registerAgoraAudioMethod registers one JS event per operation. Each
 * handler parses the JSON params string, calls the matching player method, and, where JS expects
 * an answer, replies through the callback with a JSON string. Sound ids come from one counter
 * shared by every registration. The player's playback-state listener is turned into
 * "callDidAudioEffectFinish" messages sent to JS.
 */
package com.alvivel.android.aoc.h5

import app.player.ForwardingPlayer
import com.alvivel.android.aoc.widget.AocCoreWebViewWrapper
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import startup.SdkInitializer

internal object AudioNativeMethod {

    /**
     * addAndGet(1) makes the first id 1 and each later one higher. Being atomic, two concurrent
     * "startEffectPlaying" calls cannot get the same id.
     */
    private val soundIdCounter = AtomicInteger(0)

    // 本地音轨混音结束通知
    private const val LOCAL_MIXING_FINISHED_EVENT = "callLocalAudioMixingDidFinish"

    // 远端音轨混音开始通知
    private const val REMOTE_MIXING_STARTED_EVENT = "callRemoteAudioMixingDidStart"

    fun registerAgoraAudioMethod(audioPlay: ForwardingPlayer) {
        val aocCoreWebViewWrapper = AocCoreWebViewWrapper.getOrCreate(SdkInitializer.getContext())

        //播放指定音效文件
        aocCoreWebViewWrapper.registerJSEvent("startEffectPlaying") { params, callback ->
            val jsonObject = JSONObject(params)
            val localFilePath = audioPlay.getLocalFilePath(jsonObject.optString("filePath"))
            // Missing keys fall back to defaults. For example, {"filePath":"a.mp3"} plays with
            // loop count 1 at volume 60 from position 0.
            val itemCount = jsonObject.optInt("loopCount", 1)
            val volume = jsonObject.optInt("volume", 60)
            val soundPosition = jsonObject.optInt("position", 0)
            // The id is taken before playEffect runs and is returned to JS whatever playEffect
            // does. JS uses it as the key for every later per-sound call.
            val soundId = soundIdCounter.addAndGet(1)
            audioPlay.playEffect(soundId, localFilePath, itemCount, volume, soundPosition)
            val obj = JSONObject()
            obj.put("soundId", soundId)
            callback(obj.toString())
        }

        //设置指定音效文件的播放进度
        aocCoreWebViewWrapper.registerJSEvent("setEffectPosition") { params, _ ->
            val jsonObject = JSONObject(params)
            // When soundId is missing, optInt yields 0, so the call targets id 0, which the
            // counter never issues.
            val soundId: Int = jsonObject.optInt("soundId", 0)
            val position: Int = jsonObject.optInt("position", 0)
            audioPlay.setEffectPosition(soundId, position)
        }

        //获取音效文件的总时长
        aocCoreWebViewWrapper.registerJSEvent("getEffectDuration") { params, callback ->
            val jsonObject = JSONObject(params)
            val url = jsonObject.optString("url")
            val result = JSONObject()
            result.put("url", url)
            // Duration is looked up by url rather than by soundId. The url is echoed back so JS
            // can match the reply to its request.
            result.put("duration", audioPlay.getEffectDuration(url))
            callback(result.toString())
        }

        //获取音效文件的播放进度
        aocCoreWebViewWrapper.registerJSEvent("getEffectPosition") { params, callback ->
            val jsonObject = JSONObject(params)
            val soundId = jsonObject.optInt("soundId")
            val position = audioPlay.getEffectPosition(soundId)
            val result = JSONObject()
            result.put("position", position)
            result.put("soundId", soundId)
            callback(result.toString())
        }

        //停止音效
        aocCoreWebViewWrapper.registerJSEvent("stopEffectPlaying") { params, _ ->
            val jsonObject = JSONObject(params)
            val soundId = jsonObject.optInt("soundId")
            audioPlay.stopEffect(soundId)
        }

        //暂停播放指定音效文件
        aocCoreWebViewWrapper.registerJSEvent("pauseEffectPlaying") { params, _ ->
            val jsonObject = JSONObject(params)
            val soundId = jsonObject.optInt("soundId")
            audioPlay.pauseEffect(soundId)
        }

        //恢复播放指定音效文件
        aocCoreWebViewWrapper.registerJSEvent("resumeEffectPlaying") { params, _ ->
            val jsonObject = JSONObject(params)
            val soundId = jsonObject.optInt("soundId")
            audioPlay.resumeEffect(soundId)
        }

        aocCoreWebViewWrapper.registerJSEvent("stopAllEffect") { _, _ ->
            audioPlay.stopAllEffects()
        }

        aocCoreWebViewWrapper.registerJSEvent("pauseAllEffect") { _, _ ->
            audioPlay.pauseAllEffects()
        }

        aocCoreWebViewWrapper.registerJSEvent("resumeAllEffect") { _, _ ->
            audioPlay.resumeAllEffects()
        }

        aocCoreWebViewWrapper.registerJSEvent("adjustEffectVolume") { params, _ ->
            val jsonObject = JSONObject(params)
            // This sets the volume for all effects. A missing volume becomes 0 here, whereas
            // "adjustVolumeOfEffect" defaults to 60.
            val volume = jsonObject.optInt("volume")
            audioPlay.setEffectVolume(volume)
        }

        aocCoreWebViewWrapper.registerJSEvent("adjustVolumeOfEffect") { params, _ ->
            val jsonObject = JSONObject(params)
            val volume = jsonObject.optInt("volume", 60)
            val soundId = jsonObject.optInt("soundId")
            audioPlay.setSoundVolume(soundId, volume)
        }

        //预加载指定音频文件
        aocCoreWebViewWrapper.registerJSEvent("preloadFile") { params, callback ->
            val url = JSONObject(params).getString("url")
            // getString throws when "url" is absent, unlike the opt* reads in the other handlers.
            // The JS callback runs only from preloadFile's completion lambda, so the reply may
            // arrive later than this handler returns.
            audioPlay.preloadFile(url) { isSucceed, errorMsg, localPath ->
                val result = JSONObject()
                result.put("isSucceed", isSucceed)
                result.put("errorMsg", errorMsg)
                result.put("url", url)
                result.put("localPath", localPath)
                callback(result.toString())
            }
        }

        //查找本地文件
        aocCoreWebViewWrapper.registerJSEvent("findLocalFile") { params, callback ->
            val result = JSONObject()
            val url = JSONObject(params).optString("url")
            val localFilePath = audioPlay.getLocalFilePath(url)
            // Existence is judged only by getLocalFilePath returning a non-empty string; no
            // separate file check is made.
            result.put("isExisted", localFilePath.isNotEmpty())
            result.put("localPath", localFilePath)
            callback(result.toString())
        }

        // The event name is added before the listener that emits it is attached. Each finished
        // sound then reaches JS as {"soundId":n}.
        aocCoreWebViewWrapper.addRegisteredEvent("callDidAudioEffectFinish")
        audioPlay.setOnPlaybackStateListener { soundId ->
            val result = JSONObject()
            result.put("soundId", soundId)
            aocCoreWebViewWrapper.sendToJs("callDidAudioEffectFinish", result.toString())
        }
    }
}
