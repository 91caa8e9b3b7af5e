/*
 * Screen with its app bar hidden that gets one image from the gallery or the camera, optionally
 * crops it square, and returns its path to the caller. onCreate reads the mode extras and explains
 * and requests the needed permission. ImagePermissionHelper then calls openGallery or openCamera
 * once access is granted, or a settings dialog when it is denied. onActivityResult copies picked
 * or captured files into the cache directory, then either starts UCrop or packs the path into an
 * ImageResult returned with RESULT_OK. tempFilePath links the steps: it names the camera output
 * and the crop destination and, saved across recreation, stops onCreate from restarting the flow.
 */
package com.alvivel.android.student.activity.image;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.student.App;
import com.alvivel.android.student.model.ImageResult;
import com.anyang.android.student.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import common.ToastHelper;
import common.ToastUtil;

import app.page.PullRefreshActivity;

import ui.DatePickerStyles;
import image.FileHelper;
import app.util.FileUtils;
import app.link.UriUtils;
import permissions.PermissionChecker;

public class ImageControllerActivity extends PullRefreshActivity {

    /**
     * Only WRITE_EXTERNAL_STORAGE decides whether the explanation dialog is shown before the
     * gallery permission request.
     */
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    private boolean isCropMode;
    private String target;
    private String tempFilePath;
    private Alo7Dialog dialog;
    /**
     * Reused for every result; its data field is set to the images list.
     */
    private final ImageResult imageResult = new ImageResult();
    private List images = new ArrayList<>();

    /**
     * Cache directory of the context returned by App.b(); camera output, copies and crop output
     * are all placed here.
     */
    private static String getCachePath() {
        return App.b().getCacheDir().getPath();
    }

    /**
     * A random UUID name with a .jpeg suffix, so each call gives a new path; the file itself is
     * not created.
     */
    public static String createTempImagePath() {
        return getCachePath() + File.separator + UUID.randomUUID().toString() + ".jpeg";
    }

    private void showErrorAndFinish() {
        ToastUtil.show(getString(R.string.image_error_tip));
        finish();
    }

