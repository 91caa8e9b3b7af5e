/*
 * Runs a page frame that answers bridge messages (reportShow, reportHide, muteMicrophone,
 * beginGroup, endGroup) by changing the local user's hand and mute state and by enabling or
 * disabling other students through an AigeView listener. One instance is kept in the companion,
 * and destroy clears it. Messages that arrive while the frame is not shown are stored by event
 * name and replayed by show. Before overriding the local answering flag and mute state, giveAnswer
 * saves a snapshot that stopAnswering restores. startGroup records whom it enabled or disabled so
 * that stopGroup can undo it.
 */
package com.alvivel.android.aoc.h5.aige

import androidx.lifecycle.LifecycleOwner
import bridge.MessageListener
import com.alvivel.android.aoc.ENV
import com.alvivel.android.aoc.agora.RtcEventListener
import com.alvivel.android.aoc.agora.StudentStateListener
import com.alvivel.android.aoc.h5.Frame
import com.alvivel.android.aoc.model.ParticipantModel
import com.alvivel.android.aoc.model.RetrofitManager
import com.alvivel.android.aoc.model.StudentModel
import com.alvivel.android.aoc.viewcontroller.SelfViewVC
import com.google.gson.JsonParser
import logging.LogUtil
import org.json.JSONObject
import app.store.KeyValueStore

