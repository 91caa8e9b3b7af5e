package error;

import com.alvivel.android.library.helper.ApiError;

/**
 * An error the API server reported in its answer, with the code and the data map it sent.
 */
public class ServerApiError extends ApiError {

    public ServerApiError(Throwable throwable) {
        super(throwable);
    }
}
