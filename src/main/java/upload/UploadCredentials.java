package upload;

import java.util.Map;

import auth.AuthSession;

/**
 * Reads the upload-service token out of the answer to a service-token request.
 */
public final class UploadCredentials {

    private UploadCredentials() {
    }

    /**
     * The access token under the answer's data; null when the answer carries none.
     */
    public static String from(AuthSession authSession) {
        if (authSession == null) {
            return null;
        }
        Object data = authSession.getData();
        if (!(data instanceof Map)) {
            return null;
        }
        Object token = ((Map<?, ?>) data).get("accessToken");
        return token == null ? null : token.toString();
    }
}