    /**
     * From Android 13 (TIRAMISU) on, gallery access asks for READ_MEDIA_IMAGES; earlier versions
     * ask for READ_EXTERNAL_STORAGE.
     */
    private void onStoragePermissionConfirmed(DialogInterface dlg, int w) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ImagePermissionHelper.requestMediaImagePermission(this);
        } else {
            ImagePermissionHelper.requestReadStoragePermission(this);
        }
        dialog.dismiss();
    }

    private void onCameraPermissionConfirmed(DialogInterface dlg, int w) {
        ImagePermissionHelper.requestCameraPermission(this);
        dialog.dismiss();
    }

    private void onPermissionDialogCancel(DialogInterface dlg, int w) {
        dlg.dismiss();
        finish();
    }

    private void onPermissionDialogDenied(DialogInterface dlg, int w) {
        dlg.dismiss();
        ToastHelper.show(this, R.string.permission_denied);
        finish();
    }

    /**
     * True when mkdirs created the directory or when it already existed as a directory; false if
     * creation failed or a non-directory has that path.
     */
    private static boolean ensureDirectoryExists(String path) {
        File dir = new File(path);
        return dir.mkdirs() || dir.exists() && dir.isDirectory();
    }

    /**
     * Only sets the result; each caller calls finish() right after.
     */
    private void returnResult(ImageResult result) {
        Intent data = new Intent();
        data.putExtra("key_image_result", result);
        setResult(RESULT_OK, data);
    }

    private void showPermissionDialog(String message) {
        // Both buttons lead to handlers that dismiss the dialog and finish the screen; the second
        // handler also toasts permission_denied.
        DatePickerStyles.showConfirmDialog(this, getString(R.string.tips), message, getString(com.alvivel.android.commonlib.R.string.got_it), getString(R.string.go_to_settings), (dlg, w) -> onPermissionDialogCancel(dlg, w), (dlg, w) -> onPermissionDialogDenied(dlg, w));
    }

    private void openGallery() {
        File sdcard = Environment.getExternalStorageDirectory();
        // Needs at least 5 MB (1024 * 1024 * 5 = 5,242,880 bytes) free on external storage;
        // otherwise it toasts and closes.
        if (sdcard.getFreeSpace() < 1024 * 1024 * 5) {
            ToastUtil.show(getString(com.alvivel.android.dubbing.R.string.insufficient_storage));
            finish();
            return;
        }

        Intent selectFileIntent = new Intent(Intent.ACTION_PICK);
        selectFileIntent.setType("image/*");
        // Set to the bare cache directory before the picker starts, so tempFilePath is non-empty
        // and a saved, recreated activity does not restart the flow. The real file path is
        // assigned when the pick returns.
        tempFilePath = getCachePath() + File.separator;
        if (selectFileIntent.resolveActivity(getPackageManager()) != null) {
            // Request code 0 selects the gallery branch in onActivityResult; if no app can handle
            // the pick, the screen simply closes.
            startActivityForResult(selectFileIntent, 0);
        } else {
            finish();
        }
    }

    /**
     * Opens the gallery once READ_MEDIA_IMAGES is granted.
     */
    void onMediaPermissionGranted() {
        openGallery();
    }

    void openCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // If the cache directory cannot be made, the intent carries no EXTRA_OUTPUT and
        // tempFilePath keeps its earlier value.
        if (ensureDirectoryExists(getCachePath())) {
            tempFilePath = getCachePath() + File.separator + UUID.randomUUID().toString() + ".jpeg";
            // The camera app gets a content URI from the FileProvider registered as
            // "<package>.provider", with read and write grants, so it can write the photo to
            // tempFilePath.
            Uri tempFileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(tempFilePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);
        }
        PackageManager packageManager = getPackageManager();
        if (intent.resolveActivity(packageManager) != null) {
            // Request code 1 selects the camera branch in onActivityResult; with no camera app,
            // only a toast is shown and the screen stays open.
            startActivityForResult(intent, 1);
        } else {
            ToastUtil.show(getString(com.alvivel.android.dubbing.R.string.no_camera_app_found));
        }
    }

    /**
     * Shows the settings dialog when the camera permission is denied.
     */
    void onCameraPermissionDenied() {
        showPermissionDialog(getString(R.string.open_camera_failed));
    }

    /**
     * Handles a denied READ_MEDIA_IMAGES request.
     */
    void onStoragePermissionDenied() {
        showStoragePermissionDenied();
    }

    /**
     * Shows the settings dialog when storage access is denied.
     */
    void showStoragePermissionDenied() {
        showPermissionDialog(getString(R.string.write_external_permission_denied_msg));
    }

    public void cropImage(Uri originalImageUri) {
        // A null URI or path returns at once, so no crop starts.
        if (originalImageUri == null || originalImageUri.getPath() == null) {
            return;
        }
        // The file path is rewrapped as a FileProvider content URI for UCrop's input. The cropped
        // output goes to the file URI of tempFilePath, which callers set before calling.
        Uri originalUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(originalImageUri.getPath()));
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(this, com.alvivel.android.commonlib.R.color.alo7_blue));
        options.setStatusBarColor(ContextCompat.getColor(this, com.alvivel.android.commonlib.R.color.alo7_blue));
        UCrop.of(originalUri, Uri.fromFile(new File(tempFilePath)))
                .withAspectRatio(16, 16)
                .withOptions(options)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result from the picker, camera or crop closes the screen without setting a
        // result.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        Uri selectImageUri = data.getData();
                        if(selectImageUri==null){
                            return;
                        }
                        // The picked URI is resolved to a file path so it can be type-checked and
                        // copied.
                        String imagePath = UriUtils.getFilePath(this, selectImageUri);
                        if (!FileHelper.isImage(imagePath)) {
                            showErrorAndFinish();
                        } else {
                            FileUtils.ensureDirectory(getCachePath());
                            // A fresh crop destination; the crop reads the picked file in place
                            // and writes its output here.
                            tempFilePath = getCachePath() + File.separator + UUID.randomUUID().toString() + ".jpeg";
                            if (isCropMode) {
                                uri = Uri.fromFile(new File(imagePath));
                                cropImage(uri);
                            } else {
                                FileUtils.ensureDirectory(getCachePath());
                                // In plain mode the picked file is copied to a new cache path, and
                                // that copy is what gets returned.
                                String newTempFilePath = getCachePath() + File.separator + UUID.randomUUID().toString() + ".jpeg";
                                FileHelper.copy(imagePath, newTempFilePath);
                                images.add(newTempFilePath);
                                imageResult.data = images;
                                imageResult.target = target;
                                imageResult.statusCode = 1;
                                returnResult(imageResult);
                                finish();
                            }
                        }
                    }
                    break;
                case 1:
                    // Camera branch: the photo at tempFilePath is copied to a new cache path,
                    // which is then either cropped, with output written back into tempFilePath, or
                    // returned.
                    String newFilePath = createTempImagePath();
                    if (StringUtils.isEmpty(newFilePath) || StringUtils.isEmpty(tempFilePath)) {
                        ToastUtil.show(getString(R.string.file_not_exit));
                        finish();
                        return;
                    }
                    if (new File(tempFilePath).exists()) {
                        if (!FileHelper.isImage(tempFilePath)) {
                            showErrorAndFinish();
                        } else {
                            FileHelper.copy(tempFilePath, newFilePath);
                            if (isCropMode) {
                                uri = Uri.fromFile(new File(newFilePath));
                                cropImage(uri);
                            } else {
                                images.add(newFilePath);
                                imageResult.data = images;
                                imageResult.target = target;
                                imageResult.statusCode = 1;
                                returnResult(imageResult);
                                finish();
                            }
                        }
                    }
                    break;
                case 69:
                    if (data != null) {
                        Uri resultUri = UCrop.getOutput(data);
                        // Clearing first makes the cropped file the only path returned.
                        images.clear();
                        images.add(resultUri.getPath());
                        imageResult.data = images;
                        imageResult.target = target;
                        imageResult.statusCode = 1;
                        returnResult(imageResult);
                        finish();
                    }
                    break;
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisibility(View.GONE);
        // KEY_IS_CORP turns on cropping and KEY_TARGET is echoed back in the result.
        // KEY_OPERATION_TYPE 1 selects the camera, and type 0 without KEY_IS_MULTI_SELECT selects
        // the gallery.
        isCropMode = getIntent().getBooleanExtra("KEY_IS_CORP", false);
        target = getIntent().getStringExtra("KEY_TARGET");
        dialog = new Alo7Dialog(this);
        boolean isMultiSelect = getIntent().getBooleanExtra("KEY_IS_MULTI_SELECT", false);
        int operationType = getIntent().getIntExtra("KEY_OPERATION_TYPE", 0);

        // A saved tempFilePath means a flow had already started before recreation, so the
        // permission and launch steps below are skipped.
        if(savedInstanceState != null) {
            tempFilePath = savedInstanceState.getString("temp_file_path");
        }

        if (StringUtils.isEmpty(tempFilePath)) {
            // Within this branch only operationType 1 leads to an action.
            if (operationType != 0 || isMultiSelect) {
                if (operationType == 1) {
                    // Without the camera permission, an explanation dialog comes first and its
                    // confirm button makes the request; with it, the helper opens the camera
                    // directly.
                    if (!PermissionChecker.hasPermissions(this, cameraPermissions)) {
                        dialog.setTitle(getString(com.alvivel.android.dubbing.R.string.img_requests_permission))
                                .setMessage(getString(com.alvivel.android.dubbing.R.string.camera_for_avata)).setMiddleButton(getString(com.alvivel.android.commonlib.R.string.permission_confirm), (dlg, w) -> onCameraPermissionConfirmed(dlg, w)).show();
                    } else {
                        ImagePermissionHelper.requestCameraPermission(this);
                    }
                }
            } else {
                if (!PermissionChecker.hasPermissions(this, storagePermissions)) {
                    dialog.setTitle(getString(com.alvivel.android.dubbing.R.string.img_requests_permission))
                            .setMessage(getString(com.alvivel.android.dubbing.R.string.img_for_avata)).setMiddleButton(getString(com.alvivel.android.commonlib.R.string.permission_confirm), (dlg, w) -> onStoragePermissionConfirmed(dlg, w)).show();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ImagePermissionHelper.requestMediaImagePermission(this);
                    } else {
                        ImagePermissionHelper.requestReadStoragePermission(this);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper routes results for request codes 0, 1 and 2 to the matching granted or denied
        // handler.
        ImagePermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a recreated activity can still find the camera output or crop destination and
        // skips restarting the flow.
        outState.putString("temp_file_path",tempFilePath);
    }

    /**
     * Opens the gallery once READ_EXTERNAL_STORAGE is granted.
     */
    void onReadStoragePermissionGranted() {
        openGallery();
    }

}
