package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * What the QR code service returns for a scanned URL.
 */
public class QrCodeInfo extends BaseJsonModel {

    private static final long serialVersionUID = -4707108289713963643L;

    private QrcodePayload payload;

    public QrcodePayload getPayload() {
        return payload;
    }
}
