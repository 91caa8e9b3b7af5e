/*
 * Shows a swipeable, full-screen gallery of PreviewPhoto items passed in the launching Intent, and
 * lets the user save the image on the current page when it is remote. onCreate reads the extras
 * into photos, enterPosition and supportSave, then binds the views and builds the pager. The
 * pager's page-change callback keeps currentPosition, the "n of total" indicator and the save
 * button's visibility in step. Saving downloads the current URI through Downloader, asking for
 * storage permission below Android 10, then hands the decoded bitmap to ImageUtil.saveBitmap. On
 * back the final position is returned as a result, and a started download is paused on destroy.
 */
package com.alvivel.android.student.activity

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import app.adapter.PreviewPhotoAdapter
import collection.CollectionUtils
import app.download.DownloadCallback
import app.download.DownloadTask
import app.download.Downloader
import app.page.PullRefreshActivity
import common.FileUtil
import app.util.ImageUtil
import common.ToastUtil

import com.alvivel.android.rxpermissions.RxPermissions
import com.alvivel.android.student.model.PreviewPhoto
import com.anyang.android.student.R
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zhpan.bannerview.BannerViewPager

import java.util.ArrayList
import java.util.Locale

class PhotoPreviewActivity : PullRefreshActivity() {
    private var viewPager: BannerViewPager<PreviewPhoto>? = null
    private var saveView: TextView? = null
    private var indicatorView: TextView? = null
    /**
     * Index read from the Intent; it sets the page first shown and, compared with currentPosition,
     * decides whether onBackPressed returns a result.
     */
    private var enterPosition = 0
    private var currentPosition = 0
    /**
     * Defaults to false when the extra is absent, as with startWithTransition, which never sets
     * it, so the save button stays hidden on that path.
     */
    private var supportSave = false
    /**
     * -1 means no download has been started; onDestroy only pauses ids above zero.
     */
    private var downloadTaskId = -1
    private val photos = ArrayList<PreviewPhoto>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clearWindowBackground()
        hideActionBar()

        setContentView(R.layout.activity_gallery)

