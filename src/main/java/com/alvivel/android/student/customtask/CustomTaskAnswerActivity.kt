/*
 * Builds a student's answer to a custom task from text, one recorded voice clip, pictures and a
 * single video, uploads each media file and then submits the answer. Picked pictures are
 * compressed into picturePaths, a picked video is used as is or scaled down with FFmpeg and gets a
 * saved JPEG cover, and the voice path comes from the record dialog. Publishing uploads all media
 * at once: each upload first asks the API for an upload URL and an access URL, writes the access
 * URL into mTaskAnswer, then sends the file, and only when every upload completes does
 * submitAnswer post the answer. The media lists of mTaskAnswer are cleared before each publish
 * attempt and again on cancel or error. One shared progress dialog holds the current disposable,
 * so its button cancels either the video compression or the upload.
 */
package com.alvivel.android.student.customtask

import adapter.PhotoAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import collection.CollectionUtils
import com.alvivel.android.alo7dialog.Alo7Dialog
import com.alvivel.android.commonlib.activity.VideoPlayActivity
import com.alvivel.android.dubbing.R as DubbingR
import com.alvivel.android.library.helper.ApiError
import com.alvivel.android.library.model.BaseJsonResponse
import com.alvivel.android.library.view.recyclerview.SpaceItemDecoration
import com.alvivel.android.rxpermissions.RxPermissions as PermissionRequester
import com.alvivel.android.student.App
import com.alvivel.android.student.activity.PhotoPreviewActivity
import com.alvivel.android.student.customtask.dialog.VoiceRecordDialog
import com.alvivel.android.student.helper.ApiServiceFactory
import com.alvivel.android.student.model.CustomTask
import com.alvivel.android.student.model.PictureRes
import com.alvivel.android.student.model.VideoRes
import com.alvivel.android.student.model.VoiceRes
import com.alvivel.android.student.util.GlideImageLoader
import com.anyang.android.student.R
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.trello.rxlifecycle3.android.ActivityEvent
import app.databinding.CustomTaskAnswerBinding
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt
import app.page.PullRefreshActivity
import app.page.ViewBindingActivity
import callback.RequestCallback
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import app.upload.S3Uploader
import utils.BitmapUtil
import common.LoadingTransformer
import utils.StorageUtil
import common.ToastUtil
import utils.VideoUtil

/**
 * Implements PhotoAdapter.Listener so taps and removals in the photo strip come back to
 * onItemClick and onItemRemove.
 */
class CustomTaskAnswerActivity : ViewBindingActivity<CustomTaskAnswerBinding>(), PhotoAdapter.Listener {

    /**
     * Paths of the compressed picture files; these, not the originals, are uploaded. Filled
     * asynchronously by compressPictureFile.
     */
    private val picturePaths = ArrayList<String>()
    /**
     * Maps a compressed file path to the source path it was made from, so onItemRemove can find
     * the compressed file of a removed picture.
     */
    private val compressedSourcePaths = HashMap<String, String>()
    /**
     * Assigned by initPictureList during onCreate; every handler that reads it runs after that.
     */
    private lateinit var mAdapter: PhotoAdapter

    /**
     * Set by the record dialog and reset to null when the voice view is closed.
     */
    private var voicePath: String? = null
    /**
     * Either the picked video's own path or the transcoded output; videoPath and coverPath are
     * cleared together by clearVideoPaths.
     */
    private var videoPath: String? = null
    private var coverPath: String? = null

    /**
     * Sent by submitAnswer; its photo, voice and video lists are filled as uploads receive their
     * access URLs.
     */
    private lateinit var mTaskAnswer: CustomTask.Answer

    /**
     * Created on first use by showProgressDialog and reused for both video compression and upload
     * progress.
     */
    private var loadingDialog: Alo7Dialog? = null

    override fun createViewBinding(): CustomTaskAnswerBinding {
        return CustomTaskAnswerBinding.inflate(layoutInflater)
    }

