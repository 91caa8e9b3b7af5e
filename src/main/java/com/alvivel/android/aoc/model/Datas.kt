/*
 * Keeps the current user's and lesson's state in one process-wide object and wraps the backend
 * calls made through Services. A lesson load starts with the room info request, fans out through
 * combineLatest to the room, auth, resolution and lesson option requests, then builds an ARoom
 * while writing room, timing, courseware and signaling values into this object's fields for the
 * getters to read. setUserInfo has to supply the uuids, and a token if Services holds none, before
 * getLesson or getRoomInfo: both fail at once without a token and pick the local student by those
 * uuids. The fire-and-forget post methods subscribe themselves and ignore replies, while methods
 * returning an Observable send nothing until the caller subscribes. Vendor app ids are kept in
 * ExperimentCache and reloaded into AppIdObject.
 */
package com.alvivel.android.aoc.model

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils
import com.alvivel.android.aoc.ENV
import com.alvivel.android.aoc.constant.AppIdObject
import com.alvivel.android.aoc.helper.NeedUpgradeException
import com.alvivel.android.aoc.model.helper.DeviceInfo
import com.alvivel.android.aoc.model.helper.UnacceptableStatusCodeException
import com.alvivel.android.aoc.model.helper.UserTokenNotFoundException
import com.alvivel.android.aoc.model.obj.ARoom
import com.alvivel.android.aoc.model.obj.AUser
import com.alvivel.android.aoc.model.obj.AuthInfo
import com.alvivel.android.aoc.model.obj.CActivity
import com.alvivel.android.aoc.model.obj.CRoomInfo
import com.alvivel.android.aoc.model.obj.CRoomResolution
import com.alvivel.android.aoc.model.obj.CSetting
import com.alvivel.android.aoc.model.obj.CVendor
import com.alvivel.android.aoc.model.obj.CStudent
import com.alvivel.android.aoc.model.obj.LessonOptions
import com.alvivel.android.aoc.model.obj.Room
import com.alvivel.android.aoc.model.obj.RoomAggregation
import com.alvivel.android.aoc.model.obj.RoomInfoAggregation
import com.alvivel.android.aoc.model.obj.SingleUpgradeConfig
import com.alvivel.android.aoc.model.obj.UpgradeConfig
import com.alvivel.android.aoc.model.obj.VendorApp
import com.alvivel.android.aoc.model.obj.VideoAssertStatus
import com.alvivel.android.aoc.model.obj.VideoAuth
import com.alvivel.android.aoc.model.obj.data
import com.alvivel.android.aoc.vm.EventPayload
import com.alvivel.android.aoc.vm.MutePayload
import com.alvivel.android.aoc.vm.RaiseHandPayload
import com.alvivel.android.aoc.vm.UserDetailPayload
import com.alvivel.aoc.engine.common.EngineType
import com.alvivel.aoc.sdk.AocSDK
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.google.gson.internal.LinkedTreeMap
import crypto.VendorCrypto
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import random.RandomStrings
import retrofit2.HttpException
import retrofit2.Response
import util.ExperimentCache
import logutil.logD
import logutil.logE

@Suppress("UNUSED_PARAMETER")
object Datas {
    /**
     * Set only through setUserInfo; together with studentUuid it picks which student record in a
     * loaded room becomes the local user.
     */
    private var userUuid: String? = null
    private var studentUuid: String? = null
    /**
     * Assigned only when buildLessonRoom or buildRoomInfoRoom runs, so postUserActivity sends null
     * here before any room has loaded.
     */
    private var roomUuid: String? = null
    @JvmField var scheduledDuration = 0
    private var restTimeSeconds: Long = 0
    @JvmField var courseWareUnitUuid: String? = null
    @JvmField var courseWareSubtype: String? = null
    private var courseType: String? = null
    @JvmField var templateNames: List<String>? = null
    /**
     * setUserInfo overwrites this on every call, and its default puts back the empty string.
     */
    @JvmField var lessonId: String? = ""
    @JvmField var channelName: String? = ""
    @JvmField var signalingRoomId: String? = ""
    @JvmField var signalingRoomAccessToken: String? = ""
    /**
     * Stored by buildLessonRoom from the auth info; buildRoomInfoRoom reuses whatever value the
     * last lesson load left, or the empty string.
     */
    private var videoVendorCode = ""
    private var elapsedTime = ""

    /**
     * Used until a room load or setRestStartSeconds replaces it.
     */
    private var restStartSeconds = 1500L

    // ASCII characters count as width 1, all others as width 2
    fun truncateByWidth(
        str: String,
        width: Int
    ): String {
        // An empty input is returned as is, before any width is counted.
        if (TextUtils.isEmpty(str)) {
            return str
        }
        var toIndex = 0
        var totalWidth = 0
        // Widths are counted per UTF-16 char, so a character outside the Basic Multilingual Plane
        // adds 4, as two surrogates of width 2 each.
        for (i in 0 until str.length) {
            if (str[i].toInt() < 0x80) {
                totalWidth += 1
            } else {
                totalWidth += 2
            }

            // Records the index where the running width reaches the limit exactly, or where a
            // 2-wide char overshoots it by one. Example: "abcdef" with width 4 sets toIndex 3 and
            // returns "abc..."; "中文字" with width 4 sets toIndex 1 and returns "中...". If no char
            // meets either case, as with width 0, toIndex stays 0 and the result is just "...".
            if (width == totalWidth || str[i].toInt() >= 0x80 && width + 1 == totalWidth) {
                toIndex = i
            }
        }

        // The whole string fits, so toIndex is not used.
        if (totalWidth <= width) {
            return str
        }

        // The char at toIndex is left out, and the three dots are added after the kept text.
        return str.substring(0, toIndex) + "..."
    }

