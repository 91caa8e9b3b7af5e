/*
 * Acts as the SDK's entry point. init stores the context, device id and environment, then builds
 * the AppContainer and TestAoc that later calls read. login and trackEvent pass user data to
 * Datas, while the lesson and room calls mostly forward to Datas or RetrofitManager and return Rx
 * streams for the caller to subscribe to. openLesson checks camera and microphone permission,
 * loads settings and the lesson, then starts RoomActivity. useServers swaps every API host and
 * rebuilds the container, so services taken earlier keep the old hosts.
 */
package com.alvivel.android.aoc

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.alvivel.AppContainer
import com.alvivel.android.aoc.activity.RoomActivity
import com.alvivel.android.aoc.data.api.InstructionService
import com.alvivel.android.aoc.helper.PermissionDeniedException
import com.alvivel.android.aoc.helper.PermissionRationaleException
import com.alvivel.android.aoc.log.api.LogPostService
import com.alvivel.android.aoc.log.api.LogPostUrlGenerateService
import com.alvivel.android.aoc.model.API
import com.alvivel.android.aoc.model.Datas
import com.alvivel.android.aoc.model.Infos
import com.alvivel.android.aoc.model.RetrofitManager
import com.alvivel.android.aoc.model.obj.ARoom
import com.alvivel.android.aoc.model.obj.CActivity
import com.alvivel.android.aoc.model.obj.VideoAuth
import com.alvivel.android.aoc.utils.TestAoc
import com.alvivel.android.rxpermissions.RxPermissions
import device.DeviceIdProvider
import startup.SdkInitializer
import io.reactivex.Completable
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object Aoc {
    private var debugMode = false
    /**
     * Set by init; reading deviceId, context, appContainer or testAoc before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deviceId: String
    private val deviceModel = "${Build.MANUFACTURER}-${Build.MODEL}"
    lateinit var context: Context
    lateinit var appContainer: AppContainer
    lateinit var testAoc: TestAoc

    @JvmStatic
    fun trackEvent(
        userUuid: String? = null,
        studentUuid: String? = null,
        roomUuid: String? = null,
        lessonId: String? = null,
        channelName: String? = null
    ) {
        Datas.setUserInfoAndChannel(userUuid, studentUuid, roomUuid, lessonId, channelName)
    }

    @SuppressLint("CheckResult")
    @JvmStatic
    fun trackOpenLesson(lessonId: String) {
        // Posts a JSON body such as {"lessonId":"L1"}; retry(3) resubscribes after each error up
        // to three times, four attempts in all, and the empty error handler drops the last
        // failure.
        RetrofitManager.traceService
            .trackOpenRoom(
                JSONObject().put("lessonId", lessonId)
                    .toString()
                    .toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
            )
            .retry(3)
            .subscribe({}, {})
    }

    var displayName: String? = null
        private set
    var phoneNumber: String? = null
        private set
    var userType = 0
        private set

    @JvmStatic
    fun login(
        studentUuid: String?,
        userUuid: String?,
        token: String?,
        displayName: String?,
        phoneNumber: String?,
        userType: Int,
        lessonId: String?
    ) {
        // A null lessonId reaches Datas as an empty string.
        Datas.setUserInfo(userUuid, studentUuid, token, lessonId ?: "")
        Aoc.displayName = displayName
        Aoc.phoneNumber = phoneNumber
        Aoc.userType = userType
    }

    @JvmStatic
    fun clearDatas() {
        Datas.clearState()
    }

    private fun buildRoomIntent(context: Context, room: ARoom): Intent {
        val intent = Intent(context, RoomActivity::class.java)
        // putExtra only compiles here if ARoom is Parcelable or Serializable.
        intent.putExtra("room", room)
        return intent
    }

    @JvmStatic
    fun init(context: Context, env: ENV) {
        Aoc.context = context
        SdkInitializer.initialize(context)
        deviceId = DeviceIdProvider.getDeviceId()

        Datas.setEnvironment(env)
        // Every environment but production turns on debug mode, which isDebug reports.
        Aoc.debugMode = env != ENV.production

        // AppContainer's companion fixes its base URL from RetrofitManager.env when it first
        // loads, so environment setup has to come before this line.
        appContainer = AppContainer()

        testAoc = TestAoc.getInstance(appContainer.testAocService)
    }

    @JvmStatic
    fun openLesson(activity: FragmentActivity, lessonId: String): Completable {
        val rxPermissions = RxPermissions(activity)
        return rxPermissions
            .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .flatMapCompletable { permission ->
                if (permission.granted) {
                    // App settings load first and feed getLesson, and the resulting room is sent
                    // to RoomActivity.
                    Datas.getCAppSettings(activity)
                        .flatMapCompletable {
                            Datas.getLesson(lessonId, it)
                                .flatMapCompletable { room ->
                                    val intent = buildRoomIntent(context, room)
                                    // The caller receives request code 99 in onActivityResult when
                                    // RoomActivity finishes.
                                    activity.startActivityForResult(intent, 99)
                                    Completable.complete()
                                }
                        }
                } else if (permission.shouldShowRationale) {
                    // Reached only when not granted: shouldShowRationale picks this error,
                    // otherwise PermissionDeniedException, and no room opens.
                    Completable.error(PermissionRationaleException())
                } else {
                    Completable.error(PermissionDeniedException())
                }
            }
    }

    /**
     * Points the classroom backends and the room socket at the given servers instead of the
     * environment's hosts, and builds the services again on them.
     */
    @JvmStatic
    fun useServers(apiHost: String, socketHost: String) {
        for (api in API.values()) {
            // API.Socket gets socketHost and each other entry gets apiHost.
            api.useHost(if (api == API.Socket) socketHost else apiHost)
        }
        AppContainer.host = apiHost.trimEnd('/')
        // A fresh container is needed because lazy services already built keep the old host;
        // testAoc is rebuilt on its new ABTestService.
        appContainer = AppContainer()
        testAoc = TestAoc.getInstance(appContainer.testAocService)
        Datas.setEnvironment(RetrofitManager.env)
    }

    fun initInfos(context: Context) {
        Infos.leaveChannel(context)
    }

    fun isDebug(): Boolean {
        return debugMode
    }

    fun fetchLessonList(): Observable<Boolean> {
        return Datas.getHelpCanSend()
    }

    fun fetchRoomList(): Observable<JSONObject> {
        return Datas.postResolve2()
    }

    fun renewTeacher(lessonId: String): Observable<ARoom> {
        return Datas.getRoomInfo(lessonId)
    }

    fun renewToken(roomId: String): Observable<VideoAuth> {
        // requireNotNull turns a null token into an IllegalArgumentException, which subscribers
        // get as onError.
        return Datas.getRoomToken(roomId).map { requireNotNull(it) }
    }

    val instance: Aoc
        get() = this

    /**
     * Like initInfos, this only leaves the channel.
     */
    fun release(context: Context) {
        Infos.leaveChannel(context)
    }

    fun environment(): ENV = RetrofitManager.env

    /**
     * Reads testAoc, so init must have run first.
     */
    fun config(): Config = Config(testAoc.isNewFlowEnabled())

    /**
     * Taken from the current appContainer, so a call after useServers returns the rebuilt
     * services.
     */
    fun sdkConfig(): SdkConfig = SdkConfig(
        appContainer.logPostUrlGenerateService,
        appContainer.logPostService,
        appContainer.instructionService
    )

    class Config(val useNewFlow: Boolean)

    class SdkConfig(
        val logEndpoint: LogPostUrlGenerateService,
        val logChannel: LogPostService,
        val instructionEndpoint: InstructionService
    )

    fun fetchConfig(): Observable<JSONObject> {
        return Datas.postHelpSend2()
    }

    fun saveActivity(activity: CActivity) {
        Datas.postUserActivity(activity)
    }
}
