/*
 * Holds the per-service results of a connectivity check, one string per backend, serialised by
 * Gson under the server's key names. Every service field starts as the localized "failed" text,
 * and setResult overwrites one of them by position. The transient fields (success, failed,
 * aocSuccess) are left out of the JSON and track only in-app state.
 */
package com.alvivel.android.student.feedback.model.bean;

import com.alvivel.android.student.App;
import com.anyang.android.student.R;

import com.google.gson.annotations.SerializedName;

public class ApiToDetect {
    /**
     * This flag holds the outcome of the most recent setResult or setSuccess call, not a summary
     * of all the services.
     */
    private transient boolean success = true;
    /**
     * This field must be declared above the service fields, because their initializers copy it.
     */
    private transient String failed = getString(R.string.failed);

    @SerializedName("dsr-server")
    private String dsrServer = failed;
    @SerializedName("student-api")
    private String studentApi = failed;
    @SerializedName("upload-server")
    private String uploadServer = failed;
    @SerializedName("account-api")
    private String accountApi = failed;

    @SerializedName("aot-api")
    private String aotApi = failed;
    @SerializedName("log-collector")
    private String logCollector = failed;
    @SerializedName("fps-service-raven")
    private String fpsService = failed;
    @SerializedName("aoc-trace")
    private String aocTrace = failed;
    @SerializedName("aoc-api")
    private String aocApi = failed;
    @SerializedName("tamic")
    private String tamic = failed;

    private transient String aocSuccess;

    private String getString(int id) {
        return App.getAppContext().getString(id);
    }

    public boolean isAOCSuccess() {
        String success = getString(R.string.success);
        return success.equals(aocSuccess);
    }

    /**
     * The method returns display text, the localized underline text followed by either the
     * detected-success or the detected-exception text, chosen by the success flag.
     */
    public String isSuccess() {
        String success = getString(R.string.detected_success);
        String failed = getString(R.string.detected_exception);
        String underline = getString(R.string.underline);
        return this.success ? underline + success : underline + failed;
    }

    /**
     * Positions 0 to 3 set only their own field. Positions 4 to 9 also overwrite aocSuccess, so
     * isAOCSuccess reflects only the last of those to be written. For example, setResult(4, true)
     * followed by setResult(5, false) leaves aotApi as success and makes isAOCSuccess false. A
     * position outside 0 to 9 changes only the success flag.
     */
    public void setResult(int position, boolean isSuccess) {
        this.success = isSuccess;
        String success = getString(R.string.success);
        String failed = getString(R.string.failed);
        String result = isSuccess ? success : failed;
        switch (position) {
            case 3:
                dsrServer = result;
                break;
            case 1:
                studentApi = result;
                break;
            case 2:
                uploadServer = result;
                break;
            case 0:
                accountApi = result;
                break;
            case 4:
                aocSuccess = result;
                aotApi = result;
                break;
            case 5:
                aocSuccess = result;
                logCollector = result;
                break;
            case 6:
                aocSuccess = result;
                fpsService = result;
                break;
            case 7:
                aocSuccess = result;
                aocTrace = result;
                break;
            case 8:
                aocSuccess = result;
                aocApi = result;
                break;
            case 9:
                aocSuccess = result;
                tamic = result;
                break;
        }
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