    fun hasCourseWareUnitUuid(): Boolean {
        // Copied to a local so the null check can smart-cast; the field is a mutable var and
        // cannot be smart-cast itself.
        val courseWareUnitUuid = this.courseWareUnitUuid
        return !(
            courseWareUnitUuid == null ||
                courseWareUnitUuid.isEmpty()
            )
    }

    /**
     * Passes env to Services.init; every request method below reaches the network through
     * Services.
     */
    fun setEnvironment(env: ENV) {
        Services.init(env)
    }

    // Flattens nested maps into "a[b][c]=value" pairs joined by '&'
    @Suppress("UNCHECKED_CAST")
    fun buildQueryString(nodes: JsonParams): String {
        // The iterator keeps walking the outer map even after nodes.params is reassigned for a
        // nested level.
        for (entry in nodes.params.entries) {
            val key = entry.key
            val value = entry.value
            // Only Gson's LinkedTreeMap counts as nesting; any other value, including other map
            // types, is written with its toString.
            if (value is LinkedTreeMap<*, *>) {
                val parentKey = nodes.tempKey
                // Builds the prefix for the nested level: key "a" at top level gives "a", and key
                // "b" one level below gives "a[b]".
                nodes.tempKey = nodes.tempKeyBuffer.append(if (nodes.tempKeyBuffer.isEmpty()) key else "[$key]").toString()
                nodes.params = value as LinkedTreeMap<String, Any>
                buildQueryString(nodes)
                // The nested call cleared the prefix; the keys after it keep this map's path.
                nodes.tempKeyBuffer.append(parentKey)
                nodes.tempKey = parentKey
            } else {
                // Example: {"a":{"b":1},"c":2} appends "&a[b]=1" from the nested call, then
                // "&c=2", and the final substring(1) drops the leading '&' to give "a[b]=1&c=2".
                nodes.key = nodes.tempKey + if (nodes.tempKey.isEmpty()) key else "[$key]"
                nodes.absUrl.append("&" + nodes.key + "=" + value)
            }
        }
        // The prefix state lives in the shared JsonParams, so every call clears it on return, and
        // the caller puts its own prefix back.
        nodes.tempKeyBuffer.delete(0, nodes.tempKeyBuffer.length)
        nodes.tempKey = ""
        // Each level returns the whole accumulated string; the loop above discards the results of
        // nested calls.
        return nodes.absUrl.toString().substring(1)
    }

    /**
     * Fire-and-forget: the reply goes to a no-op, and the empty error lambda keeps a failure away
     * from RxJava's global error handler.
     */
    fun postCHeartbeat(uuid: String, body: LinkedTreeMap<String, Any>) {
        Services.cGate().postHeartbeat(uuid, body)
            .subscribe(
                ::onHeartbeatNext,
                {
                }
            )
    }

    private fun onHeartbeatNext(resp: JSONObject) {}

    /**
     * Only observeOn is set, so results are delivered on the io scheduler while subscription
     * happens on the caller's thread; UI code must switch threads itself.
     */
    fun postResolve2(): Observable<JSONObject> {
        return Services.tService()
            .postResolve()
            .observeOn(Schedulers.io())
    }

    /**
     * retry(1) resubscribes once, so at most two requests are made before an error reaches the
     * subscriber.
     */
    fun postHelpSend2(): Observable<JSONObject> {
        return Services.tService()
            .postHelpSend()
            .subscribeOn(Schedulers.io())
            .retry(1)
    }

    fun checkVideoAssertStatus(
        videoPath: String
    ): Observable<VideoAssertStatus> {
        // The request body is {"s3Paths":[videoPath]}. The reply is parsed as a JSON array of
        // statuses and its first element is returned; an empty array makes list[0] throw, which
        // map turns into onError.
        val s3Paths = org.json.JSONArray().put(videoPath)
        val json = org.json.JSONObject().put("s3Paths", s3Paths)

        val body = json.toString().toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        return Services.cService()
            .checkVideoAssertStatus(
                body
            )
            .map {
                val type = object : TypeToken<List<VideoAssertStatus>>() { }.type
                val list: List<VideoAssertStatus> = Gson().fromJson(it.string(), type)
                list[0]
            }
    }

    fun postUserActivity(activity: CActivity) {
        // The activity's data is built with the current roomUuid and sent under a top-level "data"
        // key; the reply and any error are ignored.
        val json = JSONObject(mapOf("data" to activity.data(roomUuid)))
        Services.cService()
            .postUserActivity(json)
            .subscribe(
                ::onActivityPosted,
                {
                }
            )
    }

