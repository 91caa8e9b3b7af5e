/*
 * Lets the user report a problem by choosing when it happened, writing a description, optionally
 * entering a phone number and attaching up to four photos. Picked photos go into the grid adapter
 * and, alongside it, into photoPaths; each original path there is swapped for its Luban-compressed
 * file once compression finishes. On submit the time and the description are checked first. Any
 * photos are then uploaded through server-issued upload URLs, and their public URLs are gathered
 * in uploadedUrls. The issue is posted only after every upload completes. The photo picker opens
 * only after storage or media permission has been handled by ProblemFeedbackPermissions.
 */
package com.alvivel.android.student.feedback.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.App;
import com.alvivel.android.student.activity.PhotoPreviewActivity;
import com.alvivel.android.student.feedback.model.response.SystemDetectedResponse;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.util.GlideImageLoader;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import adapter.FeedbackPhotoAdapter;

import api.service.QuavaNixManager;

import app.page.ViewBindingActivity;

import app.databinding.ProblemFeedbackBinding;

import ui.DatePickerStyles;

import subscriber.ActionSubscriber;
import callback.RequestCallback;

import time.TimeFormatUtil;

import upload.FileUploader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;

import permissions.dispatcher.PermissionRequest;

import common.LoadingTransformer;
import common.ToastUtil;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Reached through ARouter at this path, which also makes the generated injector fill entityId and
 * title from the intent extras.
 */