        // Order matters: the extras must fill photos, enterPosition and supportSave, and the views
        // must be found, before updateIndicator builds the pager from them.
        readIntentExtras()
        bindPageViews()
        updateIndicator()
    }

    private fun bindPageViews() {
        viewPager = findViewById(R.id.view_pager)
        indicatorView = findViewById(R.id.gallery_indicator)

        saveView = findViewById(R.id.gallery_save)
        saveView?.setOnClickListener { v -> onSaveClicked(v) }
    }

    private fun updateIndicator() {
        // The pager is created even for an empty list; only the indicator and save button are
        // skipped then.
        setupPager(photos)
        if (CollectionUtils.isEmpty(photos)) {
            return
        }
        // For example, enterPosition 0 with 5 photos passes "1" and "5" to the dash_place_holder
        // format.
        indicatorView?.text = getString(R.string.dash_place_holder, (enterPosition + 1).toString(), photos.size.toString())
        // Requires enterPosition to be a valid index into photos.
        val url = photos[enterPosition].photoUri.toString()
        saveView?.visibility = if (supportSave && isHttpUrl(url)) View.VISIBLE else View.INVISIBLE
    }

    private fun setupPager(photoList: ArrayList<PreviewPhoto>?) {
        val adapter = PreviewPhotoAdapter()
        adapter.setOnBackClickListener { view -> onBackClicked(view) }
        viewPager?.setAutoPlay(false)?.setCanLoop(false)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition = position
                // A missing item or URI becomes the string "null" through the nullable toString,
                // which isHttpUrl rejects, so the save button is hidden.
                val uriStr = viewPager?.data?.get(position)?.photoUri.toString()
                saveView?.visibility = if (supportSave && isHttpUrl(uriStr)) View.VISIBLE else View.INVISIBLE
                indicatorView?.text = getString(
                    R.string.dash_place_holder, (currentPosition + 1).toString(), photoList?.size.toString()
                )
            }
        })?.setAdapter(adapter)?.create(photoList)
        // Jumps straight to the entry page without a smooth-scroll animation.
        viewPager?.setCurrentItem(enterPosition, false)
    }

    private fun readIntentExtras() {
        enterPosition = intent.getIntExtra(SELECTED_POSITION, 0)
        supportSave = intent.getBooleanExtra(SUPPORT_SAVE, false)
        // A missing list extra leaves photos empty rather than failing.
        val titles = intent.getParcelableArrayListExtra<PreviewPhoto>(IMAGES_LIST)
        if (titles != null) {
            photos.addAll(titles)
        }
    }

    private fun onSaveClicked(view: View) {
        val data = viewPager?.data
        // Guards against saving when the pager holds no data.
        if (CollectionUtils.isEmpty(data)) {
            return
        }
        // currentPosition is updated only by onPageSelected, so it names the page the pager last
        // reported.
        val path = data?.get(currentPosition)?.photoUri
        handDownload(path.toString())
    }

    private fun handDownload(path: String) {
        // Writing to shared storage needs the runtime permission only before Android 10
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadImage(path)
        } else {
            val rxPermissions = RxPermissions(this)
            // The error handler is empty, so a failing permission request is ignored silently;
            // only an explicit denial shows a toast.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({ granted ->
                    if (granted) {
                        downloadImage(path)
                    } else {
                        ToastUtil.showError(getString(com.alvivel.android.dubbing.R.string.no_storage_permission))
                    }
                }, {})
        }
    }

    private fun downloadImage(path: String) {
        // Downloads go into the app's "task" directory before the bitmap is passed on for saving.
        val dir = FileUtil.getDirectory(this, "task").absolutePath
        downloadTaskId = Downloader.getInstance()
            .create(path)
            .setPath(dir, true)
            .setListener(object : DownloadCallback() {
                override fun onPending(
                    task: DownloadTask?,
                    totalBytesCount: Int,
                    currentBytesCount: Int
                ) {
                    // Shown once the download is queued, as feedback that saving has begun.
                    ToastUtil.showInfo(getString(com.alvivel.android.dubbing.R.string.downloading))
                }

                override fun onPaused(task: DownloadTask?, percent: Int, speed: Int) {}
                override fun onError(task: DownloadTask?, cause: Throwable?) {
                    ToastUtil.showError(getString(com.alvivel.android.dubbing.R.string.dubbing_work_save_failed))
                }

                override fun onProgress(
                    task: DownloadTask?,
                    totalBytesCount: Int,
                    downloadedBytesCount: Int
                ) {

                }

                override fun onWarn(task: DownloadTask?) {

                }

                override fun onCompleted(task: DownloadTask?) {
                    // Decodes the downloaded file from the task's file path; a null task gives a
                    // null path here.
                    val bitmap = BitmapFactory.decodeFile(task?.filePath)
                    ImageUtil.saveBitmap(
                        this@PhotoPreviewActivity,
                        bitmap
                    )
                    ToastUtil.showSuccess(getString(com.alvivel.android.dubbing.R.string.saved_picture_success))
                }
            }).start()
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        // The result is only set when the user moved away from the entry page; otherwise the
        // caller gets the activity's default result, RESULT_CANCELED.
        if (enterPosition != currentPosition) {
            val data = Intent()
            data.putExtra(CURRENT_POSITION, currentPosition)
            setResult(Activity.RESULT_OK, data)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Pauses rather than leaving the download running after the screen is gone.
        if (downloadTaskId > 0) {
            Downloader.getInstance().pause(downloadTaskId)
        }
        super.onDestroy()
    }

    // Only remote images can be saved
    private fun isHttpUrl(path: String?): Boolean {
        return !TextUtils.isEmpty(path) && path!!.lowercase(Locale.ROOT).startsWith("http")
    }

    companion object {
        private const val SELECTED_POSITION = "selected_position"
        private const val IMAGES_LIST = "images_list"
        private const val CURRENT_POSITION = "current_position"
        private const val SUPPORT_SAVE = "support_save"
        /**
         * Starts the gallery through the activity's intent builder without a transition, and is
         * the path that can enable saving.
         */
        fun launch(
            activity: PullRefreshActivity,
            selectedPosition: Int,
            picPaths: ArrayList<PreviewPhoto>,
            support_save: Boolean
        ) {
            activity.intentBuilder()
                .target(PhotoPreviewActivity::class.java)
                .extra(SELECTED_POSITION, selectedPosition)
                .extra(IMAGES_LIST, picPaths)
                .extra(SUPPORT_SAVE, support_save).go()
        }

        @JvmStatic
        fun toPreviewPhotos(photoList: List<Photo>): ArrayList<PreviewPhoto> {
            val previewPhotos = ArrayList<PreviewPhoto>()
            for (item in photoList) {
                previewPhotos.add(PreviewPhoto().setPhotoUri(item.uri))
            }
            return previewPhotos
        }

        @JvmStatic
        fun startWithTransition(
            activity: PullRefreshActivity,
            ivPuzzle: View?,
            selectedPosition: Int,
            photoList: ArrayList<PreviewPhoto>
        ) {
            // Unlike launch, this path never sets SUPPORT_SAVE, so readIntentExtras falls back to
            // false.
            val intent = Intent(activity, PhotoPreviewActivity::class.java)
            intent.putParcelableArrayListExtra(IMAGES_LIST, photoList)
            intent.putExtra(SELECTED_POSITION, selectedPosition)
            // The shared element name comes from gallery_share_element, so the target layout needs
            // a view with the same transition name for the animation to match.
            val options =
                ActivityOptions.makeSceneTransitionAnimation(
                    activity,
                    ivPuzzle,
                    activity.getString(R.string.gallery_share_element)
                ).toBundle()
            activity.startActivity(intent, options)
        }

        @JvmStatic
        fun launchPreview(
            activity: PullRefreshActivity,
            view: View?,
            selectedPosition: Int,
            photoList: List<PreviewPhoto>
        ) {
            // Copies the list into an ArrayList, because putParcelableArrayListExtra only accepts
            // an ArrayList.
            startWithTransition(activity, view, selectedPosition, ArrayList(photoList))
        }

        @JvmStatic
        fun pathsToPreviewPhotos(photoList: List<String>): ArrayList<PreviewPhoto> {
            val previewPhotos = ArrayList<PreviewPhoto>()
            for (item in photoList) {
                // Each string is parsed with Uri.parse, so http URLs and local paths both become
                // URIs; only the http ones can later be saved.
                previewPhotos.add(PreviewPhoto().setPhotoUri(Uri.parse(item)))
            }
            return previewPhotos
        }
    }
}