    private fun onActivityPosted(resp: JSONObject) {}

    fun clearState() {
        // Calls setUserInfo with its defaults: both uuids become null, lessonId becomes "" and the
        // token stays, since a null token is skipped. Room, timing and courseware fields are left
        // as they are.
        setUserInfo()
    }

    /**
     * Passes the app settings through unchanged unless an upgrade rule for this package applies,
     * in which case the stream fails with NeedUpgradeException.
     */
    @SuppressLint("CheckResult")
    fun getCAppSettings(context: Context?): Observable<CSetting> {
        return Services.cGate()
            .getAppSettings()
            .flatMap {
                // Both settings carry their config lists as JSON strings; Gson yields null for a
                // null string, hence the null-safe chains below.
                val androidUpgradConfig = it.mobileUpgradeSetting?.androidUpgradConfig
                val androidSingleUpgradConfig = it.mobileSingleUpgradeSetting?.androidUpgradConfig

                val type = object : TypeToken<List<UpgradeConfig>>() { }.type
                val configs = Gson().fromJson<List<UpgradeConfig>>(androidUpgradConfig, type)
                val singleType = object : TypeToken<List<SingleUpgradeConfig>>() { }.type
                val singleConfigs =
                    Gson().fromJson<List<SingleUpgradeConfig>>(androidSingleUpgradConfig, singleType)

                // singleOrNull gives null when no entry, or more than one entry, names this
                // package, and that config is then skipped.
                val config = configs?.singleOrNull { it.name == context?.packageName }
                val singleConfig = singleConfigs?.singleOrNull { it.name == context?.packageName }
                // Without a context, or with no description in either matching config, no upgrade
                // check runs.
                if (context == null ||
                    (config?.upgradeDescription == null && singleConfig?.upgradeDescription == null)
                ) {
                    return@flatMap Observable.just(it)
                }
                val packageInfo: PackageInfo = context
                    .packageManager
                    .getPackageInfo(context.packageName, 0)
                val currentVersion = packageInfo.versionCode
                var version = null as String?
                singleConfig?.upgradeVersion?.forEach { versionName ->
                    val versionParts = versionName.split(".")
                    // Version names map to codes as major*100000 + minor*1000 + feat, so "2.3.15"
                    // becomes 203015 and is compared with the installed versionCode. Names without
                    // three parts are skipped; a non-numeric part throws NumberFormatException,
                    // which fails the stream.
                    if (versionParts.size == 3) {
                        val (major, minor, feat) = versionParts
                        val code = major.toInt() * 100000 +
                            minor.toInt() * 1000 +
                            feat.toInt()
                        // The single config lists exact versions that must upgrade: a listed name
                        // whose code equals the installed one is remembered, and the last match
                        // wins.
                        if (code == currentVersion) {
                            version = versionName
                        }
                    }
                }

                // A missing or malformed version gives code 0, which is never greater than a
                // positive versionCode.
                val versionParts = config?.upgradeVersion?.split(".") ?: emptyList()
                val code = if (versionParts.size == 3) {
                    val (major, minor, feat) = versionParts
                    major.toInt() * 100000 +
                        minor.toInt() * 1000 +
                        feat.toInt()
                } else {
                    0
                }
                // The minimum-version check wins over the exact-version list. Example: installed
                // 203015 and upgradeVersion "2.4.0" (204000) raise NeedUpgradeException with
                // "2.4.0"; with "2.3.0" (203000) the single list decides.
                if (code > currentVersion) {
                    Observable.error(
                        NeedUpgradeException(
                            config?.upgradeVersion ?: "",
                            config?.upgradeDescription ?: ""
                        )
                    )
                } else if (version != null) {
                    Observable.error(
                        NeedUpgradeException(
                            version!!,
                            singleConfig?.upgradeDescription ?: ""
                        )
                    )
                } else {
                    Observable.just(it)
                }
            }
    }

    @SuppressLint("CheckResult")
    fun postUserDeviceInfo(context: Context) {
        // Sends DeviceInfo built from the context as JSON; the reply is ignored and errors are
        // dropped.
        Services.cService()
            .postDeviceInfo(
                Gson().toJson(DeviceInfo(context)).toRequestBody(
                    "application/json;charset=UTF-8".toMediaTypeOrNull()
                )
            )
            .subscribe(
                ::onDeviceInfoPosted,
                {
                }
            )
    }

    private fun onDeviceInfoPosted(resp: JSONObject) {}

    /**
     * Returns the cold Observable from Services.cGate(); nothing is sent until the caller
     * subscribes.
     */
    fun getUsersProfile(uuid: String) = Services.cGate().getUsersProfile(uuid)

    fun getVendors2() = Services.cGate().getVendors()

    @SuppressLint("CheckResult")
    fun postUserMuteState(roomId: String, mutePayload: MutePayload) {
        // The command is wrapped in an event and sent as application/vnd.api+json, unlike the
        // plain JSON of the other posts; the reply goes to the same no-op as postUserActivity.
        val event = EventPayload().apply {
            setCommandName("mute")
            setCommandVersion(1)
            setRoomId(roomId)
            setSource("Aoc-Android")
            setCommandPayload(mutePayload)
        }
        Services.cService().postUserMuteState(
            roomId,
            Gson().toJson(event).toRequestBody(
                "application/vnd.api+json;charset=UTF-8".toMediaTypeOrNull()
            )
        )
            .subscribe(
                ::onActivityPosted,
                {
                }
            )
    }

