/*
 * Runs a device and network self-check screen: it shows app and device details and the camera and
 * microphone permission state, and probes each service URL from a resource array, marking the
 * matching row as each probe finishes. Every completion raises the progress, and reaching 100
 * triggers two uploads: the full result posted as an issue, and a memory and permission summary
 * whose reply may show a hint tooltip with a recommendation button. A run starts on create, from
 * the retry button, after any permission request and on return from settings, and a run counter
 * lets only the latest run update the screen.
 */
package com.alvivel.android.student.feedback.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.rxpermissions.PermissionHelper;
import com.alvivel.android.student.feedback.aoc.AocDetectRequestBody;
import com.alvivel.android.student.feedback.aoc.AocDetectResponse;
import com.alvivel.android.student.feedback.aoc.AocFeedbackGenerator;
import com.alvivel.android.student.feedback.model.bean.ApiToDetect;
import com.alvivel.android.student.feedback.model.bean.ServiceDetectItem;
import com.alvivel.android.student.feedback.model.response.SystemDetectedResponse;
import com.alvivel.android.student.feedback.view.SystemDetectionItem;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.databinding.SystemDetectionBinding;
import app.page.ViewBindingActivity;

import io.reactivex.schedulers.Schedulers;
import subscriber.ActionSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import common.LoadingTransformer;
import helper.SettingsHelper;
import ui.DatePickerStyles;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