    /**
     * Refreshes the length counter on every edit, counting the untrimmed text including spaces.
     */
    private val contentLengthWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            binding.tvContentLength.text = getString(R.string.custom_homework_content_length, s.length)
        }

        override fun afterTextChanged(s: Editable) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteBackground()

        // The task id comes from the "entity_id" extra that start() puts on the route.
        mTaskAnswer = CustomTask.Answer()
        mTaskAnswer.customTaskId = intent.getStringExtra("entity_id")
        // Formats the counter from whatever text the content field holds at creation.
        binding.tvContentLength.text = getString(R.string.custom_homework_content_length, binding.etContent.text.toString().length)
        binding.btnAudio.setOnClickListener { requestAudioRecord() }
        binding.btnPicture.setOnClickListener { choosePicture() }
        binding.btnPublish.setOnClickListener { uploadAnswer() }
        binding.btnVideo.setOnClickListener { selectVideo() }
        // The close listener frees the record button again, which showVoiceRecordDialog disabled,
        // so only one voice clip exists at a time.
        binding.voiceView.setVoiceCloseState(true)
        binding.voiceView.setOnVoiceCloseListener {
            voicePath = null
            binding.btnAudio.isEnabled = true
        }
        binding.etContent.addTextChangedListener(contentLengthWatcher)
        initPictureList()
    }

    @SuppressLint("CheckResult")
    private fun requestAudioRecord() {
        // A granted permission opens the record dialog; a denial or an error from the request
        // shows the same toast.
        val flowable =
            PermissionRequester(this).request(Manifest.permission.RECORD_AUDIO)
        flowable.subscribe(
            { t: Boolean ->
                if (t) {
                    showVoiceRecordDialog()
                } else {
                    ToastUtil.showError(getString(R.string.permission_denied))
                }
            },
            { ToastUtil.showError(getString(R.string.permission_denied)) }
        )
    }

    @SuppressLint("CheckResult")
    private fun selectVideo() {
        // Android 13 and later split media access into image and video permissions; older versions
        // use READ_EXTERNAL_STORAGE.
        val permissions: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
        // Bound to DESTROY, so a permission result arriving after the activity is destroyed is
        // dropped.
        val flowable = PermissionRequester(this).request(*permissions).compose(bindUntilEvent(ActivityEvent.DESTROY))
        flowable.subscribe(
            { t: Boolean ->
                if (t) {
                    val selection = mAdapter.selection!!
                    // The count is 1 minus the current video count, so with a video already
                    // present the album allows no further pick; btnVideo is also disabled in that
                    // case.
                    EasyPhotos.createAlbum(this,
                        false,
                        false,
                        GlideImageLoader.getInstance())
                        .filter("video")
                        .setCount(1 - selection.videoCount)
                        .start(object : SelectCallback() {
                            // The single picked video is checked, and possibly transcoded, before
                            // it reaches the adapter.
                            override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
                                processSelectedVideo(photos)
                            }

                            override fun onCancel() = Unit
                        })
                } else {
                    ToastUtil.showError(getString(R.string.permission_denied))
                }
            },
            { }
        )
    }

    @SuppressLint("CheckResult")
    private fun choosePicture() {
        val permissions: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
        val flowable = PermissionRequester(this).request(*permissions).compose(bindUntilEvent(ActivityEvent.DESTROY))
        flowable.subscribe(
            { t: Boolean ->
                if (t) {
                    val selection = mAdapter.selection
                    // The album limit is 9 minus the pictures already shown; with 3 pictures, 6
                    // more can be picked.
                    EasyPhotos.createAlbum(this,
                        false,
                        false,
                        GlideImageLoader.getInstance())
                        .setCount(9 - selection.imageCount)
                        .setPuzzleMenu(false)
                        .start(object : SelectCallback() {
                            override fun onResult(photos: ArrayList<Photo>, isOriginal: Boolean) {
                                mAdapter.setData(photos)
                                // Button state and strip visibility are refreshed right after the
                                // adapter changes.
                                updateAddPhotoButton()
                                updateRecyclerVisibility()
                                val pictureList = mAdapter.pictureList
                                showEmptyState()

                                // every picture of the adapter is compressed again; the last one ends the loading
                                picturePaths.clear()
                                // Only the last index passes isLast; for three pictures, index 2
                                // is the one that requests the refresh.
                                pictureList.forEachIndexed { index, photo ->
                                    compressPictureFile(photo.path, index == pictureList.size - 1)
                                }
                            }

                            override fun onCancel() = Unit
                        })
                } else {
                    ToastUtil.showError(getString(R.string.permission_denied))
                }
            },
            { }
        )
    }

    private fun initPictureList() {
        // The adapter's selection is what the album limits, the buttons and the item handlers read
        // their counts and photos from.
        mAdapter = PhotoAdapter(PhotoSelection())
        mAdapter.setListener(this)
        val photoList = binding.rvPhotos
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        photoList.layoutManager = linearLayoutManager
        photoList.adapter = mAdapter
        // The 12 is converted from dp to pixels; at density 3 the spacing is 36 px.
        photoList.addItemDecoration(
            SpaceItemDecoration(
                (12 * photoList.resources.displayMetrics.density).roundToInt(),
                true,
                0,
                0
            )
        )
    }

    private fun showProgressDialog(
        cancelText: String,
        fileName: String,
        disposable: Disposable
    ) {
        // Built once; later calls only rebind the text and the button.
        if (loadingDialog == null) {
            loadingDialog = Alo7Dialog.create(this)
                .setContentContainerLayout(R.layout.dialog_custom_task_loading)
                .setMiddleButtonColor(
                    ContextCompat.getColor(this, DubbingR.color.black_alpha_75)
                )
        }
        // Each call binds the middle button to the disposable of the current task, so cancelling
        // disposes that task, closes the dialog and ends any FFmpeg command started by
        // transcodeVideo.
        loadingDialog!!.apply {
            (findViewById<TextView>(DubbingR.id.loading_text))!!.text = fileName
            setMiddleButton(cancelText) { dialog: DialogInterface, i: Int ->
                disposable.dispose()
                dialog.dismiss()
                RxFFmpegInvoke.getInstance().exit()
            }.show()
        }
    }

    private fun updateRecyclerVisibility() {
        val recyclerView = binding.rvPhotos
        // The strip is hidden when the adapter has no items, for example after the last photo or
        // video is removed.
        recyclerView.visibility =
            if (mAdapter.itemCount > 0) View.VISIBLE else View.GONE
    }

    private fun showVoiceRecordDialog() {
        // Recording errors are ignored; a successful recording shows the voice view, stores its
        // path and disables the record button.
        VoiceRecordDialog.create(this)
            .setCallback(object : VoiceRecordDialog.RecordCallback {
                override fun onError(code: Int) = Unit
                override fun onSuccess(audioPath: String) {
                    binding.voiceView.visibility = View.VISIBLE
                    binding.voiceView.setVoicePath(audioPath)
                    voicePath = audioPath
                    binding.btnAudio.isEnabled = false
                }
            }).show()
    }

    private fun uploadAnswer() {
        val trim = binding.etContent.text?.trim().toString()
        // Publishing needs at least one of text, voice, compressed pictures or video; otherwise
        // only a toast is shown.
        if (TextUtils.isEmpty(trim) && TextUtils.isEmpty(voicePath) && CollectionUtils.isEmpty(
                picturePaths
            ) && TextUtils.isEmpty(videoPath)
        ) {
            ToastUtil.showToast(getString(R.string.input_task_content_please))
            return
        }
        // Clearing first keeps a retried publish from appending the same media a second time.
        mTaskAnswer.clearPhotos()
        mTaskAnswer.clearVoice()
        mTaskAnswer.clearVideo()
        // merge runs all uploads at once, completes when all complete and fails on the first
        // error; with only text the list is empty, merge completes at once and the answer is
        // submitted without uploads.
        Completable.merge(buildUploadCompletables())
            .doOnDispose {
                mTaskAnswer.clearPhotos()
                mTaskAnswer.clearVoice()
                mTaskAnswer.clearVideo()
                dismissLoading()
            }
            .compose(LoadingTransformer.bindLoading(this, false))
            .subscribe(object : RequestCallback(this) {
                override fun onError(apiError: ApiError) {
                    ToastUtil.showError(getString(R.string.file_upload_failed))
                    mTaskAnswer.clearPhotos()
                    mTaskAnswer.clearVoice()
                    mTaskAnswer.clearVideo()
                    dismissLoading()
                }

                // The disposable of this upload goes to the progress dialog, whose button is the
                // only way to cancel it.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    showProgressDialog(
                        getString(R.string.cancel_uploading),
                        getString(R.string.file_uploading),
                        d
                    )
                }

                // The answer is only submitted once every media access URL has been written into
                // mTaskAnswer.
                override fun onSuccess() {
                    dismissLoading()
                    submitAnswer()
                }
            })
    }

    private fun dismissLoading() {
        // Dismissing is skipped when the dialog was never created, is already hidden, or the
        // activity is going away.
        if (loadingDialog != null && loadingDialog!!.isShowing && !isDestroyed && !isFinishing) {
            loadingDialog!!.dismiss()
        }
    }

    private fun submitAnswer() {
        // The text is trimmed here as well, so leading and trailing spaces are not submitted.
        mTaskAnswer.answer = binding.etContent.text?.trim().toString()
        val service = ApiServiceFactory.getApiService()
        service.submitCustomTaskAnswer(mTaskAnswer)
            .compose(LoadingTransformer.bindLoading(this, true))
            .subscribe(object : RequestCallback(this) {
                override fun onSuccess() {
                    ToastUtil.showToast(getString(R.string.submit_success))
                    // The caller that used start() with a request code receives RESULT_OK and can
                    // refresh.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }

    /**
     * Called per finished compression; the refresh runs when the call for the last index arrives.
     */
    private fun addCompressedFile(file: File, isLast: Boolean) {
        picturePaths.add(file.path)
        if (isLast) {
            refresh()
        }
    }

    private fun processSelectedVideo(videoList: ArrayList<Photo>) {
        val video = videoList[0]
        // Videos over either the duration or the size limit are rejected with a toast and leave
        // the current video untouched.
        if (video.duration <= 300000L && video.size <= 314572800L) {
            // The previous video and cover are dropped before the new one is processed.
            clearVideoPaths()
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(this, video.uri)
            // These defaults stay in place when the retriever returns no width or height.
            var width = 640
            var height = 360
            val rotation: Int? = kotlin.run {
                var value1: Int? = null
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.also { value ->
                    width = value.toInt()
                }
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.also { value ->
                    height = value.toInt()
                }
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.also { value ->
                    value1 = value.toInt()
                }
                value1
            }
            retriever.release()
            // A rotation of 90 or 270 swaps the sides: height.apply yields the old height for
            // width while the block assigns the old width to height, so 1920x1080 rotated by 90
            // becomes 1080x1920.
            rotation?.takeIf { it == 90 || it == 270 }?.also {
                width = height.apply { height = width }
            }
            // A video within 640 wide and 360 high is used unchanged, with a cover cut from it; a
            // 360x640 portrait video fails this test, but its scale below comes out as 1, so it is
            // transcoded at its own size.
            if (height <= 360 && width <= 640) {
                videoPath = video.path
                coverPath = VideoUtil.getThumbnail(video.path)?.let { bitmap ->
                    BitmapUtil.saveBitmap(
                        createImageOutputPath(),
                        bitmap,
                        Bitmap.CompressFormat.JPEG,
                        80
                    ).absolutePath
                }
                mAdapter.setData(videoList)
                updateAddVideoButton()
                updateRecyclerVisibility()
                return
            }
            // scale the video down to fit 640x360 (or 360x640 when portrait)
            val isLandscape = width >= height
            // The ratio is taken against 640x360 for landscape and 360x640 for portrait. For
            // example, 1920x1080 gives max(3, 3) = 3, so the result is 640x360. For 1080x1920 the
            // scale is again 3, giving 360x640.
            val scale = maxOf(
                width * 1.0f / (if (isLandscape) 640 else 360),
                height * 1.0f / (if (isLandscape) 360 else 640)
            )
            // For 1280x721 the scale is max(2.0, 2.003) = 2.003, giving 639x360; transcodeVideo
            // then rounds the odd width up to 640.
            val scaleW = (width / scale).roundToInt()
            val scaleH = (height / scale).roundToInt()
            // The millisecond timestamp names the output so earlier transcoded files are not
            // overwritten.
            val outputFile = File(
                StorageUtil.getDir(this, "customtask"),
                "${System.currentTimeMillis()}.mp4"
            )
            val outputPath = outputFile.absolutePath
            Observable.fromCallable<String> {
                transcodeVideoAndCover(video, outputPath, scaleW, scaleH)
            }.doOnDispose { clearVideoPaths() }
                .compose(LoadingTransformer.bindLoadingSingle(this, false))
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {
                        val cancelText = getString(R.string.cancel_compressing)
                        val fileName = getString(R.string.file_compressing)
                        showProgressDialog(cancelText, fileName, d)
                    }

                    override fun onNext(t: String) = onTranscoded(t)

                    // A failed or empty transcoding falls back to the original video and a cover
                    // cut from it.
                    override fun onError(e: Throwable) {
                        mAdapter.setData(videoList)
                        updateAddVideoButton()
                        updateRecyclerVisibility()
                        videoPath = video.path
                        coverPath = VideoUtil.getThumbnail(videoPath)?.let { bitmap ->
                            BitmapUtil.saveBitmap(
                                createImageOutputPath(),
                                bitmap,
                                Bitmap.CompressFormat.JPEG,
                                80
                            ).absolutePath
                        }
                        e.printStackTrace()
                        dismissLoading()
                    }

                    override fun onComplete() = Unit

                    // The transcoded file becomes the uploaded video; its cover was already set by
                    // transcodeVideoAndCover.
                    private fun onTranscoded(filePath: String) {
                        mAdapter.setData(videoList)
                        updateAddVideoButton()
                        updateRecyclerVisibility()
                        videoPath = filePath
                        dismissLoading()
                    }
                })
        } else {
            ToastUtil.showError(getString(R.string.custom_task_video_limit))
        }
    }

    /**
     * Runs inside the callable, so it transcodes and also sets coverPath from the output file as a
     * side effect. It returns null when the output is empty or missing, since File.length gives 0
     * for a missing file, and RxJava 2 then delivers that as an error.
     */
    private fun transcodeVideoAndCover(
        video: Photo,
        outputPath: String,
        targetWidth: Int,
        targetHeight: Int
    ): String? {
        val outputFilePath = transcodeVideo(video.path, outputPath, targetWidth, targetHeight)
        coverPath = VideoUtil.getThumbnail(outputFilePath)?.let { bitmap ->
            BitmapUtil.saveBitmap(
                createImageOutputPath(),
                bitmap,
                Bitmap.CompressFormat.JPEG,
                80
            ).absolutePath
        }
        val outputFile = File(outputFilePath)
        return if (outputFile.length() > 0L) {
            outputFilePath
        } else {
            null
        }
    }

    /**
     * Clearing both together keeps a cover from being uploaded without its video.
     */
    private fun clearVideoPaths() {
        videoPath = null
        coverPath = null
    }

    /**
     * Builds an FFmpeg command that re-encodes with libx264 and scales by the longer side, and
     * returns the requested output path whether or not a file was written.
     */
    private fun transcodeVideo(
        inputVideoPath: String,
        ouputVideoPath: String,
        desiredWidth: Int,
        desiredHeight: Int
    ): String {
        // libx264 needs even dimensions
        val h = if (desiredHeight % 2 != 0) desiredHeight + 1 else desiredHeight
        // Odd sizes are rounded up by one, so 639 becomes 640.
        val w = if (desiredWidth % 2 != 0) desiredWidth + 1 else desiredWidth
        val commandList = RxFFmpegCommandList().apply {
            append("-i")
            append(inputVideoPath)
            append("-vcodec")
            append("libx264")
            append("-vf")
            // Only the longer side is fixed; -2 lets FFmpeg derive the other side from the aspect
            // ratio, rounded to an even number.
            if (w >= h) {
                append("scale=$w:-2")
            } else {
                append("scale=-2:$h")
            }
            // ultrafast trades a larger file for the shortest encoding time.
            append("-preset")
            append("ultrafast")
            append(ouputVideoPath)
        }
        RxFFmpegInvoke.getInstance()
            .runCommand(commandList.build(false), null)
        return ouputVideoPath
    }

    /**
     * ignoreBy(0) leaves no file too small to compress; paths rejected by the filter, such as .gif
     * files, are passed through by Luban without compression.
     */
    private fun compressPictureFile(filePath: String, isLast: Boolean) {
        Luban.with(App.getContext())
            .load(filePath)
            .ignoreBy(0)
            .filter { path -> isNotGifPath(path) }
            .setCompressListener(object : OnCompressListener {
                override fun onStart() = Unit
                override fun onSuccess(file: File) {
                    // Recording the source path lets onItemRemove match this compressed file to
                    // its picture.
                    compressedSourcePaths[file.path] = filePath
                    addCompressedFile(file, isLast)
                }

                // A failed picture is not added to picturePaths, so it is not uploaded, but the
                // refresh still runs.
                override fun onError(e: Throwable) {
                    refresh()
                }
            }).launch()
    }

    private fun isNotGifPath(path: String): Boolean {
        // The check ignores case, so "a.GIF" also counts as a GIF.
        return !TextUtils.isEmpty(path) && !path.lowercase(Locale.ROOT).endsWith(".gif")
    }

    /**
     * Covers are saved as timestamped JPEG files in a separate image directory under "customtask".
     */
    private fun createImageOutputPath(): String {
        return File(
            StorageUtil.getDir(this, "image", "customtask"),
            "${System.currentTimeMillis()}.jpg"
        ).absolutePath
    }

    /**
     * The order of the list does not matter, because uploadAnswer merges all of them to run at
     * once.
     */
    private fun buildUploadCompletables(): Iterable<Completable> {
        val list = ArrayList<Completable>()

        if (picturePaths.size > 0) {
            list.add(createUploadPicturesCompletable())
        }
        if (!TextUtils.isEmpty(voicePath)) {
            list.add(createUploadCompletable(voicePath!!, 2))
        }
        if (!TextUtils.isEmpty(coverPath)) {
            list.add(createUploadCompletable(coverPath!!, 3))
        }
        if (!TextUtils.isEmpty(videoPath)) {
            list.add(createUploadCompletable(videoPath!!, 1))
        }
        return list
    }

    private fun createUploadPicturesCompletable(): Completable {
        // Each picture is uploaded as its own completable, and they run concurrently; the whole
        // fails if any one fails.
        return Observable.fromIterable(picturePaths).flatMapCompletable { s -> createUploadCompletable(s, 0) }
    }

    /**
     * Uploads a file; type 0 is a picture, 1 a video, 2 a voice and 3 a video cover.
     */
    private fun createUploadCompletable(mediaPath: String, type: Int): Completable {
        // The extension is taken from the path, for example "jpg" for ".../a.jpg", and the API
        // issues the upload URL for that extension.
        val extension = MimeTypeMap.getFileExtensionFromUrl(mediaPath)
        val uploadUrl = ApiServiceFactory.getApiService().getUploadUrl(extension, "CUSTOM_TASK", false)
        // The access URL is written into mTaskAnswer before the file is sent, so a later failure
        // leaves it there until uploadAnswer clears the lists.
        return uploadUrl.flatMapCompletable { response ->
            val accessUrl =
                BaseJsonResponse.retrieveValueFromMeta(response, "accessUrl") as String
            val uploadUrl1 =
                BaseJsonResponse.retrieveValueFromMeta(response, "uploadUrl") as String
            // Video and cover share videos[0] and may finish in either order: a cover arriving
            // first creates VideoRes(null, 0, cover), and the video then fills in url and
            // duration, or the other way round.
            when (type) {
                1 -> {
                    if (CollectionUtils.isEmpty(mTaskAnswer.videos)) {
                        mTaskAnswer.videos.add(VideoRes(
                            accessUrl,
                            VideoUtil.getDuration(this@CustomTaskAnswerActivity, videoPath),
                            null
                        ))
                    } else {
                        (mTaskAnswer.videos[0] as VideoRes).also {
                            it.url = accessUrl
                            it.duration = VideoUtil.getDuration(this@CustomTaskAnswerActivity, videoPath)
                        }
                    }
                }
                // The voice duration is read from the voice view rather than from the file.
                2 -> mTaskAnswer.addVoice(VoiceRes(accessUrl, binding.voiceView.duration))
                3 -> {
                    if (CollectionUtils.isEmpty(mTaskAnswer.videos)) {
                        mTaskAnswer.videos.add(VideoRes(null, 0, accessUrl))
                    } else {
                        (mTaskAnswer.videos[0] as VideoRes).cover = accessUrl
                    }
                }
                0 -> mTaskAnswer.addPhoto(PictureRes(accessUrl))
            }
            // The content type returned with the upload URL is sent along with the file upload.
            val contentType = BaseJsonResponse.retrieveValueFromMeta(response, "contentType") as String
            S3Uploader.uploadFile(
                uploadUrl1,
                mediaPath,
                contentType
            )
        }
    }

    private fun updateAddPhotoButton() {
        val btnPicture = binding.btnPicture
        // Nine pictures is the limit, matching the album count in choosePicture.
        btnPicture.isEnabled = mAdapter.imageCount < 9
    }

    private fun updateAddVideoButton() {
        // One video is the limit, matching the album count in selectVideo.
        binding.btnVideo.isEnabled = mAdapter.videoCount < 1
    }

    override fun onItemClick(itemView: View, position: Int) {
        val photo = mAdapter.selection.getPhoto(position)
        val type = photo.type
        // Videos open in the player; pictures open the full-screen preview.
        if (type.contains("video")) {
            router().to(VideoPlayActivity::class.java)
                .putString("sourceUrl", photo.path)
                .putBoolean("support_download", true)
                .start()
        } else {
            // The preview index is the position minus the video count, so with one video a picture
            // at position 2 opens at preview index 1.
            val previewIndex = position - mAdapter.videoCount
            val pictureData = mAdapter.pictureList
            PhotoPreviewActivity.launch(
                this,
                previewIndex,
                PhotoPreviewActivity.toPreviewPhotos(pictureData),
                true
            )
        }
    }

    override fun onItemRemove(position: Int) {
        // The photo is read before removal, because the position no longer refers to it
        // afterwards.
        val photo = mAdapter.selection.getPhoto(position)
        mAdapter.removeAt(position)
        val type = photo.type
        if (type.contains("video")) {
            videoPath = null
            coverPath = null
        } else {
            // The compressed path is found by the original path it was made from.
            picturePaths.firstOrNull { compressedSourcePaths[it] == photo.path }?.also { picturePaths.remove(it) }
        }
        // All three are refreshed because either a picture or a video may have been removed.
        updateAddPhotoButton()
        updateAddVideoButton()
        updateRecyclerVisibility()
    }

    override fun onBackPressed() {
        val trim = binding.etContent.text?.trim().toString()
        // Leaving needs no confirmation only when there is no voice, no picture in the adapter, no
        // video and no non-blank text.
        val flag1 =
            TextUtils.isEmpty(voicePath) && CollectionUtils.isEmpty(mAdapter.pictureList)
                    && TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(trim)
        if (flag1) {
            super.onBackPressed()
        } else {
            Alo7Dialog.create(this)
                .setLeftButton(
                    getString(R.string.confirm_exit)
                ) { dialog1: DialogInterface?, which: Int -> super.onBackPressed() }
                .setRightButton(getString(R.string.continue_edit))
                .setMessage(getString(R.string.edit_content))
                .show()
        }
    }

    companion object {
        /**
         * The request code lets the caller receive the RESULT_OK set after a successful submit.
         */
        fun start(activity: PullRefreshActivity, customTaskId: String, requestCode: Int) {
            activity.router().putString("entity_id", customTaskId)
                .requestCode(requestCode).to(CustomTaskAnswerActivity::class.java).start()
        }
    }
}