    fun getCourseType(): String? {
        return courseType
    }

    fun getCourseWareSubtype(): String? {
        return courseWareSubtype
    }

    fun getCourseWareUnitUuid(): String? {
        return courseWareUnitUuid
    }

    fun postUserOnlineStatus(
        roomId: String,
        online: Boolean
    ): Observable<ResponseBody> {
        // The body is {"onlineStatus":"ONLINE"} or {"onlineStatus":"OFFLINE"}; retry(2) allows up
        // to three attempts. The Observable is cold, so the status is only sent once the caller
        // subscribes.
        val content =
            JSONObject().put("onlineStatus", if (online) "ONLINE" else "OFFLINE").toString()
        return Services.cGate().postUserStatus(
            roomId,
            content.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        ).retry(2)
    }

    fun getElapsedTime(): String {
        return elapsedTime
    }

    fun postUserRaiseHandStatus(roomId: String, participant: String, on: Boolean) {
        val gson = Gson()
        // The raise-hand command is wrapped in an event and posted as a general signal; the
        // payload targets one participant with value "1" when on and "0" when off.
        val eventPayload = EventPayload().apply {
            setCommandName("raiseHand")
            setCommandVersion(1)
            setRoomId(roomId)
            setSource("Aoc-Android")
        }
        val raiseHandPayload = RaiseHandPayload().apply {
            setTargetType("participant")
            setTargetIds(listOf(participant))
            setValue(if (on) "1" else "0")
            setNeedSaveAttribute(true)
            setNeedSaveAttributeInSignal(false)
        }
        eventPayload.setCommandPayload(raiseHandPayload)
        val content = gson.toJson(eventPayload)
        // Unlike the other fire-and-forget posts, a failure here is logged with logE.
        Services.cGate().postGeneralSignal(
            roomId,
            content.toRequestBody(
                "application/json;charset=UTF-8".toMediaTypeOrNull()
            )
        ).subscribe(
            ::onRaiseHandPosted,
            {
                logE(it.localizedMessage, Throwable())
            }
        )
    }

    private fun onRaiseHandPosted(resp: JSONObject) {
        logD("post raiseHand success")
    }

    fun getEnablePushStreamStudent(roomId: String): Observable<UserDetailPayload> {
        return Services.cGate().getWallList(roomId).map {
            // The user details come from the reply's commandPayload field; a missing field throws
            // JSONException, which map turns into onError.
            val json = it.getString("commandPayload")
            val gson = Gson()
            gson.fromJson(json, UserDetailPayload::class.java)
        }
    }

    fun getHelpCanSend(): Observable<Boolean> {
        // Maps the reply's can_send_help flag; the request is subscribed on the io scheduler.
        return Services.tService()
            .postHelpCanSend()
            .subscribeOn(Schedulers.io())
            .map { it.getBoolean("can_send_help") }
    }

    fun recoverVideoAssert(
        videoPath: String
    ): Observable<VideoAssertStatus> {
        // Same request shape and first-element parsing as checkVideoAssertStatus, sent to the
        // recover endpoint.
        val json = org.json.JSONObject().put(
            "s3Paths",
            JSONArray(listOf(videoPath))
        )

        val body = json.toString().toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
        return Services.cService()
            .recoverVideoAssert(
                body
            )
            .map {
                val type = object : TypeToken<List<VideoAssertStatus>>() { }.type
                val list: List<VideoAssertStatus> = Gson().fromJson(it.string(), type)
                list[0]
            }
    }

    fun getLesson(lessonId: String, setting: CSetting?): Observable<ARoom> {
        // Without a token the call fails at once with UserTokenNotFoundException and makes no
        // request.
        if (Services.token().isEmpty()) {
            return Observable.error(UserTokenNotFoundException())
        }

        // Room info gets up to three attempts, fetchLessonAggregation fans out the dependent
        // requests, and buildLessonRoom assembles the ARoom. onErrorResumeNext sits last, so
        // exceptions thrown while building, such as a missing student or teacher, also pass
        // through mapLessonError.
        return Services.cGate()
            .getRoomInfo(lessonId)
            .retry(2)
            .flatMap { fetchLessonAggregation(it, lessonId) }
            .map {
                buildLessonRoom(it, lessonId, setting)
            }
            .onErrorResumeNext { e: Throwable -> mapLessonError(e) }
    }

    fun setCourseType(courseType: String?) {
        Datas.courseType = courseType
    }

    fun setCourseWareSubtype(courseWareSubtype: String?) {
        Datas.courseWareSubtype = courseWareSubtype
    }

    fun setCourseWareUnitUuid(courseWareUnitUuid: String?) {
        Datas.courseWareUnitUuid = courseWareUnitUuid
    }

    fun setElapsedTime(elapsedTime: String) {
        Datas.elapsedTime = elapsedTime
    }

