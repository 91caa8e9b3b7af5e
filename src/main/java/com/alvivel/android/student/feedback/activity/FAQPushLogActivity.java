/*
 * Zips the local logs and uploads the archive when the single button is tapped. uploadLog names
 * the archive and asks the API for an upload address under a date folder. It then uploads the zip
 * there, with the address and content type taken from the response meta. The local zip is deleted
 * on success and on failure; only success closes the screen.
 */
package com.alvivel.android.student.feedback.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import app.page.ViewBindingActivity;
import app.databinding.FaqPushLogBinding;
import logs.LogZipper;
import upload.FileUploader;

import java.io.File;

import io.reactivex.CompletableSource;

import util.DateUtils2;
import common.FileUtil;
import common.LifecycleTransformers;
import common.ToastUtil;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class FAQPushLogActivity extends ViewBindingActivity<FaqPushLogBinding> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setTitleText(getString(R.string.fix_tools));

        binding.fixDataBtn.setOnClickListener(v -> onUploadLogClick(v));
    }

    @Override
    protected FaqPushLogBinding createViewBinding2() {
        return FaqPushLogBinding.inflate(getLayoutInflater());
    }

    private void onUploadLogClick(View v) {
        LogCollector.event(getPageName() + ".upload_log_click", null);
        uploadLog();
    }

    private void uploadLog() {

        String fileName;
        // The name is the signed-in user's passport id, or "Android" when no user is present, plus
        // the current milliseconds. For example, passport id p1 at millis 123 gives "p1_123".
        if (UserSession.getUser() != null) {
            fileName = UserSession.getUser().getPassportId() + "_" + System.currentTimeMillis();
        } else {
            fileName = "Android_" + System.currentTimeMillis();
        }

        final String logPath = LogZipper.zipLogs(this, fileName);
        // An empty path means zipping produced no file, so the user gets a toast and no request is
        // made.
        if (TextUtils.isEmpty(logPath)) {
            ToastUtil.show(getString(R.string.log_push_null));
            return;
        }
        ApiServiceFactory.getApiService()
                .getUploadUrl("zip", "ZOOM_LOG", DateUtils2.formatNow("yyyy-MM-dd") + "/" + fileName)
                .flatMapCompletable(new Function<BaseJsonResponse, CompletableSource>() {
                    @Override
                    public CompletableSource apply(BaseJsonResponse baseJsonResponse) throws Exception {
                        // Both values are read from the response meta by key and cast to String
                        // before uploading the zip at logPath.
                        String url = (String) BaseJsonResponse.retrieveValueFromMeta(baseJsonResponse, "uploadUrl");
                        String contentType = (String) BaseJsonResponse.retrieveValueFromMeta(baseJsonResponse, "contentType");
                        return FileUploader.upload(url, logPath, contentType);
                    }
                }).compose(LifecycleTransformers.applyCompletable(this, true, false))
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Deleted on both paths so zips do not pile up. Only the success path
                        // calls finish.
                        FileUtil.delete(new File(logPath));
                        ToastUtil.show(getString(R.string.log_push_success));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        FileUtil.delete(new File(logPath));
                        ToastUtil.show(getString(R.string.log_push_failed));
                    }
                });
    }
}
