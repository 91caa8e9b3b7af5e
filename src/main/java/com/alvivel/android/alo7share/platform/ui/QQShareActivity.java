/*
 * Shares a QQModel to the QQ app through a plain system intent. onCreate takes the model
 * QQPlatform holds and waits for ImageDownloader to fetch its image URL; send then builds an
 * ACTION_SEND intent limited to the QQ package and starts it for a result. Image shares carry a
 * FileProvider content URI, and every other type carries joined plain text. The saved sent flag
 * keeps a recreated screen from starting the share again, and onActivityResult turns the answer
 * into onComplete or onCancel.
 */
package com.alvivel.android.alo7share.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.model.QQModel;
import com.alvivel.android.alo7share.platform.QQPlatform;
import com.alvivel.android.alo7share.platform.SendReqException;
import com.alvivel.android.alo7share.platform.ShareEngineListenerManager;
import com.alvivel.android.alo7share.transform.ImageDownloader;

import java.io.File;

/**
 * Sends the model stored on {@link QQPlatform} to the QQ app through a system share intent and
 * reports the result (0 on success) to the share listener, then closes.
 */
public class QQShareActivity extends Activity {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_SHARE = 10103;

    /**
     * True once the share intent has been started; kept across recreation through the saved state.
     */
    private boolean sent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen waits for the share's result once sent; else it loads the image again.
        if (savedInstanceState != null) {
            sent = savedInstanceState.getBoolean("sent");
            if (sent) {
                return;
            }
        }
        final QQPlatform platform = QQPlatform.getInstance();
        final QQModel model = platform.getQqModel();
        // Nothing was stored to share, so this is reported as error -4 right away.
        if (model == null) {
            ShareEngineListenerManager.getInstance().onError(platform, -4, new SendReqException());
            finish();
            return;
        }
        ImageDownloader.create().downloadImage(this, model.getImageUrl(), new ImageDownloader.DownloadListener() {
            @Override
            public void onDownloadCompleted(File imageFile) {
                // A downloaded file wins over the model's own path, which may itself be null or
                // empty.
                String imagePath = imageFile != null ? imageFile.getAbsolutePath() : model.getImagePath();
                send(platform, model, imagePath);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("sent", sent);
    }

    private void send(QQPlatform platform, QQModel model, String imagePath) {
        // The download can finish after the user left or the screen was recreated; that old
        // instance must not start the share.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only the QQ app may take the intent; without it, startActivityForResult throws and the
        // catch below reports -1.
        intent.setPackage(QQ_PACKAGE);
        if ("image".equalsIgnoreCase(model.getType())) {
            if (TextUtils.isEmpty(imagePath)) {
                manager.onError(platform, -4, new SendReqException());
                finish();
                return;
            }
            // Needs a FileProvider declared under this authority whose paths cover imagePath's
            // folder; getUriForFile throws otherwise.
            String authority = getPackageName() + ".alo7share.shareprovider";
            Uri uri = FileProvider.getUriForFile(this, authority, new File(imagePath));
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            String text = joinText(model);
            if (TextUtils.isEmpty(text)) {
                manager.onError(platform, -4, new SendReqException());
                finish();
                return;
            }
            intent.setType("text/plain");
            if (!TextUtils.isEmpty(model.getTitle())) {
                intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            startActivityForResult(intent, REQUEST_SHARE);
            // Set only after the start succeeded, so a failed start is never awaited after
            // recreation.
            sent = true;
        } catch (Exception e) {
            manager.onError(platform, -1, e);
            finish();
        }
    }

    /**
     * Joins the non-empty title, text and title URL with newlines. For example, title "Hi", empty
     * text and URL "u" give "Hi\nu"; all three empty give "", which send reports as -4.
     */
    private static String joinText(QQModel model) {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{model.getTitle(), model.getText(), model.getTitleUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SHARE) {
            return;
        }
        QQPlatform platform = QQPlatform.getInstance();
        ShareEngineListenerManager manager = ShareEngineListenerManager.getInstance();
        // Any other result code, RESULT_CANCELED included, is reported as a cancel, never as an
        // error.
        if (resultCode == RESULT_OK) {
            manager.onComplete(platform, new BaseShareResp(0, "ok"));
        } else {
            manager.onCancel(platform);
        }
        finish();
    }
}