    fun getScheduledDuration(): Int {
        return scheduledDuration
    }

    fun setScheduledDuration(scheduledDuration: Int) {
        Datas.scheduledDuration = scheduledDuration
    }

    fun setRestStartSeconds(restStartSeconds: Long) {
        Datas.restStartSeconds = restStartSeconds
    }

    fun setRestTimeSeconds(restTimeSeconds: Long) {
        Datas.restTimeSeconds = restTimeSeconds
    }

    fun setTemplateNames(templateNames: List<String>?) {
        Datas.templateNames = templateNames
    }

    fun getChannelName(): String {
        return channelName ?: ""
    }

    fun setUserInfo(
        userUuid: String? = null,
        studentUuid: String? = null,
        token: String? = null,
        lessonId: String? = ""
    ) {
        // Both uuids are overwritten on every call, so passing only one clears the other.
        Datas.userUuid = userUuid
        Datas.studentUuid = studentUuid
        // A null token leaves the token held by Services unchanged.
        if (token != null) {
            Services.setToken(token)
        }
        Datas.lessonId = lessonId
    }

    fun setUserInfoAndChannel(
        userUuid: String?,
        studentUuid: String?,
        token: String?,
        lessonId: String?,
        channelName: String?
    ) {
        // Same as setUserInfo plus the channel name; getChannelName gives "" when this is null.
        setUserInfo(userUuid, studentUuid, token, lessonId)
        Datas.channelName = channelName
    }

    fun getRestStartSeconds(): Long {
        return restStartSeconds
    }

    fun getRestTimeSeconds(): Long {
        return restTimeSeconds
    }

    private fun getRoom(id: String): Observable<Room> {
        // The room is parsed with Gson from the reply's meta field.
        return Services.cService().getRoom(id).map {
            val json = it.getString("meta")
            val gson = Gson()
            gson.fromJson(json, Room::class.java)
        }
    }

    /**
     * A lighter getLesson: only room info, room and resolution are fetched, so no auth, vendor or
     * lesson options are loaded and the signaling fields keep their previous values.
     */
    fun getRoomInfo(lessonId: String): Observable<ARoom> {
        if (Services.token().isEmpty()) {
            return Observable.error(UserTokenNotFoundException())
        }

        return Services.cGate()
            .getRoomInfo(lessonId)
            .retry(2)
            .flatMap { fetchRoomInfoAggregation(it) }
            .map {
                buildRoomInfoRoom(it, lessonId)
            }
            .onErrorResumeNext { e: Throwable ->
                mapRoomInfoError(e)
            }
    }

    fun getRoomToken(roomId: String): Observable<VideoAuth?> {
        // Fetches the room's auth info and keeps only its video part.
        return Services.aService()
            .getAuthInfo(roomId)
            .map { it.videoAuth }
    }

    fun getSignalingRoomId(): String? {
        return signalingRoomId
    }

    fun getSignalingRoomAccessToken(): String? {
        return signalingRoomAccessToken
    }

    fun getTemplateNames(): List<String>? {
        return templateNames
    }

    fun getLessonId(): String {
        return lessonId ?: ""
    }

    /**
     * JvmName avoids a JVM signature clash, since the property's default getter would also be
     * named getPrimaryUserUuid, like the function below.
     */
    @get:JvmName("primaryUserUuid")
    val primaryUserUuid: String
        get() = getPrimaryUserUuid()

    fun getPrimaryUserUuid(): String {
        // studentUuid takes precedence; with neither set the result is empty.
        return studentUuid ?: userUuid ?: ""
    }

    private fun getLessonOption(id: String): Observable<LessonOptions> {
        // The closure captures this one variable, so it counts emissions across resubscriptions;
        // retry(2) resubscribes at most twice.
        var retryCount = 0
        return Services.cGate()
            .getLessonOptions(id)
            .flatMap {
                retryCount++
                if (it.isError && retryCount < 3) {
                    Observable.error(it.error())
                } else {
                    Observable.just(it)
                }
            }
            .retry(2)
            .map {
                try {
                    // Reads data.lessonOptions from the body; a missing level or a parse failure
                    // yields default LessonOptions instead of an error.
                    val lessonOptionsString = it.response()
                        ?.body()
                        ?.getAsJsonObject("data")
                        ?.getAsJsonObject("lessonOptions")
                        ?.toString()
                    val gson = Gson()
                    val lessOptions = if (lessonOptionsString != null) {
                        gson.fromJson(lessonOptionsString, LessonOptions::class.java)
                    } else {
                        LessonOptions()
                    }
                    lessOptions
                } catch (e: Exception) {
                    LessonOptions()
                }
            }
    }