class AIGEFrame private constructor(
	owner: LifecycleOwner,
	vc: SelfViewVC?,
	studentUidMap: Map<String, Any>,
	private val groupEnabled: Boolean,
) : Frame(owner), RtcEventListener, StudentStateListener {

    // 单例实例
    companion object {
        /**
         * getOrCreate uses double-checked locking: the volatile read skips the lock once an
         * instance exists, and the second check inside synchronized stops two threads from both
         * constructing one. While an instance is held, the arguments of later calls are ignored.
         */
        @Volatile
        private var INSTANCE: AIGEFrame? = null

        fun getOrCreate(
            owner: LifecycleOwner,
            vc: SelfViewVC?,
            studentUidMap: Map<String, Any>,
            groupEnabled: Boolean
        ): AIGEFrame {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AIGEFrame(owner, vc, studentUidMap, groupEnabled).also {
                    INSTANCE = it
                }
            }
        }
    }

	override val pageId: String get() {
		return baseUrl
	}

	override val title: String get() {
		return "aige"
	}

	override val frameType: Int get() {
		return 2
	}

	/**
	 * After super.destroy, any read or group in progress is undone before the listener and self
	 * view are dropped, because undoing it needs both of them.
	 */
	override fun destroy() {
		super.destroy()
		stopCurrentInteraction()
		listener = null
		selfView = null
		// 清理单例引用
		INSTANCE = null
	}

	/**
	 * After super.show, messages stored while hidden are replayed, and each handler checks isShown
	 * again as it runs.
	 */
	override fun show() {
		super.show()
		executeBackupEvent()
	}

	private var selfView: SelfViewVC? = vc
	private val participants = studentUidMap
	val isActive get() = active
	private var active = false
	private var listener: AigeView? = null
	/**
	 * Keyed by event name, so only the last payload of each kind survives until replay.
	 * mutableMapOf keeps insertion order, so replay follows the order of first arrival.
	 */
	private val backupEvents = mutableMapOf<String, String>()
	/**
	 * Mute value saved by onShow and posted back by onHide.
	 */
	private var muteState = "0"
	private val baseUrl: String
	/**
	 * Maps participantId to the uid key used in participants, built once in init.
	 */
	private val uidParticipantMap: MutableMap<String, String> = mutableMapOf()
	private var type = AIGEType.UNKNOW
	/**
	 * Snapshots from giveAnswer; stopAnswering applies at most one and then empties the list.
	 */
	private val answeringStates = arrayListOf<KeyValueStore>()
	private val groupEnabledStudents = arrayListOf<String>()
	private val groupDisabledStudents = arrayListOf<String>()

	private val onShowHandler = MessageListener { _, _ ->
		onShow()
	}

	private val onHideHandler = MessageListener { _, _ ->
		onHide()
	}

	/**
	 * Expects a payload such as {"groupMap":{"g1":["p1","p2"]}}, which becomes g1 -> [p1, p2]. An
	 * empty payload is ignored while shown.
	 */
	private val onBeginGroupHandler = MessageListener { value, _ ->
		if (isShown) {
			if (value.isNotEmpty()) {
				val jsonObj = JsonParser.parseString(value)
				jsonObj.asJsonObject
					.get("groupMap").asJsonObject?.let { groupMapJson ->
						val videoGroups = groupMapJson.entrySet().associate { entry ->
							val participants = entry.value.asJsonArray.map { it.asString }
							entry.key to participants
						}
						onBeginGroup(videoGroups)
					}
			}
		} else {
			backupEvents["beginGroup"] = value
		}
	}

	private val onEndGroupHandler = MessageListener { value, _ ->
		if (isShown) {
			onEndGroup()
		} else {
			backupEvents["endGroup"] = value
		}
	}

	private val onMuteMicrophoneHandler = MessageListener { value, _ ->
		if (isShown) {
			// A missing mute field makes getBoolean throw, and so does the empty object parseJson
			// returns on bad input; both fall back to false, which ends answering.
			val flag = try {
				parseJson(value).getBoolean("mute")
			} catch (e: Exception) {
				e.printStackTrace()
				false
			}
			onMuteMicrophone(flag)
		} else {
			backupEvents["muteMicrophone"] = value
		}
	}

	/**
	 * Exposed as params, and also used by executeBackupEvent to send stored payloads to the same
	 * handlers.
	 */
	private val eventMap: Map<String, MessageListener> = mapOf(
		"reportShow" to onShowHandler,
		"reportHide" to onHideHandler,
		"muteMicrophone" to onMuteMicrophoneHandler,
		"beginGroup" to onBeginGroupHandler,
		"endGroup" to onEndGroupHandler,
	)

	/**
	 * Every value in studentUidMap must be a ParticipantModel, or the cast throws during
	 * construction.
	 */
	init {
		// 设置 API 基础 URL
		baseUrl = when (RetrofitManager.env) {
			ENV.alpha -> "https://questions.alpha.learning.example"
			ENV.beta -> "https://questions.beta.learning.example"
			ENV.staging -> "https://questions.staging.learning.example"
			ENV.production -> "https://questions.learning.example"
		}

		// 初始化 participant 映射
		participants.entries.forEach { entry ->
			val student = entry.value as ParticipantModel
			student.participantId?.let { uidParticipantMap[it] = entry.key }
		}
	}

	private fun executeBackupEvent() {
		LogUtil.debug(this, "executeBackupEvent")
		backupEvents.entries.forEach { entry ->
			val listener = eventMap[entry.key]
			listener?.onMessage(entry.value, null)
		}
		backupEvents.clear()
	}

	/**
	 * Saves the current mute value so that onHide can post it back; a null value is saved as an
	 * empty string.
	 */
	fun onShow() {
		LogUtil.info("AIGEFrame", "onShow()")
		active = true
		listener?.onVisibilityChanged(true)
		selfView?.run {
			handUpAllowed = true
			handState = "none"
			muteState = userModel.audioMuteState.value ?: ""
		}
	}

	/**
	 * Any interaction is ended first so that snapshots and group toggles are undone before hand
	 * and mute are reset. Stored messages are dropped, not replayed.
	 */
	fun onHide() {
		LogUtil.info("AIGEFrame", "onHide()")
		active = false
		stopCurrentInteraction()
		selfView?.run {
			handState = "down"
			handUpAllowed = false
			userModel.audioMuteState.postValue(muteState)
		}
		listener?.onVisibilityChanged(false)
		backupEvents.clear()
	}

	fun onBeginGroup(videoGroups: Map<String, List<String>>) {
		LogUtil.info("AIGEFrame", "onBeginGroup()")
		if (isShown) {
			startGroup(videoGroups)
			giveAnswer()
			listener?.onGroupStarted()
		}
	}

	fun onEndGroup() {
		LogUtil.info("AIGEFrame", "onEngGroup()")
		if (isShown) {
			stopGroup()
			stopAnswering()
		}
	}

	fun onMuteMicrophone(flag: Boolean) {
		LogUtil.info("AIGEFrame", "onMuteMicrophone()")
		if (isShown) {
			if (flag) {
				type = AIGEType.READ
				giveAnswer()
			} else {
				type = AIGEType.UNKNOW
				stopAnswering()
			}
		}
	}

	fun setListener(listener: AigeView) {
		this.listener = listener
	}

	/**
	 * Only the first group containing the local participantId counts. Example: groups g1:[me,p2]
	 * and g2:[p3], with p2 and p3 mapped to enabled uids u2 and u3. Here p2 is recorded and u2
	 * enabled, while u3 is disabled and its participant id recorded. If the local id is in no
	 * group, every enabled student is disabled.
	 */
	private fun startGroup(videoGroups: Map<String, List<String>>) {
		LogUtil.debug(this, "开始配对....")
		type = AIGEType.GROUP
		val me = selfView?.userModel?.participantId
		val myVideoGroups = videoGroups.values.filter { it.contains(me) }
		val enableStudents = participants.filter { entry ->
			entry.value is StudentModel && (entry.value as StudentModel).enabledState.value == true
		}
		if (myVideoGroups.isNotEmpty()) {
			// Ids with no uid are skipped. The local id is never added to groupEnabledStudents,
			// and setStudentEnabled skips the local uid.
			val validGroupParticipantIds = myVideoGroups[0].filter { uidParticipantMap.containsKey(it) }
			validGroupParticipantIds
				.forEach { participantId ->
					if (participantId != me) {
						groupEnabledStudents.add(participantId)
					}
					val participantUid = uidParticipantMap[participantId]
					val student = participants[participantUid] as ParticipantModel?
					if (student != null) {
						setStudentEnabled(student)
					}
				}
			val groupParticipantUids = myVideoGroups[0].map { uidParticipantMap[it] }.filterNotNull()
			// With groupEnabled false, setStudentDisabled does nothing, so the group's uids are
			// reported to the listener instead.
			if (!groupEnabled) {
				listener?.onGroupsAssigned(groupParticipantUids, true)
			}
			val enableStudentsId = myVideoGroups[0].mapNotNull { uidParticipantMap[it] }
			enableStudents.forEach { entry ->
				if (!enableStudentsId.contains(entry.key)) {
					val student = entry.value as ParticipantModel
					setStudentDisabled(student)
					student.participant?.id?.let { groupDisabledStudents.add(it) }
				}
			}
		} else {
			enableStudents.forEach { entry ->
				val student = entry.value as ParticipantModel
				setStudentDisabled(student)
				student.participant?.id?.let { groupDisabledStudents.add(it) }
			}
		}
	}

	/**
	 * Snapshots the local answering flag, mute value and uid, clears the flag, and posts a code by
	 * type: READ posts "4", GROUP posts "9", and any other type posts "0". Each student join
	 * during READ adds another snapshot.
	 */
	private fun giveAnswer() {
		val didAnswering = KeyValueStore().also {
			it.put("isAnswering", selfView?.isAnswering)
			it.put("muteState", selfView?.userModel?.audioMuteState?.value as String?)
			it.put("uid", selfView?.userModel?.uid)
		}
		if (selfView?.isAnswering == true) {
			selfView?.isAnswering = false
		}

		selfView?.userModel?.run {
			this.audioMuteState?.postValue(
				when (this@AIGEFrame.type) {
					AIGEType.READ -> "4"
					AIGEType.GROUP -> "9"
					else -> "0"
				},
			)
		}
		answeringStates.add(didAnswering)
	}

	/**
	 * Reverses startGroup for each mode. With groupEnabled, the recorded disabled students are
	 * enabled again; otherwise the recorded enabled ones are disabled and an empty assignment is
	 * reported. Ids with no uid are skipped.
	 */
	private fun stopGroup() {
		LogUtil.debug(this, "GROUP end")
		type = AIGEType.UNKNOW
		if (groupEnabled) {
			groupDisabledStudents.forEach { participantId ->
				uidParticipantMap[participantId]?.let { uid ->
					listener?.setStudentEnabled(uid, true)
				}
			}
		} else {
			groupEnabledStudents.forEach { participantId ->
				uidParticipantMap[participantId]?.let { uid ->
					listener?.setStudentEnabled(uid, false)
				}
			}
			listener?.onGroupsAssigned(arrayListOf(), false)
		}
		groupEnabledStudents.clear()
		groupDisabledStudents.clear()
	}

	private fun stopAnswering() {
		type = AIGEType.UNKNOW
		// Only the earliest snapshot for the current uid is applied, since later ones were taken
		// after the override. All snapshots are then dropped.
		val didAnsweringState = answeringStates.filter { it.get("uid") == selfView?.userModel?.uid }
		didAnsweringState.firstOrNull()?.let { state ->
			state.get("isAnswering")?.let {
				selfView?.isAnswering = it as Boolean
			}
			state.get("muteState")?.let {
				selfView?.userModel?.audioMuteState?.postValue(it as String)
			}
		}
		answeringStates.clear()
	}

	// 结束当前进行中的朗读或分组
	private fun stopCurrentInteraction() {
		// GROUP also restores the answer snapshot, because onBeginGroup takes one right after
		// startGroup.
		when (type) {
			AIGEType.READ -> {
				stopAnswering()
			}

			AIGEType.GROUP -> {
				stopGroup()
				stopAnswering()
			}

			else -> {}
		}
		type = AIGEType.UNKNOW
	}

	/**
	 * Never toggles the local user's own uid.
	 */
	private fun setStudentEnabled(student: ParticipantModel) {
		if (student.uid != selfView?.userModel?.uid) {
			listener?.setStudentEnabled(student.uid, true)
		}
	}

	/**
	 * Does nothing unless groupEnabled is true.
	 */
	private fun setStudentDisabled(student: ParticipantModel) {
		if (groupEnabled) {
			listener?.setStudentEnabled(student.uid, false)
		}
	}

	override fun onStudentLeft(uid: String) {
	}

	override fun onStudentJoined(uid: String) = onStudentJoin(uid)

	override fun onStudentOffline(uid: String) = onStudentLeft(uid)

	/**
	 * During GROUP, a joining student already in groupEnabledStudents is enabled again, and anyone
	 * else is recorded and disabled so that stopGroup can reverse it. During READ, a join posts
	 * the read code again and adds one more snapshot.
	 */
	override fun onStudentJoin(uid: String) {
		LogUtil.debug(this, "student join")
		val student = participants[uid] as ParticipantModel?
		student?.let { participants ->
			when (type) {
				AIGEType.GROUP -> {
					val participantId = participants.pid
					if (groupEnabledStudents.contains(participantId)) {
						setStudentEnabled(participants)
					} else {
						groupDisabledStudents.add(participantId)
						setStudentDisabled(participants)
					}
				}

				AIGEType.READ -> {
					giveAnswer()
				}

				else -> {}
			}
		}
	}

	/**
	 * Null input is parsed as "{}", and unparsable input also gives an empty object, so callers
	 * fall back to their own defaults.
	 */
	private fun parseJson(str: String?): JSONObject {
		return try {
			JSONObject(str ?: "{}") // 空值时返回空对象
		} catch (e: Exception) {
			e.printStackTrace()
			JSONObject() // 解析失败时返回空JSONObject
		}
	}

	override val params: Map<String, MessageListener> get() {
		return eventMap
	}

	enum class AIGEType { CHOICE, READ, GROUP, UNKNOW }

	interface AigeView {
		fun onGroupStarted()
		fun setStudentEnabled(uid: String, enabled: Boolean)
		fun onGroupsAssigned(uids: List<String?>, groupEnabled: Boolean)
		fun onVisibilityChanged(visible: Boolean)
	}
}
