package errors;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alvivel.android.student.App;

/**
 * User-facing messages for server error codes. The message of a code is the string resource
 * named "error_" plus the code with every character outside [a-z0-9_] turned into "_".
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /**
     * "" when the code has no message.
     */
    public static String getMessage(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return "";
        }
        Context context = App.getAppContext();
        if (context == null) {
            return "";
        }
        String name = "error_" + errorCode.toLowerCase().replaceAll("[^a-z0-9_]", "_");
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : resources.getString(id);
    }

    public static String fromCode(String errorCode) {
        return getMessage(errorCode);
    }
}