    // Vendor app ids are cached; they are fetched again only when the SDK app id changed or none is cached
    private fun getVendorInfo(): Observable<Int> {
        // The cache holds the SDK app id seen at the last fetch and the app ids per vendor.
        val currentAppId = AocSDK.getInstance().initParams.appId
        val historyAppId = ExperimentCache.getString("key_alo7_aoc_app_id", "")
        // True when either vendor's app id is already cached; `or` is the non-short-circuit
        // Boolean operator.
        val requireLogin =
            ExperimentCache.contains("key_agora_app_id") or
                ExperimentCache.contains("key_zego_app_id")

        if (historyAppId == currentAppId && requireLogin) {
            AppIdObject.loadAppIds()
        } else {
            // The app id is stored before the reply arrives; whether the next call fetches again
            // then depends on the vendor keys in the cache.
            ExperimentCache.putString("key_alo7_aoc_app_id", currentAppId)
            // The same 8-char nonce goes into the request and into decrypting the reply, which is
            // why it is passed on to handleVendorInfo.
            val clientNonce = RandomStrings.generate(8)
            val service = Services.aService()
            val appId = AocSDK.getInstance().initParams.appId
            service.getVendorInfo(clientNonce, appId)
                .subscribe(
                    {
                        handleVendorInfo(clientNonce, it)
                    },
                    {
                        handleVendorError(it)
                    }
                )
        }
        // Emits 0 at once without waiting for the vendor request, so the lesson aggregation does
        // not wait for it; app ids load later in handleVendorInfo or handleVendorError.
        return Observable.just(0)
    }

    private fun handleVendorInfo(clientNonce: String, response: Response<*>) {
        // Decryption uses the client nonce, the server-nonce header, the current token and the
        // data field of the body.
        val serverNonce = response.headers()["server-nonce"]
        val encodeContent = (response.body() as JsonObject?)?.let {
            val data = it.get("data").asString
            val decoded = VendorCrypto.decrypt(clientNonce, serverNonce, Services.token(), data)
            val singleType = object : TypeToken<List<VendorApp>>() { }.type
            val appIds: List<VendorApp>? = Gson().fromJson<List<VendorApp>>(decoded, singleType)
            appIds?.let {
                for (app in appIds) {
                    // Any vendor code other than Agora's is stored under the Zego keys, along with
                    // its secret id.
                    if (app.videoVendorCode == EngineType.AGORA.code) {
                        ExperimentCache.putString("key_agora_app_id", app.appId)
                    } else {
                        ExperimentCache.putString("key_zego_app_id", app.appId)
                        ExperimentCache.putString("key_zego_secret_id", app.secretId)
                    }
                }
            }
        }
        // App ids are reloaded whether or not the body could be read.
        AppIdObject.loadAppIds()
        logD("encode vendor data:$encodeContent")
        AocEventLogger.log("encode vendor data:$encodeContent")
    }

    private fun handleVendorError(it: Throwable) {
        // On failure the app ids still load, from whatever the cache already holds.
        AppIdObject.loadAppIds()
        it.printStackTrace()
        AocEventLogger.log(it.message)
    }

    private fun fetchRoomResolution(
        roomUuid: String
    ): Observable<CRoomResolution> {
        // Not retried, unlike the room and auth requests in the aggregations.
        return Services.cService().getResolution(roomUuid)
    }

    private fun fetchLessonAggregation(
        cRoomInfo: CRoomInfo,
        lessonId: String
    ): Observable<RoomAggregation<CRoomInfo, Room, AuthInfo, CRoomResolution, LessonOptions>> {
        // combineLatest emits once every source has emitted; each source here emits one item, so
        // one aggregate comes out. An error from any source fails the whole load; room and auth
        // get two retries each, and getLessonOption already turns its failures into defaults.
        return Observable.combineLatest(
            getVendorInfo(),
            Observable.just(cRoomInfo),
            getRoom(cRoomInfo.lesson.roomUuid)
                .retry(2),
            Services.aService()
                .getAuthInfo(cRoomInfo.lesson.roomUuid)
                .retry(2),
            fetchRoomResolution(cRoomInfo.lesson.roomUuid),
            getLessonOption(lessonId),
            { c0: Int,
                c1: CRoomInfo,
                c2: Room,
                c3: AuthInfo,
                c4: CRoomResolution,
                c5: LessonOptions
                ->
                aggregateLessonData(c0, c1, c2, c3, c4, c5)
            }
        )
    }

    @Suppress("UNUSED_PARAMETER")
    private fun aggregateLessonData(
        c0: Int,
        c1: CRoomInfo,
        c2: Room,
        c3: AuthInfo,
        c4: CRoomResolution,
        c5: LessonOptions
    ): RoomAggregation<CRoomInfo, Room, AuthInfo, CRoomResolution, LessonOptions> {
        // c0 is dropped; it only makes combineLatest wait for getVendorInfo's immediate 0.
        return RoomAggregation(c1, c2, c3, c4, c5)
    }

