/*
 * Registers the named native handlers that JavaScript in the shared core WebView can call. Each
 * handler gets the raw request string and a callback for its reply. Two handlers read a "name"
 * from the request and log that a load started or ended. The others answer with JSON built from
 * screen, network, device, app, room and DNS data. Every handler catches exceptions, logs them and
 * replies from a finally block, so the page always gets an answer: an empty string for the load
 * events, otherwise a JSON object holding whatever fields were filled before any failure.
 */
package com.alvivel.android.aoc.h5

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.alvivel.android.aoc.Aoc
import com.alvivel.android.aoc.constant.AppIdObject
import com.alvivel.android.aoc.model.AocEventLogger
import com.alvivel.android.aoc.model.Datas
import com.alvivel.android.aoc.widget.AocCoreWebViewWrapper
import com.alvivel.android.utils.NetworkUtil
import com.alvivel.aoc.engine.common.EngineType
import com.google.gson.JsonParser
import screen.ScreenUtil
import org.json.JSONObject
import app.json.DeviceUtils
import executor.AppExecutor
import startup.SdkInitializer
import logging.LogUtil
import java.net.InetAddress

object CommonNativeMethod {

    fun registerNativeMethods() {
        //提供给H5使用的原生方法
        AocCoreWebViewWrapper.getOrCreate(SdkInitializer.getContext()).apply {
            registerJSEvent("loadBegin") { source: String, callBack: (String) -> Unit ->
                try {
                    // The request must be a JSON object with a string "name". getString throws
                    // when the key is missing, and the catch below then skips the log entry.
                    val json = JSONObject(source)
                    val methodName = json.getString("name")
                    // Records one "Aoc" event keyed by the page-supplied name, for example
                    // {"name":"quiz"} gives {quiz="start load "}.
                    AocEventLogger.logEventWithParams("Aoc", mutableMapOf(methodName to "start load "))
                } catch (e: Exception) {
                    LogUtil.error(
                        CommonNativeMethod,
                        "loadBegin exception ",
                        Throwable()
                    )
                } finally {
                    // The page is answered with an empty string whether or not parsing succeeded,
                    // so JavaScript waiting on this event is never left pending.
                    callBack("")
                }
            }
            registerJSEvent("loadEnd") { source: String, callBack: (String) -> Unit ->
                try {
                    // Throws if the payload is not a JSON object or has no "name" string. The
                    // callback below always runs, even when parsing fails.
                    val model =
                        JsonParser.parseString(source).asJsonObject.get("name").asString
                    AocEventLogger.logEventWithParams("Aoc", mutableMapOf(model to "load end "))
                } catch (e: Exception) {
                    LogUtil.error(
                        CommonNativeMethod,
                        "loadEnd exception ",
                        Throwable()
                    )
                } finally {
                    callBack("")
                }
            }
            // The request body is ignored. The reply has the form {"width":w,"height":h} with
            // whatever units ScreenUtil returns.
            registerJSEvent("getScreenResolution") { _: String, callBack: (String) -> Unit ->
                val jsonObject = JSONObject()
                try {
                    jsonObject.apply {
                        put("width", ScreenUtil.screenWidth())
                        put("height", ScreenUtil.screenHeight())
                    }
                } catch (e: Exception) {
                    LogUtil.error(
                        CommonNativeMethod,
                        "getScreenResolution exception ",
                        Throwable()
                    )
                } finally {
                    callBack(jsonObject.toString())
                }
            }
            registerJSEvent("getNetworkStat") { _: String, callBack: (String) -> Unit ->
                val jsonObject = JSONObject()
                try {
                    jsonObject.apply {
                        // Puts whatever NetworkUtil.getNetworkState returns under "state". The
                        // reply is {} if that call throws.
                        put("state", NetworkUtil.getNetworkState())
                    }
                } catch (e: Exception) {
                    LogUtil.error(
                        CommonNativeMethod,
                        "getNetworkStat exception ",
                        Throwable()
                    )
                } finally {
                    callBack(jsonObject.toString())
                }
            }
            registerJSEvent("getDeviceInfo") { _: String, callBack: (String) -> Unit ->
                val jsonObject = JSONObject()
                try {
                    // Fields are added one by one, so if a later step throws, the reply still
                    // holds the ones already put.
                    jsonObject.apply {
                        put("deviceUuid", Aoc.deviceId)
                        put("deviceName", DeviceUtils.getDeviceName())
                        put("deviceType", "android")
                        put("osVersion", Build.VERSION.RELEASE)
                        put("cpuName", Build.CPU_ABI)
                        val am =
                            Aoc.context
                                .getSystemService(Context.ACTIVITY_SERVICE)
                        // If the service is not an ActivityManager, "memory" is simply left out of
                        // the reply.
                        if (am is ActivityManager) {
                            val outInfo = ActivityManager.MemoryInfo()
                            am.getMemoryInfo(outInfo)
                            // availMem is currently available memory in bytes, not the device
                            // total. It is converted to GiB, for example 2147483648 bytes gives
                            // 2.0 and the string "2.0GB".
                            val available = "${outInfo.availMem}"
                                .toFloat() / (1024.0f * 1024.0f * 1024.0f)
                            put("memory", "${available}GB")
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.error(
                        CommonNativeMethod,
                        "getDeviceInfo exception ",
                        Throwable()
                    )
                } finally {
                    callBack(jsonObject.toString())
                }
            }
            registerJSEvent("getAppInfo") { _: String, callBack: (String) -> Unit ->
                val jsonObject = JSONObject()
                try {
                    val packageName = Aoc.context.packageName
                    jsonObject.apply {
                        put("app", packageName)
                        // With flags 0 only basic package data is fetched. A null versionName
                        // leaves "version" out, because JSONObject.put with null removes the key.
                        put(
                            "version",
                            Aoc.context.getPackageManager().getPackageInfo(
                                packageName,
                                0
                            ).versionName
                        )
                        put(
                            "buildType",
                            if (Aoc.isDebug()) "Debug" else "Release"
                        )
                        // The label is resolved from ApplicationInfo, so the page receives the
                        // user-visible app name as a string rather than the package name.
                        val applicationInfo =
                            Aoc.context.getPackageManager()
                                .getApplicationInfo(packageName, 0)
                        val label =
                            Aoc.context.getPackageManager()
                                .getApplicationLabel(applicationInfo)
                        put("localizedName", label.toString())
                    }
                } catch (e: Exception) {
                    LogUtil.error(
                        CommonNativeMethod,
                        "getAppInfo exception ",
                        Throwable()
                    )
                } finally {
                    callBack(jsonObject.toString())
                }
            }
            registerJSEvent("getRoomInfo") { _: String, callBack: (String) -> Unit ->
                val jsonObject = JSONObject()
                try {
                    // Reads the lesson and room ids held on AocEventLogger, so the reply reflects
                    // whatever values it holds at call time.
                    val room = AocEventLogger
                    jsonObject.apply {
                        put("lessonId", room.lessonId)
                        put("roomId", room.roomId)
                        put(
                            "userId",
                            Datas.primaryUserUuid
                        )
                        put(
                            "agoraId",
                            AppIdObject.getAppId(EngineType.AGORA.code)
                        )
                        // "participantId" carries the same value as "userId" above, which is
                        // Datas.primaryUserUuid.
                        put("participantId", Datas.primaryUserUuid)
                        put("socketToken", Datas.signalingRoomAccessToken)
                        put("socketId", Datas.signalingRoomId)
                    }
                } catch (e: Exception) {
                    LogUtil.error(
                        CommonNativeMethod,
                        "getH5RoomInfo exception ",
                        Throwable()
                    )
                } finally {
                    callBack(jsonObject.toString())
                }
            }
            registerJSEvent("getIpFromHost") { source: String, callBack: (String) -> Unit ->
                AppExecutor.execute {
                    val jsonObject = JSONObject()
                    try {
                        // Expects {"host":"..."}. A missing key, a bad payload or an unresolvable
                        // host all end in the catch and a reply of {}.
                        val host =
                            JsonParser.parseString(source).asJsonObject.get("host").asString
                        val ipFromHost = InetAddress.getByName(host).hostAddress
                        jsonObject.put("IP", ipFromHost)
                    } catch (e: Exception) {
                        LogUtil.error(
                            CommonNativeMethod,
                            "exception:getIpFromHost exception",
                            Throwable()
                        )
                    } finally {
                        callBack(jsonObject.toString())
                    }
                }
            }

            registerJudgeMethod()
        }
    }
}
