package com.alvivel.android.student.model;

/**
 * Request body for a WeChat mini program QR code: the page to open and its scene parameter.
 */
public class MiniAppQRCodeReq {

    private final String scene;
    private final String page;

    public MiniAppQRCodeReq(String scene, String page) {
        this.scene = scene;
        this.page = page;
    }
}
