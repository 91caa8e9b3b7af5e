package request;

import com.alvivel.android.library.helper.BaseError;

/**
 * Is told about the errors of its requests.
 */
public interface ErrorReceiver {
    void onApiError(BaseError apiError);
}
