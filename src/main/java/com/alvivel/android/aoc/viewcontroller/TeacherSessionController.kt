/*
 * Controls one teacher video tile and moves its video view between the tile's own render container
 * and an outside container. The online and cameraOff LiveData drive the avatar image, the
 * camera-off holder and whether video is attached. Attaching requires active, online and
 * streamJoined to be true and a container set through setContainer. active(false), turning the
 * camera off, or going offline while active put the video back into the tile's render container.
 * Observers are registered in onBindView and removed in onRelease, and viewBinding exists only
 * after onViewInflated.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.alvivel.android.aoc.R
import com.alvivel.android.aoc.model.ParticipantModel
import app.ui.binding.CameraVideoItemBinding
import app.classroom.ui.setGone
import app.classroom.ui.show
import logging.LogUtil

class TeacherSessionController(owner: LifecycleOwner, context: Context, userModel: ParticipantModel) :
    BaseVideoStreamController(owner, context, userModel) {

    private lateinit var viewBinding: CameraVideoItemBinding

    private var videoInHolder = false
    private var active = false
    private var container: ViewGroup? = null
    private var ready = true

    /**
     * These are held as fields so onRelease removes the same instances that onBindView registered.
     */
    private val cameraOffObserver = Observer<Boolean> { cameraOffChange(userModel, it) }
    private val onlineObserver = Observer<Boolean> { onLineChange(userModel, it) }

    companion object Factory {
        fun create(owner: LifecycleOwner, context: Context, userModel: ParticipantModel): TeacherSessionController {
            return TeacherSessionController(owner, context, userModel)
        }
    }

    private fun cameraOffChange(userModel: ParticipantModel, cameraOff: Boolean) {
        LogUtil.log(this@TeacherSessionController, "cameraOffChange cameraOff:$cameraOff")
        // The holder shows only when the camera is off and online is true. A null online value
        // counts as offline.
        if (cameraOff && userModel.online.value == true) {
            viewBinding.cameraOffHolder.show()
        } else {
            viewBinding.cameraOffHolder.setGone()
        }
        // When the tile is inactive only the holder changes, and the video stays where it is.
        if (active) {
            if (cameraOff) {
                recoverVideoView()
            } else {
                attachVideoIfVisible()
            }
        }
    }

    private fun attachVideoView(
        parent: ViewGroup,
        videoLayoutParams: ViewGroup.LayoutParams
    ) {
        this.videoInHolder = true
        // Clears the outside container so only this video view ends up in it.
        parent.removeAllViews()
        parent.show()
        val videoView = videoView
        if (videoView != null) {
            if (videoView is SurfaceView) {
                videoView.setZOrderMediaOverlay(true)
            }
            parent.show()
            parent.removeAllViews()
            var parentParent = parent.parent
            // Only when the container's parent is a ConstraintLayout: the constraints of
            // userContainerViewOnMv are cleared and reconnected to screenContainerView using the
            // same side id at both ends. The avatar then switches to the camera-on image.
            if (parentParent is ConstraintLayout) {
                val constraintSet: ConstraintSet = ConstraintSet()
                val layout: ConstraintLayout = parentParent
                constraintSet.clone(layout)
                val id = R.id.userContainerViewOnMv
                constraintSet.clear(id)
                val screenContainerView: Int = R.id.screenContainerView
                constraintSet.connect(id, 6, screenContainerView, 6)
                constraintSet.connect(id, 3, screenContainerView, 3)
                constraintSet.connect(id, 7, screenContainerView, 7)
                constraintSet.connect(id, 4, screenContainerView, 4)

                constraintSet.applyTo(layout)
                viewBinding.backView.setImageResource(R.drawable.aoc_teacher_camera_on)
            }
            // A view can have only one parent, so it is detached from its current parent before
            // being added here.
            if (videoView.parent != null) {
                (videoView.parent as ViewGroup).removeView(videoView)
            }
            if (parent.indexOfChild(videoView) == -1) {
                parent.addView(videoView, videoLayoutParams)
            }
        }
    }

    private fun attachVideoIfVisible() {
        if (active && userModel.online.value == true && userModel.streamJoined.value == true) {
            container?.let { attachVideoView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        }
    }

    private fun recoverVideoView() {
        LogUtil.log(this@TeacherSessionController, "recoverVideoView")
        this.videoInHolder = false

        // revert the surface view overlay
        container?.let {container ->
            container.removeAllViews()
            container.setGone()
        }

        // revert the video view
        videoView?.let { videoView ->
            if (videoView.parent != null) {
                (videoView.parent as ViewGroup).removeView(videoView)
            }

            // With a null videoContainer the comparison is false and nothing is added. Otherwise
            // the view returns with the container's default layout params.
            if (videoContainer?.indexOfChild(videoView) == -1) {
                videoContainer?.addView(videoView)
            }
        }
    }

    private fun onLineChange(userModel: ParticipantModel, onLine: Boolean) {
        LogUtil.log(this@TeacherSessionController, "onLineChange onLine:$onLine")
        // Going online shows the online avatar and injects the video only if the stream has
        // already joined. Going offline restores the video only when active, and always hides the
        // camera-off holder.
        if (onLine) {
            viewBinding.backView.setImageResource(R.drawable.aoc_bg_teacher_online)
            if (userModel.streamJoined.value == true) {
                injectVideoView(true)
            }
        } else {
            viewBinding.backView.setImageResource(R.drawable.aoc_bg_man_normal)
            if (active) {
                recoverVideoView()
            }
            viewBinding.cameraOffHolder.setGone()
        }
    }

    override fun onTimerActive() {
        attachVideoIfVisible()
    }

    override val videoContainer: ViewGroup? get() {
        return viewBinding.videoViewRenderContainer
    }

    override fun onStreamJoin(joined: Boolean) {
        // Injection needs both online and joined. attachVideoIfVisible then moves the video to the
        // outside container if the tile is active.
        injectVideoView(userModel.online.value == true && joined)
        attachVideoIfVisible()
    }

    override val isVideoAllowed: Boolean get() {
        // This is false exactly while the controller is active.
        return !active
    }

    fun setAvatarVisible(visible: Boolean) {
        // Guards against calls made before onViewInflated has created the binding.
        if (::viewBinding.isInitialized) {
            viewBinding.backView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setContainer(container: ViewGroup?) {
        this.container = container
    }

    fun active(active: Boolean) {
        this.active = active
        if (active) {
            attachVideoIfVisible()
        } else {
            // recoverVideoView runs on every deactivation, even when no video was attached.
            recoverVideoView()
        }
    }

    override val isUseSurfaceOverlay: Boolean get() {
        return true
    }

    override fun onViewInflated(view: View) {
        viewBinding = CameraVideoItemBinding.bind(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.aoc_layout_teacher_session
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        // LiveData passes an existing value to a new observer once the owner is started, so both
        // handlers run for the current state.
        userModel.online.observe(owner, onlineObserver)
        userModel.cameraOff.observe(owner, cameraOffObserver)
        viewBinding.backView.setImageResource(R.drawable.aoc_bg_man_normal)
        viewBinding.titleLabel.text = userModel.name
    }

    override fun onRelease() {
        super.onRelease()
        userModel.cameraOff.removeObserver(cameraOffObserver)
        userModel.online.removeObserver(onlineObserver)
    }
}
