/*
 * Shows one custom task to a student. onCreate injects the task id from the launching intent,
 * wires the view listeners, then fetches the task through the API service and binds it. Binding
 * splits on whether a task result exists. Unanswered tasks show the task content and a start
 * button whose label and visibility depend on the end time and the delay flag. Answered tasks show
 * a folded task detail, the student's answer and, when present, the teacher's mark. A successful
 * return from the answer screen reloads the task and makes back navigation report RESULT_OK to the
 * caller.
 */
package com.alvivel.android.student.customtask

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alvivel.android.commonlib.activity.VideoPlayActivity
import com.alvivel.android.library.helper.ApiError
import com.alvivel.android.student.activity.PhotoPreviewActivity
import com.alvivel.android.student.customtask.view.TaskDetailFolderView
import com.alvivel.android.student.customtask.view.VideoImageGridLayout
import com.alvivel.android.student.customtask.view.VoiceView
import com.alvivel.android.student.helper.ApiServiceFactory
import com.alvivel.android.student.model.CustomTask
import com.alvivel.android.student.model.PictureRes
import com.alvivel.android.student.model.VideoRes
import com.alvivel.android.commonlib.R as CommonR
import com.alvivel.android.dubbing.R as DubbingR
import com.anyang.android.student.R
import com.bumptech.glide.Glide
import app.databinding.CustomTaskDetailBinding
import app.page.ViewBindingActivity
import subscriber.ActionSubscriber
import util.DateUtils2
import common.LoadingTransformer
import common.ToastUtil
import ui.ViewUtils
import config.AppConfig
import kotlin.math.max

