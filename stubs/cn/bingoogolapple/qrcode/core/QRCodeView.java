// Stand-in for the unserved BGAQRCode-Android (bga-qrcode-core) library: the scanner view's callback contract.
package cn.bingoogolapple.qrcode.core;

/** Holds the callback interface a scanner view reports to. */
public abstract class QRCodeView {

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