@Route(path = "/help/feedback")
public class ProblemFeedbackActivity extends ViewBindingActivity<ProblemFeedbackBinding>
        implements FeedbackPhotoAdapter.OnPhotoDeleteListener, ItemClickListener, View.OnClickListener {
    /**
     * Checked in onItemClick; when it is missing, a rationale dialog is shown before the photo
     * action runs.
     */
    private final static String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Package-private so the generated injector can assign it. It is sent to the server as
     * "scene".
     */
    String entityId;
    /**
     * Shown as the question text in initFormData.
     */
    String title;
    /**
     * Holds the date from the date picker until the time picker completes and onTimePicked
     * combines them.
     */
    private int pickedYear, pickedMonth, pickedDay;
    private FeedbackPhotoAdapter photoAdapter;
    /**
     * Parallel to the adapter's data by index. Each entry starts as the picked path and may become
     * the compressed file's path; this list is what gets uploaded.
     */
    private List photoPaths;
    /**
     * Stays null until both a date and a time have been picked, and onSubmitClick refuses to
     * submit while it is null.
     */
    private GregorianCalendar occurCalendar;
    private String occurTime;
    /**
     * Comma-joined public URLs of uploaded photos. It is null until the first upload and is reset
     * to "" after any submit or upload outcome.
     */
    private String uploadedUrls;
    private Alo7Dialog alertDialog;

    @Override
    protected ProblemFeedbackBinding createViewBinding2() {
        return ProblemFeedbackBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection has to happen before initFormData, which reads title.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        initFormData();
        initViews();
        alertDialog = new Alo7Dialog(this);
    }

    private void initFormData() {
        photoPaths = new ArrayList();
        binding.tvQuestionDescribe.setText(title);
    }

    private void initViews() {
        setTitleText(getString(R.string.question_feedback));
        initTitleBar();

        // Four columns, matching the limit of four photos per report.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

        binding.rvPicture.setLayoutManager(layoutManager);
        binding.rvPicture.setHasFixedSize(true);
        binding.rvPicture.setAdapter(createPhotoAdapter());
        binding.rvPicture.setNestedScrollingEnabled(false);

        binding.tvPicCount.setText(getString(R.string.feedback_pic_count, 0));

        binding.btnSubmit.setOnClickListener(this);
        binding.itemTime.setOnClickListener(this);
    }

    private FeedbackPhotoAdapter createPhotoAdapter() {
        photoAdapter = new FeedbackPhotoAdapter(new ArrayList<Photo>());
        photoAdapter.setOnItemClickListener(this);
        photoAdapter.setOnPhotoDeleteListener(this);
        return photoAdapter;
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, final int position) {
        final ProblemFeedbackActivity activity = this;
        final View view = v;
        final int index = position;
        DialogInterface.OnClickListener noClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handlePhotoClick(activity, view, index);
                alertDialog.dismiss();
            }
        };
        if (!permissions.dispatcher.PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            showPermissionRationale(noClick);
        } else {
            handlePhotoClick(activity, v, index);
        }
    }

    private void showPermissionRationale(DialogInterface.OnClickListener listener) {
        alertDialog.setTitle(getString(R.string.requests_permission))
                .setMessage("app\u5c06\u7533\u8bf7\u7cfb\u7edf\u5b58\u50a8\u8bfb\u5199\u6743\u9650\uff0c\u4ee5\u4e0a\u4f20\u56fe\u7247")
                .setRightButton("\u77e5\u9053\u4e86", listener)
                .show();
    }

    /**
     * Example: with 2 photos chosen, position 2 is the add slot and opens the permission flow,
     * while positions 0 and 1 open the preview. With 4 photos there is no add slot, so every
     * position previews. API 33 and above checks media permission; older versions check storage
     * permission.
     */
    private void handlePhotoClick(final ProblemFeedbackActivity activity, View v, int position) {
        // The slot after the last photo is the "add" button while fewer than 4 photos are chosen
        if (photoAdapter.getData().size() < 4 && position == photoAdapter.getData().size()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ProblemFeedbackPermissions.checkMediaPermission(activity);
            } else {
                ProblemFeedbackPermissions.checkStoragePermission(activity);
            }
        } else {
            openPhotoPreview(v, position);
        }
    }

    /**
     * Shows an explanation dialog, and the request only continues when the user taps its button.
     */
    protected void requestStoragePermission(PermissionRequest permissionCallback) {
        final PermissionRequest callback = permissionCallback;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.proceed();
            }
        };
        DatePickerStyles.showDialog(this, getString(com.alvivel.android.library.R.string.permission_dialog_title),
                getString(R.string.write_storge_permission_dialog_msg),
                listener);
    }

    /**
     * Once storage access is refused, the dialog's button closes the whole screen, not just the
     * dialog.
     */
    protected void onWriteStorageDenied() {
        final ProblemFeedbackActivity activity = this;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        };
        DatePickerStyles.showDialogWithButton(this, getString(R.string.no_write_external_permission),
                getString(R.string.write_external_permission_denied_msg), getString(com.alvivel.android.commonlib.R.string.got_it),
                listener);
    }

    /**
     * Limits the selection to the free slots. For example, with 1 photo already chosen the album
     * allows up to 3 more. Cancelling does nothing.
     */
    void openPhotoPicker() {
        EasyPhotos.createAlbum(this, false, false, GlideImageLoader.getInstance())
                .setCount(4 - photoAdapter.getPhotoCount())
                .setPuzzleMenu(false)
                .start(new SelectCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        addPhotos(photos);
                    }
                });
    }

    void onPhotoPermissionGranted() {
        openPhotoPicker();
    }

    void onStoragePermissionGranted() {
        openPhotoPicker();
    }

    /**
     * Only the last photo of the batch is flagged, so the count label is updated once per pick.
     * For example, for 3 picked photos only index 2 passes true.
     */
    private void addPhotos(List photos) {
        showEmptyState();

        photoAdapter.getData().addAll(photos);
        photoAdapter.notifyDataSetChanged();
        for (int i = 0; i < photos.size(); i++) {
            String path = ((Photo) photos.get(i)).path;
            boolean last = i == photos.size() - 1;
            // Held in the adapter's order; the compressed file replaces it when ready.
            photoPaths.add(path);
            compressAndAddPhoto(path, last);
        }
    }

    /**
     * ignoreBy(0) sets no size floor, so files of any size go to compression. If compression
     * fails, only the loading state is hidden and photoPaths keeps the original path.
     */
    private void compressAndAddPhoto(final String photoPath, final boolean isLast) {
        Luban.with(App.getAppContext())
                .load(photoPath)
                .ignoreBy(0)
                // GIFs are left uncompressed
                .filter(path -> isNotGifPath(path))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        onPhotoAdded(photoPath, file, isLast);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                    }
                })
                .launch();
    }

    /**
     * The match is case-insensitive, so "a.GIF" returns false. An empty or null path also returns
     * false.
     */
    private static boolean isNotGifPath(String path) {
        return !TextUtils.isEmpty(path) && !path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    private void onPhotoAdded(String photoPath, File file, boolean isLast) {
        // Swaps every entry equal to the original path for the compressed file's path, so the
        // entry's index in photoPaths stays the same.
        Collections.replaceAll(photoPaths, photoPath, file.getPath());
        if (isLast) {
            hideLoading();
            // The count is taken from photoPaths, which already holds every path of the batch,
            // even before all of them are compressed.
            binding.tvPicCount.setText(
                    getString(R.string.feedback_pic_count, photoPaths.size()));
        }
    }

    /**
     * Each path first asks the server for an upload URL and then uploads the file. The feedback is
     * posted only when every upload completes. Any failure clears the gathered URLs and shows an
     * error toast instead.
     */
    private void uploadPhotos(List paths) {
        Observable.fromIterable(paths)
                .flatMapCompletable(s -> requestUploadUrl((String) s))
                .compose(LoadingTransformer.forCompletable(this, true))
                .subscribe(new RequestCallback(this) {
                    @Override
                    public void onSuccess() {
                        submitFeedback();
                    }

                    @Override
                    public void onFailure(ApiError apiError) {
                        uploadedUrls = "";
                        ToastUtil.show(getString(R.string.upload_picture_error));
                    }
                });
    }

    /**
     * The extension is taken from the path's suffix; for example "/x/a.jpg" gives "jpg". It is
     * sent with the fixed category "FEEDBACK".
     */
    private CompletableSource requestUploadUrl(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return ApiServiceFactory.getApiService()
                .getUploadUrl(extension, "FEEDBACK")
                .flatMapCompletable(baseJsonResponse -> uploadPhotoFile(path, (BaseJsonResponse) baseJsonResponse));
    }

    /**
     * The public URL is recorded before the upload runs. The list grows as "u1", then "u1,u2". The
     * upload target and content type come from the response's meta.
     */
    private CompletableSource uploadPhotoFile(String path, BaseJsonResponse baseJsonResponse) {
        String url = QuavaNixManager.stripUploadUrlQuery(baseJsonResponse);
        if (TextUtils.isEmpty(uploadedUrls))
            uploadedUrls = url;
        else
            uploadedUrls += "," + url;
        return FileUploader.upload(
                (String) BaseJsonResponse.retrieveValueFromMeta(baseJsonResponse, "uploadUrl"),
                path, (String) BaseJsonResponse.retrieveValueFromMeta(baseJsonResponse, "contentType"));
    }

    @Override
    public void onPhotoDelete(int position) {
        photoAdapter.removePhoto(position);
        // Removing the same index from both lists keeps photoPaths aligned with the adapter.
        photoPaths.remove(position);
        binding.tvPicCount.setText(getString(R.string.feedback_pic_count, photoAdapter.getPhotoCount()));
    }

    // Maps the returning preview image onto its grid thumbnail, then clears the callback
    private void prepareSharedElementReturn(final View targetView) {
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List names, Map sharedElements) {
                // Dropping the default mapping makes the return transition land on targetView
                // alone.
                names.clear();
                sharedElements.clear();
                names.add(ViewCompat.getTransitionName(targetView));
                String transitionName = ViewCompat.getTransitionName(targetView);
                // Throws if the thumbnail has no transition name, because the map needs a non-null
                // key.
                Objects.requireNonNull(transitionName);
                sharedElements.put(transitionName, targetView);
                setExitSharedElementCallback(new SharedElementCallback() {
                });
            }
        });
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The preview reports the image it ended on as "current_position". A missing extra
            // gives -1, which getPhotoItemView turns into null.
            View selectedItemView = getPhotoItemView(data.getIntExtra("current_position", -1));
            if (selectedItemView != null) {
                View iv = selectedItemView.findViewById(R.id.iv_pic);
                if (iv != null) prepareSharedElementReturn(iv);
            }
        }
    }

    private void openPhotoPreview(View view, int initPosition) {
        List photos = PhotoPreviewActivity.toPreviewPhotos(photoAdapter.getData());
        PhotoPreviewActivity.launchPreview(this, view, initPosition, photos);
    }

    private View getPhotoItemView(int position) {
        // Out-of-range positions, including -1, return null so that no transition is set up.
        if (position < 0 || position >= photoAdapter.getPhotoCount()) return null;
        // The position is used as a direct child index of the RecyclerView.
        return binding.rvPicture.getChildAt(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to the permission helper so it can act on the user's choice.
        ProblemFeedbackPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_time) showDatePicker();
        else if (v.getId() == R.id.btn_submit) onSubmitClick(v);
    }

    /**
     * The picker opens on today's date. The month comes from Calendar, so it is zero-based, as
     * onDateSet expects.
     */
    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        final ProblemFeedbackActivity activity = this;
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                activity.onDatePicked(view, year, month, dayOfMonth);
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        datePickerDialog.show();
    }

    /**
     * Only the date is stored here. occurCalendar is not touched until a time is also picked, so
     * cancelling the time picker keeps any earlier choice.
     */
    private void onDatePicked(DatePicker view, int year, int month, int dayOfMonth) {
        pickedYear = year;
        pickedMonth = month;
        pickedDay = dayOfMonth;
        showTimePicker();
    }

    private void showTimePicker() {
        Calendar cal = Calendar.getInstance();
        final ProblemFeedbackActivity activity = this;

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                activity.onTimePicked(view, hourOfDay, minute);
            }
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

    private void onTimePicked(TimePicker view, int hour, int minute) {
        // Starts from the current instant, so the seconds and milliseconds are those of now and
        // are not zeroed.
        occurCalendar = (GregorianCalendar) Calendar.getInstance();
        occurCalendar.set(Calendar.YEAR, pickedYear);
        occurCalendar.set(Calendar.MONTH, pickedMonth);
        occurCalendar.set(Calendar.DAY_OF_MONTH, pickedDay);
        occurCalendar.set(Calendar.HOUR_OF_DAY, hour);
        occurCalendar.set(Calendar.MINUTE, minute);
        // Produces a timestamp with milliseconds and a numeric zone offset such as +0800 for the
        // server. The screen shows only minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        occurTime = sdf.format(occurCalendar.getTime());
        SimpleDateFormat showSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String time = TimeFormatUtil.format(occurCalendar.getTimeInMillis(), showSdf);
        binding.itemTime.setRightText(time);
    }

    /**
     * The checks run in order: occurrence time, then description. The phone number is not
     * validated.
     */
    private void onSubmitClick(View v) {
        LogCollector.event("click", getPageName() + ".submit");

        if (occurCalendar == null) {
            ToastUtil.show(getString(R.string.select_occured_time));
            return;
        }
        if (TextUtils.isEmpty(binding.tbEdit.getInputText())) {
            ToastUtil.show(getString(R.string.fill_problem_description));
            return;
        }

        // When photos exist, submitFeedback runs only from the upload callback; otherwise the
        // issue is posted right away.
        if (photoPaths != null && photoPaths.size() > 0) {
            uploadPhotos(photoPaths);
        } else {
            submitFeedback();
        }
    }

    /**
     * On success, the URLs are cleared, a toast confirms the submit and the screen is left. On
     * failure, the base handler runs and the URLs are cleared so that a retry starts empty.
     */
    private void submitFeedback() {
        Map map = buildSubmitParams();
        ApiServiceFactory.getApiService().postIssue(map).compose(LoadingTransformer.forObservable(this, true))
                .subscribe(new ActionSubscriber(this) {
                    @Override
                    public void onFailure(ApiError error) {
                        super.onFailure(error);
                        uploadedUrls = "";
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((SystemDetectedResponse) o);
                    }

                    public void handleResponse(SystemDetectedResponse o) {
                        uploadedUrls = "";
                        ToastUtil.show(getString(R.string.submit_success));
                        onBackPressed();
                    }
                });
    }

    /**
     * Without photos, "images" carries whatever uploadedUrls holds: null on a first submit, or ""
     * after an earlier attempt. HashMap accepts the null value.
     */
    private Map buildSubmitParams() {
        Map params = new HashMap(6);
        params.put("occurTime", occurTime);
        params.put("scene", entityId);
        params.put("mobilePhone", binding.etPhone.getText().toString());
        params.put("content", binding.tbEdit.getInputText());
        params.put("images", uploadedUrls);
        return params;
    }
}