@Route(path = "/customtask/item")
class CustomTaskDetailActivity : ViewBindingActivity<CustomTaskDetailBinding>(), View.OnClickListener,
    TaskDetailFolderView.OnStatusChangeListener, VideoImageGridLayout.OnVideoClickListener,
    VideoImageGridLayout.OnPhotoClickListener {

    // Filled in by CustomTaskDetailActivity$$ARouter$$Autowired from the "entityId" extra.
    @JvmField
    var customTaskId: String? = null

    /**
     * Last task returned by the server; it is null until the first load completes, so every reader
     * goes through safe calls.
     */
    private var customTask: CustomTask? = null

    /**
     * Request code for the answer screen; onActivityResult reloads only for this code together
     * with RESULT_OK.
     */
    private val REQ_CODE_CUSTOM_TASK_ANSWER = 91

    /**
     * Set once the answer screen returns RESULT_OK; onBackPressed then passes RESULT_OK back to
     * the caller.
     */
    private var resultSubmitted = false

    /**
     * Each call refetches the task with a loading indicator and rebinds every section; it runs
     * from onCreate and again after an answer is submitted.
     */
    private fun loadCustomTask() {
        ApiServiceFactory.getApiService().getCustomTaskById(customTaskId)
            .compose(LoadingTransformer.create(this, true, false))
            .subscribe(object : ActionSubscriber<CustomTask>(this) {
                override fun onError(error: ApiError?) {
                    // A not-found code means the task no longer exists, so a toast is shown and
                    // the screen closes instead of using the default error handling.
                    if ("global.not_found" == error?.code) {
                        ToastUtil.showToast(getString(R.string.homework_not_found))
                        finish()
                    } else {
                        super.onError(error)
                    }
                }

                override fun onNext(result: CustomTask) {
                    bindCustomTask(result)
                }

                // Stores the result on the activity first, because the other methods here read
                // customTask rather than this argument.
                fun bindCustomTask(result: CustomTask) {
                    this@CustomTaskDetailActivity.customTask = result
                    binding.taskTitle.text = customTask?.taskDetail?.name
                    val dateFormat = resources.getString(DubbingR.string.MM_dd_HH_mm_format)
                    // With no end time the label is cleared, so a reload never leaves an older
                    // value showing.
                    customTask?.taskDetail?.endTime?.let {
                        binding.taskEndTime.text = getString(
                            R.string.custom_task_end_time,
                            DateUtils2.formatDate(customTask?.taskDetail?.endTime, dateFormat)
                        )
                    } ?: run {
                        binding.taskEndTime.text = null
                    }

                    // The not-allowed-to-delay notice shows unless allowDelay is exactly true, so
                    // a null flag counts as not allowed.
                    val isAllowDelay = customTask?.taskDetail?.allowDelay == true
                    if (isAllowDelay) {
                        binding.taskNotAllowDelay.visibility = View.GONE
                    } else {
                        binding.taskNotAllowDelay.visibility = View.VISIBLE
                    }

                    // The teacher avatar falls back to the unknown portrait while loading and on
                    // failure.
                    Glide.with(binding.assignTeacherAvatar)
                        .load(customTask?.getTeacherAvatarUrl())
                        .placeholder(CommonR.drawable.portrait_unknown)
                        .error(CommonR.drawable.portrait_unknown)
                        .into(binding.assignTeacherAvatar)
                    binding.assignTeacherName.text = customTask?.teacherName

                    // In the unanswered case the task content is shown expanded and the folder
                    // toggle is hidden.
                    if (customTask?.taskResult == null) { // unanswered
                        updateTaskDetailViews(true)
                        binding.taskDetailFolder.visibility = View.GONE
                        binding.myAnswer.visibility = View.GONE
                        binding.teacherMark.visibility = View.GONE
                        binding.answerAction.visibility = View.VISIBLE

                        // A task with no end time never counts as ended. For example, an end time
                        // one minute in the past parses to millis below currentTimeMillis, so
                        // ended is true.
                        val ended = if (customTask?.taskDetail?.endTime != null) {
                            AppConfig.parse(customTask?.taskDetail?.endTime).millis <= System.currentTimeMillis()
                        } else {
                            false
                        }
                        // After the deadline, allowDelay chooses between a delayed-start button
                        // and the expired notice; before the deadline the normal start button
                        // shows.
                        if (ended) {
                            val isAllowDelay = customTask?.taskDetail?.allowDelay == true
                            if (isAllowDelay) {
                                binding.btnStartAnswering.visibility = View.VISIBLE
                                binding.btnStartAnswering.text = getString(R.string.start_delayed_answering)
                                binding.taskExpired.visibility = View.GONE
                            } else {
                                binding.btnStartAnswering.visibility = View.GONE
                                binding.taskExpired.visibility = View.VISIBLE
                            }
                        } else {
                            binding.btnStartAnswering.visibility = View.VISIBLE
                            binding.btnStartAnswering.text = getString(R.string.start_answering)
                            binding.taskExpired.visibility = View.GONE
                        }
                    } else { // answered
                        // In the answered case the task detail starts collapsed inside the folder,
                        // whose toggle later reaches onStatusChanged.
                        binding.answerAction.visibility = View.GONE
                        updateTaskDetailViews(false)
                        binding.taskDetailFolder.visibility = View.VISIBLE
                        binding.taskDetailFolder.setDefaultExpand(false)
                        binding.myAnswer.visibility = View.VISIBLE
                        binding.myAnswer.setAnswer(customTask?.taskResult)
                        // The mark section needs mark details and a marked flag that is not false,
                        // so details with a null marked flag still show the mark.
                        if (customTask?.markDetail != null && customTask?.marked != false) {
                            binding.teacherMark.visibility = View.VISIBLE
                            binding.teacherMark.bindMarkResult(customTask?.markDetail)
                        } else {
                            binding.teacherMark.visibility = View.GONE
                        }
                    }
                }
            })
    }

    /**
     * Shows or hides the task text, media grid and first voice clip together; it is called with
     * true for unanswered tasks and with the folder state for answered ones.
     */
    private fun updateTaskDetailViews(expanded: Boolean) {
        binding.taskText.visibility = if (expanded) {
            // Text shows only when non-empty; null content counts as length 0.
            if (customTask?.taskDetail?.content?.length ?: 0 > 0) {
                View.VISIBLE.also {
                    binding.taskText.text = customTask?.taskDetail?.content
                }
            } else {
                View.GONE
            }
        } else {
            View.GONE
        }
        if (expanded) {
            // When expanded, the grid's own updateUI decides its visibility; only the collapsed
            // path hides it here.
            binding.taskImageGrid.updateUI(customTask?.taskDetail?.videos, customTask?.taskDetail?.photos)
        } else {
            binding.taskImageGrid.visibility = View.GONE
        }

        // Only the first voice clip is used; any further entries are ignored.
        val voicePath = customTask?.taskDetail?.voices?.firstOrNull()?.url
        binding.voiceContent.visibility = if (expanded && !TextUtils.isEmpty(voicePath)) {
            binding.voiceContent.setVoicePath(voicePath)
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun createViewBinding(): CustomTaskDetailBinding {
        return CustomTaskDetailBinding.inflate(layoutInflater)
    }

    /**
     * Runs before loadCustomTask in onCreate, so the views have their listeners and lifecycle
     * before any data arrives.
     */
    fun bindListeners() {
        binding.taskDetailFolder.setOnStatusChangeListener(this)
        binding.btnStartAnswering.setOnClickListener(this)
        binding.taskImageGrid.setPhotoClickListener(this)
        binding.taskImageGrid.setVideoClickListener(this)
        binding.myAnswer.setPhotoClickListener(this)
        binding.myAnswer.setVideoClickListener(this)

        // All three voice views share the activity lifecycle; when any one reports a pause, its
        // handler stops or pauses the other two.
        binding.voiceContent.setLifecycleRegistry(lifecycle)
        binding.voiceContent.setOnVoiceListener(object : VoiceView.VoiceListener {
            override fun onPlay(voiceView: VoiceView) {

            }

            override fun onVoicePause(voiceView: VoiceView) {
                binding.myAnswer.stopVoice()
                binding.teacherMark.stopVoice()
            }
        })
        binding.myAnswer.setLifecycleRegistry(lifecycle)
        binding.myAnswer.setOnVoiceListener(object : VoiceView.VoiceListener {
            override fun onPlay(voiceView: VoiceView) {

            }

            override fun onVoicePause(voiceView: VoiceView) {
                binding.voiceContent.pause()
                binding.teacherMark.stopVoice()
            }
        })
        binding.teacherMark.setLifecycleRegistry(lifecycle)
        binding.teacherMark.setOnVoiceListener(object : VoiceView.VoiceListener {
            override fun onPlay(voiceView: VoiceView) {

            }

            override fun onVoicePause(voiceView: VoiceView) {
                binding.myAnswer.stopVoice()
                binding.voiceContent.pause()
            }
        })
    }

    /**
     * Each folder toggle reruns updateTaskDetailViews with the new expanded state.
     */
    override fun onStatusChanged(view: TaskDetailFolderView, expanded: Boolean) {
        updateTaskDetailViews(expanded)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful answer submission triggers the reload; every other result goes to the
        // default handling.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_CUSTOM_TASK_ANSWER) {
            resultSubmitted = true
            // load task detail
            loadCustomTask()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back always finishes; RESULT_OK is set only if an answer was submitted during this visit.
     */
    override fun onBackPressed() {
        if (resultSubmitted) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    override fun onClick(v: View) {
        ViewUtils.preventRepeatClick(v, 1000)
        val id = v.id
        when (id) {
            R.id.btn_start_answering -> {
                // customTaskId is non-empty here, because onCreate finishes early when it is
                // empty.
                CustomTaskAnswerActivity.start(this, customTaskId!!, REQ_CODE_CUSTOM_TASK_ANSWER)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the empty check, since this is where customTaskId is filled
        // from the "entityId" extra.
        ARouter.getInstance().inject(this)
        setWhiteBackground()
        // A missing or empty id shows a toast, finishes and returns before any listeners or
        // network calls are set up.
        if (TextUtils.isEmpty(customTaskId)) {
            ToastUtil.showMessage(getString(R.string.custom_task_not_exist))
            finish()
            return
        }
        bindListeners()
        loadCustomTask()
    }

    override fun onPhotoClick(view: VideoImageGridLayout, res: PictureRes) {
        // The tapped grid's id chooses the list to preview: task photos or answer photos; any
        // other grid gives an empty list, so nothing opens.
        var photos = when (view.id) {
            R.id.task_image_grid -> {
                customTask?.taskDetail?.photos
            }
            R.id.answer_image_grid -> {
                customTask?.taskResult?.photos
            }
            else -> {
                mutableListOf()
            }
        }

        if (null != photos && photos.isNotEmpty()) {
            val previewUrlList = PhotoPreviewActivity.pathsToPreviewPhotos(
                PictureRes.convertPhotoListToUrlList(photos)
            )
            // indexOf returns -1 when the tapped photo is not in the list, so max clamps it to 0
            // and the preview starts at the first photo.
            val currentIndex = max(photos.indexOf(res), 0)
            PhotoPreviewActivity.launch(this, currentIndex, previewUrlList, true)
        }
    }

    override fun onVideoClick(view: VideoImageGridLayout, res: VideoRes) {
        // The list only decides whether playback opens; the player always receives the tapped
        // video's own url.
        val videos = when (view.id) {
            R.id.task_image_grid -> {
                customTask?.taskDetail?.videos
            }
            R.id.answer_image_grid -> {
                customTask?.taskResult?.videos
            }
            else -> {
                mutableListOf()
            }
        }

        if (null != videos && videos.isNotEmpty()) {
            navigator()
                .target(VideoPlayActivity::class.java)
                .putString("sourceUrl", res.url)
                .putBoolean("support_download", true)
                .start()
        }
    }
}
