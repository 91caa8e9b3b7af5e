// Stand-in for the unserved BGAQRCode-Android (bga-qrcode-core) library: the kinds of code a scanner view decodes.
package cn.bingoogolapple.qrcode.core;

/** Which barcode formats a scanner view tries to read. */
public enum BarcodeType {
    ALL,
    ONLY_QR_CODE
}