    private fun buildLessonRoom(
        aggregateObject: RoomAggregation<CRoomInfo, Room, AuthInfo, CRoomResolution, LessonOptions>,
        lId: String,
        setting: CSetting?
    ): ARoom {
        val cRoomInfo: CRoomInfo = aggregateObject.first
        val room: Room = aggregateObject.second
        val authInfo: AuthInfo = aggregateObject.third
        val lessonResolution: CRoomResolution = aggregateObject.fourth
        val lessonOptions: LessonOptions = aggregateObject.five
        // These writes update the shared lesson state that the getters and postUserActivity read.
        roomUuid = cRoomInfo.lesson.roomUuid
        scheduledDuration = room.scheduledDuration
        elapsedTime = room.elapsedTime
        restStartSeconds = room.restStartSeconds
        restTimeSeconds = room.restTimeSeconds
        courseType = cRoomInfo.lesson.courseType
        templateNames = cRoomInfo.lesson.templateNames
        val aroom = ARoom(
            lId,
            cRoomInfo.lesson.roomUuid,
            room.uuid
        ).apply {
            // Inside apply, unqualified names bind to ARoom first, so this object's own fields are
            // written as Datas.x; the signaling values are set on the room and then copied.
            this.setting = setting
            options = lessonOptions
            videoToken = authInfo.videoAuth?.roomAccessToken ?: ""
            // Falls back to the lesson's unit uuids joined by commas, so ["u1","u2"] gives
            // "u1,u2"; with both absent it stays null. It is set before the participant loop,
            // which checks it for the SCREEN role.
            Datas.courseWareUnitUuid = room.courseWareUnitUUID ?: cRoomInfo.lesson.coursewareUnitUuids?.joinToString(",") { it }
            Datas.courseWareSubtype = room.courseWareSubtype
            vendorUuid = cRoomInfo.lesson.vendorUuid
            signalingRoomAccessToken = authInfo.signalAuth?.signalingRoomAccessToken ?: ""
            signalingRoomId = authInfo.signalAuth?.signalingRoomId ?: ""
            Datas.signalingRoomAccessToken = this.signalingRoomAccessToken
            Datas.signalingRoomId = this.signalingRoomId
            hqCode = cRoomInfo.lesson.hqCode
            schoolCode = cRoomInfo.lesson.schoolCode
            resolution = lessonResolution
            this.authInfo = authInfo
        }

        // Set before participants are built, since each AUser factory below receives it.
        videoVendorCode = aroom.authInfo?.videoAuth?.videoVendorCode ?: ""

        val teacher = cRoomInfo.teacher
        // Falls back to profile 13 when the resolution has no teacher entry; students below do the
        // same.
        teacher.setVideoProfile(lessonResolution.teacher?.agoraProfile?.toInt() ?: 13)

        val studentUuidMap = HashMap<String, CStudent>().also { students ->
            cRoomInfo.students.forEach { info ->
                info.setVideoProfile(lessonResolution.student?.agoraProfile?.toInt() ?: 13)
                // Students without a uuid stay out of the map and cannot be matched to
                // participants.
                info.uuid?.let { uuid ->
                    students[uuid] = info
                }
            }
        }

        // Looked up by studentUuid first, then by userUuid; userUuid!! throws when studentUuid
        // missed and userUuid is null, and no match throws UserTokenNotFoundException. Both end up
        // in mapLessonError.
        val student = studentUuid?.let { studentUuidMap[it] } ?: studentUuidMap[userUuid!!]
        ?: throw UserTokenNotFoundException()

        room.participants?.forEach {
            // Deleted participants are skipped.
            if (it.deleted) {
                return@forEach
            }
            if (it.role == "SCREEN") {
                // A SCREEN participant becomes the screen user, with profile falling back to 54,
                // only when courseware is set; otherwise an AUser with id "-999999" is stored.
                aroom.screen = (
                    if (courseWareUnitUuid != null) {
                        AUser.newScreen(
                            it,
                            lessonResolution.kj?.agoraProfile?.toInt() ?: 54,
                            videoVendorCode
                        )
                    } else {
                        AUser("-999999", 0, null)
                    }
                )
                return@forEach
            }
            // A later HOST overwrites an earlier one; roles other than SCREEN, HOST and AUDIENCE
            // are ignored.
            if (it.role == "HOST") {
                aroom.teacher = (
                    AUser.newTeacher(
                        teacher,
                        it,
                        videoVendorCode
                    )
                )
            } else if (it.role == "AUDIENCE") {
                // An AUDIENCE entry matching the local student becomes the user; other known
                // students go to others, and unknown uuids are dropped.
                if (it.userUuid == student.uuid) {
                    aroom.user = AUser.newAUser(student, it, videoVendorCode)
                } else {
                    val info = studentUuidMap[it.userUuid]
                    if (info != null) {
                        aroom.others.add(AUser.newAUser(info, it, videoVendorCode))
                    }
                }
            }
        }
        // Throws IllegalArgumentException when no HOST participant was found, which mapLessonError
        // then replaces.
        require(aroom.teacherIsInitialized()) { "teacher is not init " }

        return aroom
    }

    private fun mapLessonError(it: Throwable): Observable<ARoom> {
        // HttpException passes through unchanged so callers can still read the status; any other
        // error is logged and replaced by a fixed user-facing UnacceptableStatusCodeException.
        val thr = if (it is HttpException) {
            it
        } else {
            AocEventLogger.logEvent("AOC", mapOf("getLessonError" to it.message))
            logE("getLesson error", it)
            UnacceptableStatusCodeException(
                "进入教室失败",
                "请检查网络环境并重试",
                "知道了"
            )
        }

        return Observable.error(thr)
    }