@Route(path = "/help/sysdetect")
public class SystemDetectionActivity
    extends ViewBindingActivity<SystemDetectionBinding> implements View.OnClickListener {
    private static final int REQUEST_CODE_DETECTION = 101;
    /**
     * Percentage shown in tvDetectNumber; startDetection resets it to 0 and updateItemResult
     * raises it as probes complete.
     */
    private volatile float progressPercent = 0f;
    /**
     * Incremented at the start of every run so that completions from an earlier run are ignored.
     */
    private volatile int detectionRun = 0;

    /**
     * Row views indexed like serviceUrls and the ApiToDetect results, so probe i always reports
     * into row i; filled by bindDetectionItems before the first run.
     */
    SystemDetectionItem[] detectionItems;

    private String[] serviceUrls;
    /**
     * Created once in initListeners and reused by every run, collecting one result per service
     * index.
     */
    private ApiToDetect apiDetect;
    private ServiceDetectItem detectItem;
    private PermissionHelper permissionHelper;
    /**
     * Both flags are refreshed by checkPermissions at the start of each run and later sent in the
     * AOC summary.
     */
    private boolean micGranted;
    private boolean cameraGranted;

    @Override
    protected SystemDetectionBinding createViewBinding2() {
        return SystemDetectionBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen opened by onPermissionDenied restarts the check, so
        // permission rows and services reflect any change the user made; the result code is not
        // examined.
        if (requestCode == REQUEST_CODE_DETECTION) {
            startDetection();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_mic_permission) {
            logEvent(".microphone_setting_click");
            requestPermission(Manifest.permission.RECORD_AUDIO);
        } else if (v.getId() == R.id.item_camera_permission) {
            logEvent(".camera_setting_click");
            requestPermission(Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(this);
        setMiddleTextValue(getString(R.string.system_check));
        setRightTextWithColor(R.string.system_check_again, com.alvivel.android.commonlib.R.color.alo7_blue);
        setRightClickListener(this::onRetryClick);

        // The order matters: rows must be bound and initListeners must load serviceUrls and
        // apiDetect before startDetection reads them, so startDetection comes last.
        bindDetectionItems();

        setWhiteBackground();
        initListeners();
        initDeviceInfo();
        startDetection();
    }

    /**
     * Rechecks both permissions at every run; a missing permission logs its impression event again
     * on each check, not just once per screen.
     */
    private void checkPermissions() {
        if(permissionHelper.isGranted(Manifest.permission.CAMERA)) {
            binding.cameraPermission.setRightText(getString(R.string.permission_enable));
            cameraGranted = true;
        } else {
            logEvent(".camera_setting_impression");
            setPermissionDisabledText(binding.cameraPermission);
            cameraGranted = false;
        }
        if(permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)) {
            binding.micPermission.setRightText(getString(R.string.permission_enable));
            micGranted = true;
        } else {
            logEvent(".microphone_setting_impression");
            setPermissionDisabledText(binding.micPermission);
            micGranted = false;
        }
    }

    /**
     * Synchronized because probe callbacks can overlap; each call stores the result at its index
     * and adds an integer share of 100. Example: with 10 URLs, 100 / 10 gives 10 per completion,
     * the label reads 10.0%, 20.0% and so on, and the tenth completion reaches 100.0 and starts
     * both uploads.
     */
    private synchronized void updateItemResult(int resultIndex, boolean status) {
        apiDetect.setResult(resultIndex, status);
        detectionItems[resultIndex].setRightText(getString(R.string.have_completed));
        // each finished service adds its share; once all are done the results are uploaded
        progressPercent += 100 / serviceUrls.length;
        if (progressPercent >= 100.0f) {
            uploadDetectResult(apiDetect);
            uploadAocResult(apiDetect.isAOCSuccess());
        }
        binding.tvDetectNumber.setText(progressPercent + "%");
    }

    /**
     * The issue body is a map holding the serialized detection JSON under content and a fixed
     * classify value of 5.
     */
    private Map buildPostParams(String title, String content) {
        Map issue = new HashMap<>(6);
        issue.put("content", content);
        issue.put("classify", 5);
        return issue;
    }

    private void initListeners() {
        binding.micPermission.setOnClickListener(this);
        binding.cameraPermission.setOnClickListener(this);
        // The order of this URL array must match the row order in bindDetectionItems, since index
        // i of one is reported into index i of the other.
        serviceUrls = getResources().getStringArray(R.array.service_detect_url);
        apiDetect = new ApiToDetect();
    }

    private void bindDetectionItems() {
        // Ten rows; startDetection probes only as many services as both this array and serviceUrls
        // provide.
        detectionItems = new SystemDetectionItem[10];
        detectionItems[0] = binding.accountApi;
        detectionItems[1] = binding.studentApi;
        detectionItems[2] = binding.uploadServer;
        detectionItems[3] = binding.dsrServer;
        detectionItems[4] = binding.aot;
        detectionItems[5] = binding.biService;
        detectionItems[6] = binding.socketIo;
        detectionItems[7] = binding.traceService;
        detectionItems[8] = binding.aocService;
        detectionItems[9] = binding.tamicService;
    }

    private void onRetryClick(View view) {
        startDetection();
    }

    private void requestPermission(String permission) {
        // requestEach emits one result per permission. Whatever the outcome, detection restarts so
        // the permission row shows the new state; only a denial without rationale adds the dialog
        // that offers the settings screen.
        permissionHelper.requestEach(permission)
                .subscribe(permissionResult -> {
                    switch (permissionResult.name) {
                        case Manifest.permission.CAMERA:
                            if (!permissionResult.granted && !permissionResult.shouldShowRationale) {
                                // disable or set not show again
                                showPermissionDialog(getString(R.string.no_camera_permission));
                            }
                            startDetection();
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            if (!permissionResult.granted && !permissionResult.shouldShowRationale) {
                                // disable or set not show again
                                showPermissionDialog(getString(com.alvivel.android.library.R.string.no_audio_permission));
                            }
                            startDetection();
                            break;
                        default:
                    }
                }, SystemDetectionActivity::ignoreError);
    }

    /**
     * Error consumer for the permission stream; giving subscribe an error handler keeps RxJava
     * from raising an unhandled-error exception, and the throwable is dropped.
     */
    private static void ignoreError(Throwable throwable) {

    }

    private void initDeviceInfo() {
        // The same ServiceDetectItem is later given the probe results and serialized by
        // uploadDetectResult, so it must exist before any run completes.
        detectItem = new ServiceDetectItem();
        binding.appName.setRightText(detectItem.getApp().getName());
        binding.version.setRightText(detectItem.getApp().getVersion());
        binding.device.setRightText(detectItem.getDevice().getDevice());
        binding.system.setRightText(detectItem.getDevice().getPlatform());
        binding.systemVersion.setRightText(detectItem.getDevice().getVersion());
        binding.resolution.setRightText(detectItem.getDevice().getResolution());
        binding.deviceType.setRightText(detectItem.getDevice().getModel());
        // Shows the initial 0.0% before the first probe returns.
        binding.tvDetectNumber.setText(progressPercent + "%");
    }

    private void setPermissionDisabledText(SystemDetectionItem item) {
        // Colors the first four characters blue and the last four with the error color, so the
        // string resource needs at least four characters. Example: for a 20-character text the
        // spans cover 0 to 4 and 16 to 20.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.permission_disable_meta));
        ForegroundColorSpan span = new ForegroundColorSpan(
                ContextCompat.getColor(this, com.alvivel.android.commonlib.R.color.alo7_blue));
        spannableStringBuilder.setSpan(span, 0, 4, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        span = new ForegroundColorSpan(
                ContextCompat.getColor(this, R.color.system_detection_tooltips_text_error));
        spannableStringBuilder.setSpan(span, spannableStringBuilder.length() - 4, spannableStringBuilder.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        item.setRightText(spannableStringBuilder);
    }

    private void showPermissionDialog(String msg) {
        // dismissDialog only closes the dialog, while onPermissionDenied also sends the user to
        // the app settings.
        DatePickerStyles.showConfirmDialog(this, getString(R.string.tips),
                msg,
                getString(com.alvivel.android.commonlib.R.string.got_it),
                getString(R.string.go_to_settings),
                (dialog, which) -> dismissDialog(dialog, which),
                (dialog, which) -> onPermissionDenied(dialog, which));
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onPermissionDenied(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Opened with REQUEST_CODE_DETECTION so onActivityResult reruns the check when the user
        // comes back.
        SettingsHelper.openSettings(SystemDetectionActivity.this,
                R.string.permission_denied,
                0,
                REQUEST_CODE_DETECTION);
    }

    private void startDetection() {
        // Bumping the counter before any probe starts makes callbacks from earlier runs compare
        // unequal and be dropped, and resetting progress lets a retry count up from zero again.
        detectionRun++;
        progressPercent = 0f;
        checkPermissions();
        // Example: 10 URLs and 10 rows probe indices 0 to 9; 12 URLs would still probe only the
        // first 10.
        int length = Math.min(serviceUrls.length, detectionItems.length);
        for (int i = 0; i < length; i++) {
            runServiceDetect(i, serviceUrls[i]);
        }
    }

    private void runServiceDetect(int position, String serviceUrl) {
        // Captures the run number when the request is made; a response or error that arrives after
        // a newer run has started is ignored.
        final int run = detectionRun;
        // Each probe gives up after 5000 ms; the timeout arrives as an error and counts as a
        // failed service.
        ApiServiceFactory.getApiService().startServiceDetect(serviceUrl)
                .timeout(5000, TimeUnit.MILLISECONDS)
                .compose(LoadingTransformer.create(this, false))
                .subscribe(response -> {
                            if (run == detectionRun) {
                                onServiceDetectSuccess(position, response);
                            }
                        },
                        throwable -> {
                            if (run == detectionRun) {
                                onServiceDetectError(position, throwable);
                            }
                        });
    }

    private void onServiceDetectSuccess(int position, Response response) {
        // Any HTTP reply outside 200 to 299 still counts as a completion, recorded as failed.
        if (response.isSuccessful()) {
            updateItemResult(position, true);
        } else {
            updateItemResult(position, false);
        }
    }

    private void onServiceDetectError(int position, Throwable throwable) {
        // The error itself is not shown; the row is marked completed and the service recorded as
        // failed, so progress still advances.
        updateItemResult(position, false);
    }

    private void logEvent(String subEvent) {
        // Event names are whatever getTitle2 returns followed by the given suffix, such as
        // .camera_setting_click.
        LogCollector.event(getTitle2() + subEvent, null);
    }

    private void uploadAocResult(boolean aocSuccess) {
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // Byte to GB
        float memoryGB = (mi.totalMem/1.0f)/1024f/1024f/1024f;
        // Example: a totalMem of 4294967296 bytes gives memoryGB 4.0. It is sent together with
        // both permission flags, the pad flag from resources and the AOC probe outcome.
        AocDetectRequestBody requestBody = AocDetectRequestBody.create(cameraGranted, micGranted,
                                                                       getResources().getBoolean(
                R.bool.is_pad_for_aoc), memoryGB, aocSuccess);

        AocFeedbackGenerator.createService().postAocDetect(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionSubscriber(this, true){

                    @Override
                    public void onNext(Object result) {
                        handleResponse((AocDetectResponse)result);
                    }

                    public void handleResponse(AocDetectResponse aocDetectResponse) {
                        // With no data or an empty hint nothing changes, and the tooltip keeps
                        // whatever state it already had.
                        if (aocDetectResponse.getData() != null) {
                            AocDetectResponse.Data data = aocDetectResponse.getData();
                            if (!TextUtils.isEmpty(data.getHint())) {
                                logEvent(".solution_impression");
                                binding.systemDetectionTooltips.getRoot().setVisibility(View.VISIBLE);
                                binding.systemDetectionTooltips.tooltipsText.setText(data.getHint());
                                // Change background base on detection pass or fail
                                if (data.isDetectionPass()) {
                                    binding.systemDetectionTooltips.getRoot().setBackgroundColor(ContextCompat
                                                                                                         .getColor(SystemDetectionActivity.this, R.color.system_detection_tooltips_normal_bg));
                                    binding.systemDetectionTooltips.tooltipsText.setTextColor(
                                            ContextCompat.getColor(SystemDetectionActivity.this,
                                                                   R.color.system_detection_tooltips_text_normal));
                                } else {
                                    binding.systemDetectionTooltips.getRoot().setBackgroundColor(ContextCompat
                                                                                                         .getColor(SystemDetectionActivity.this, R.color.system_detection_tooltips_error_bg));
                                    binding.systemDetectionTooltips.tooltipsText.setTextColor(
                                            ContextCompat.getColor(SystemDetectionActivity.this,
                                                                   R.color.system_detection_tooltips_text_error));
                                }
                                // Device recommendation button
                                if (data.isDisplayDeviceRecommendationButton() && !TextUtils.isEmpty(data.getButtonName())) {
                                    // The button is shown only when the reply asks for it and
                                    // gives it a non-empty name.
                                    binding.systemDetectionTooltips.tooltipsButton.setVisibility(View.VISIBLE);
                                    binding.systemDetectionTooltips.tooltipsButton.setText(data.getButtonName());
                                    binding.systemDetectionTooltips.tooltipsButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            logEvent(".solution_click");
                                            // A tap with an empty link still logs the click but
                                            // opens nothing.
                                            if (!TextUtils.isEmpty(data.getDeviceRecommendationLink())) {
                                                getRouter().navigate(UniversalWebViewActivity.class)
                                                        .withString("sourceUrl", data.getDeviceRecommendationLink())
                                                        .start();
                                            }
                                        }
                                    });
                                } else {
                                    // Hidden otherwise, so a button from an earlier reply does not
                                    // linger.
                                    binding.systemDetectionTooltips.tooltipsButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    private void uploadDetectResult(ApiToDetect apiToDetect) {
        // Runs once progress reaches 100: it hides the progress bar, stores the probe results in
        // detectItem and posts the whole item as JSON.
        binding.progressBar.setVisibility(View.GONE);
        detectItem.setNetworkConnect(apiToDetect);
        Gson gson = new GsonBuilder().create();
        String postIssueData = gson.toJson(detectItem);
        // Combines two string resources, the user's phone number and the overall success flag.
        String title = getString(R.string.device_detect) + getString(R.string.underline) + UserSession.getMobilePhone() + apiToDetect.isSuccess();

        ApiServiceFactory.getApiService().postIssue(buildPostParams(title, postIssueData))
                .compose(LoadingTransformer.create(this, true))
                .subscribe(new ActionSubscriber(this) {
                    @Override
                    public void onError(ApiError error) {
                        super.onError(error);
                        // On failure the status text reports it, the number view is hidden and a
                        // fail event is logged.
                        binding.tvDetectStatus.setText(getString(R.string.failed_detected));
                        binding.tvDetectNumber.setVisibility(View.GONE);
                        LogCollector.event("check_dvc", "fail");
                    }

                    @Override
                    public void onNext(Object result) {
                        handleResponse((SystemDetectedResponse) result);
                    }

                    public void handleResponse(SystemDetectedResponse systemDetectedResponse) {
                        // On success the number view is reused to show the server's id in place of
                        // the percentage, and the logged event carries getIid.
                        binding.tvDetectNumber.setText(String.format(getString(R.string.detect_number), systemDetectedResponse.getId()));
                        binding.tvDetectStatus.setText(getString(R.string.detected_complete));
                        LogDataMap logDataMap = new LogDataMap();
                        logDataMap.put("dvc_check_sn", systemDetectedResponse.getIid());
                        LogCollector.event("check_dvc", "success", logDataMap);
                    }
                });
    }
}
