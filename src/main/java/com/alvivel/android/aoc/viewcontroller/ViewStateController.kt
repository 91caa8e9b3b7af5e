/*
 * Extends the video stream base with five more LiveData fields of a UserModel: online, active,
 * star count, at-wall and voice, each routed through its own observer to an overridable hook.
 * Observers are added in onBindView after the base registers its stream observer, and removed in
 * onRelease after the base removes its own, so both sets start and stop together. Only
 * onVoiceChanged is abstract; the other hooks just log by default, and the star animation methods
 * are empty for subclasses to fill.
 */
package com.alvivel.android.aoc.viewcontroller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.alvivel.android.aoc.model.UserModel
import logging.LogUtil

/**
 * 监听用户在线、活跃、星星数、上墙和声音状态
 */
abstract class ViewStateController(
    owner: LifecycleOwner,
    context: Context,
    userModel: UserModel
) : BaseVideoStreamController(owner, context, userModel) {

    /**
     * Each observer is kept in a field so that the same instance can be passed to removeObserver
     * in onRelease; a fresh lambda there would remove nothing.
     */
    private val onLineObserver = Observer<Boolean> { onLine: Boolean -> onLineChanged(onLine) }
    private val activeObserver = Observer<Boolean> { active: Boolean ->
        LogUtil.debug(this@ViewStateController, "onActiveChange:active$active")
        onActiveChanged(active)
    }
    private val starCountObserver = Observer<Int> { count: Int ->
        LogUtil.debug(this@ViewStateController, "onStarCountChange:count$count")
        onStarCountChanged(count)
    }
    private val atWallObserver = Observer<Boolean> { atWall: Boolean ->
        LogUtil.debug(this@ViewStateController, "onAtWallChange:atWall:$atWall")
        onAtWallChanged(atWall)
    }
    private val voiceObserver = Observer<Boolean> { voice: Boolean -> onVoiceChanged(voice) }

    protected open fun onLineChanged(onLine: Boolean) {
        LogUtil.debug(this@ViewStateController, "onLineChange onLine:$onLine")
    }

    protected open fun onActiveChanged(active: Boolean) {
        LogUtil.debug(this@ViewStateController, "onActiveChange active:$active")
    }

    protected abstract fun onVoiceChanged(voice: Boolean)
    protected open fun onAtWallChanged(atWall: Boolean) {
        LogUtil.debug(this@ViewStateController, "onAtWallChange atWall:$atWall")
    }

    protected open fun onStarCountChanged(count: Int) {
        LogUtil.debug(this@ViewStateController, "onStarCountChange count:$count")
    }

    open fun playStarAnimation(
        animation: String,
        viewContainer: ViewGroup?,
        starCount: Int,
        awardStarCount: Int
    ) {
    }

    /**
     * The defaults let callers write star() with no container and a state of 45.
     */
    open fun star(viewContainer: ViewGroup? = null, state: Int = 45) {}

    protected open fun onStarAnimationEnd(group: ViewGroup?, index: Int) {}

    protected override fun onBindView(view: View) {
        // The casts cannot fail because the constructor only accepts a UserModel. Observing with
        // owner means a hook also runs with a field's current value, if it holds one, once the
        // owner is active, not only on later changes.
        super.onBindView(view)
        (userModel as UserModel).online.observe(owner, onLineObserver)
        (userModel as UserModel).active.observe(owner, activeObserver)
        (userModel as UserModel).starCount.observe(owner, starCountObserver)
        (userModel as UserModel).atWall.observe(owner, atWallObserver)
        (userModel as UserModel).voice.observe(owner, voiceObserver)
    }

    protected override fun onRelease() {
        super.onRelease()
        (userModel as UserModel).online.removeObserver(onLineObserver)
        (userModel as UserModel).active.removeObserver(activeObserver)
        (userModel as UserModel).starCount.removeObserver(starCountObserver)
        (userModel as UserModel).atWall.removeObserver(atWallObserver)
        (userModel as UserModel).voice.removeObserver(voiceObserver)
    }
}
