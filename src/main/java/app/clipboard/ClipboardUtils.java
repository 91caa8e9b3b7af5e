/*
 * Takes the first item of the primary clipboard as text and passes it on only when it begins with
 * the app's scheme string, then overwrites the clip so the same text is handed out once.
 * getClipboardText and checkClipboard call the reader directly, the latter only for its consuming
 * effect, while fetchClipboardText queues the read on an activity's decor view and hands the
 * result to a callback.
 */
package app.clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.anyang.android.student.R;

public abstract class ClipboardUtils {

    public interface ClipboardCallback {
        void onTextReceived(String clipData);
    }

    static String getClipboardText(Context context) {
        return readClipboard(context);
    }

    public static void checkClipboard(final Context context) {
        readClipboard(context);
    }

    public static void fetchClipboardText(final Activity activity, final ClipboardCallback callback) {
        if (callback == null) {
            return;
        }
        // If there is no callback, or the activity is finishing or has no window, nothing is
        // queued and the callback is never called.
        if (activity != null && !activity.isFinishing() && activity.getWindow() != null) {
            // post runs the read later on the main thread from the view's message queue, not
            // inside this call.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    callback.onTextReceived(ClipboardUtils.getClipboardText(activity));
                }
            });
        }
    }

    // Returns the clipboard text only if it starts with the app scheme, and clears the clipboard in that case.
    private static String readClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Stays empty when there is no clip, no item, no scheme match or a failure before a match
        // is stored.
        String clipText = "";
        if(clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if(clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                try {
                    String text = item.coerceToText(context).toString();
                    String schemeText = context.getString(com.anyang.android.student.R.string.student_scheme);

                    if (TextUtils.isEmpty(text) || !text.startsWith(schemeText)) {
                        return clipText;
                    }
                    clipText = text;
                    // clipText is set before this overwrite, so if the overwrite throws, the
                    // matched text is still returned.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(" ", " "));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return clipText;
    }

}