    private fun fetchRoomInfoAggregation(
        cRoomInfo: CRoomInfo
    ): Observable<RoomInfoAggregation<CRoomInfo, Room, CRoomResolution>> {
        // Same fan-out as fetchLessonAggregation, without vendor, auth and lesson options.
        return Observable.combineLatest(
            Observable.just(cRoomInfo),
            getRoom(cRoomInfo.lesson.roomUuid)
                .retry(2),
            fetchRoomResolution(cRoomInfo.lesson.roomUuid),
            { c1: CRoomInfo, c2: Room, c3: CRoomResolution ->
                RoomInfoAggregation(c1, c2, c3)
            }
        )
    }

    private fun buildRoomInfoRoom(
        it: RoomInfoAggregation<CRoomInfo, Room, CRoomResolution>,
        id: String
    ): ARoom {
        val cRoomInfo: CRoomInfo = it.first
        val room: Room = it.second
        val roomResolution: CRoomResolution = it.third
        // Updates the same shared fields as buildLessonRoom except the courseware, signaling and
        // vendor code ones.
        roomUuid = cRoomInfo.lesson.roomUuid
        courseType = cRoomInfo.lesson.courseType
        templateNames = cRoomInfo.lesson.templateNames
        scheduledDuration = room.scheduledDuration
        elapsedTime = room.elapsedTime
        restStartSeconds = room.restStartSeconds
        restTimeSeconds = room.restTimeSeconds

        val aroom = ARoom(
            id,
            cRoomInfo.lesson.roomUuid,
            room.uuid,
        ).apply {
            resolution = roomResolution
            vendorUuid = cRoomInfo.lesson.vendorUuid
        }

        val teacher = cRoomInfo.teacher
        teacher.setVideoProfile(roomResolution.teacher?.agoraProfile?.toInt() ?: 13)
        val studentUuidMap = HashMap<String, CStudent>().also { students ->
            cRoomInfo.students.forEach { info ->
                info.setVideoProfile(roomResolution.student?.agoraProfile?.toInt() ?: 13)
                info.uuid?.let { uuid ->
                    students[uuid] = info
                }
            }
        }
        // Same student lookup and failure cases as in buildLessonRoom.
        val student = studentUuid?.let { studentUuidMap[it] } ?: studentUuidMap[userUuid!!]
        ?: throw UserTokenNotFoundException()
        room.participants?.forEach {
            if (it.deleted) {
                return@forEach
            }

            // There is no SCREEN branch here, so screen participants are ignored, and nothing
            // checks that a teacher was found.
            if (it.role == "HOST") {
                aroom.teacher = (
                    AUser.newTeacher(
                        teacher,
                        it,
                        videoVendorCode
                    )
                )
            } else if (it.role == "AUDIENCE") {
                if (it.userUuid == student.uuid) {
                    aroom.user = AUser.newAUser(student, it, videoVendorCode)
                } else {
                    val info = studentUuidMap[it.userUuid]
                    if (info != null) {
                        aroom.others.add(AUser.newAUser(info, it, videoVendorCode))
                    }
                }
            }
        }

        return aroom
    }

    private fun mapRoomInfoError(it: Throwable): Observable<ARoom> {
        // Same mapping as mapLessonError, with a different message text.
        val playException = if (it is HttpException) {
            it
        } else {
            AocEventLogger.logEvent("AOC", mapOf("getLessonError" to it.message))
            logE("getLesson error", it)
            UnacceptableStatusCodeException(
                "进入教室失败",
                "进入教室失败，请检查网络环境并重试 ",
                "知道了"
            )
        }

        return Observable.error(playException)
    }

    /**
     * Generated on first use and kept for the life of the process.
     */
    private val clientIdValue: String by lazy { java.util.UUID.randomUUID().toString() }

    /** Identifies this app run to the video engine and the event log. */
    fun clientId(): String = clientIdValue

    /**
     * Same value as primaryUserUuid.
     */
    fun userId(): String = getPrimaryUserUuid()

    /** Class length in minutes. */
    fun classDuration(): Int = scheduledDuration

    /** Time elapsed since class start, as an ISO-8601 period string. */
    fun classStartTime(): String = elapsedTime

    /** Seconds after class start when the break starts. */
    fun breakStartTime(): Long = restStartSeconds

    /** Break length in seconds. */
    fun breakDuration(): Long = restTimeSeconds

    /**
     * Returns courseType as stored by a room load or by setCourseType.
     */
    fun courseCategory(): String? = courseType

    /** Courseware is synchronised between clients when the lesson has courseware units. */
    fun isSyncEnabled(): Boolean = hasCourseWareUnitUuid()

    /** Reports this device to the backend when a room is entered. */
    fun init(context: Context) {
        postUserDeviceInfo(context)
    }

    /**
     * Same request as getVendors2.
     */
    fun getVendor(): Observable<CVendor> = Services.cGate().getVendors()

    /**
     * Same stream as getEnablePushStreamStudent.
     */
    fun getUserDetail(roomId: String): Observable<UserDetailPayload> = getEnablePushStreamStudent(roomId)

    /** Reports the user online in the room after joining, offline after leaving. */
    fun reportJoinState(roomId: String, joined: Boolean): Observable<ResponseBody> =
        postUserOnlineStatus(roomId, joined)
}
