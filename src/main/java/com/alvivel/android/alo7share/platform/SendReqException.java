/*
 * Unchecked exception sent to the listener when a request is rejected or its input is empty, with
 * a default message and a create() factory.
 */
package com.alvivel.android.alo7share.platform;

public class SendReqException extends RuntimeException {
    public SendReqException() {
        this("The share ev is wrong,you can check if your share " +
                "parameters are legal...");
    }

    public SendReqException(String message) {
        super(message);
    }

    public static SendReqException create() {
        return new SendReqException();
    }
}
