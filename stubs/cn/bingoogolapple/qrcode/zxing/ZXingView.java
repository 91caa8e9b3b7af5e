// Stand-in for the unserved BGAQRCode-Android (bga-qrcode-zxing) library: a camera preview that decodes QR codes with ZXing core.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * Shows the back camera's preview and, while spotting, decodes preview frames until a code is
 * found. Results and camera errors go to the delegate on the main thread; spotting stops after
 * each result until startSpot is called again.
 */
public class ZXingView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Average frame luminance (0-255) below which the surroundings count as dark. */
    private static final int DARK_LUMINANCE = 60;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private final SurfaceView surfaceView;

    private QRCodeView.Delegate delegate;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean surfaceReady;
    private boolean previewing;
    private volatile boolean spotting;
    private Boolean lastDark;

    public ZXingView(Context context) {
        this(context, null);
    }

    public ZXingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setType(null, null);
    }

    public void setDelegate(QRCodeView.Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * ONLY_QR_CODE limits decoding to QR codes; any other type reads every format ZXing knows.
     * Entries of hintMap are added to the decoding hints.
     */
    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hintMap) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (barcodeType == BarcodeType.ONLY_QR_CODE) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (hintMap != null) {
            hints.putAll(hintMap);
        }
        synchronized (reader) {
            reader.setHints(hints);
        }
    }

    /**
     * Opens the back camera; the preview starts once the surface exists. A camera that cannot be
     * opened is reported to the delegate.
     */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        startPreview();
    }

    public void stopCamera() {
        stopSpot();
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        camera.release();
        camera = null;
    }

    public void startSpot() {
        ensureDecodeThread();
        spotting = true;
        requestFrame();
    }

    public void startSpotAndShowRect() {
        // Unlike the library, which also makes its scan box visible, this stub only starts
        // spotting and draws no frame.
        startSpot();
    }

    public void stopSpot() {
        spotting = false;
        if (decodeHandler != null) {
            decodeHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onDestroy() {
        stopCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        delegate = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        if (!spotting || data == null || decodeHandler == null || frameCamera != camera) {
            return;
        }
        final Camera.Size size = frameCamera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                handleFrame(data, width, height);
            }
        });
    }

    private void startPreview() {
        if (camera == null || !surfaceReady || previewing) {
            return;
        }
        try {
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            previewing = true;
            if (spotting) {
                requestFrame();
            }
        } catch (IOException | RuntimeException e) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void ensureDecodeThread() {
        if (decodeThread == null) {
            decodeThread = new HandlerThread("qr-decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
    }

    private void requestFrame() {
        if (camera != null && previewing && spotting) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    private void handleFrame(byte[] data, int width, int height) {
        reportBrightness(data, width, height);
        String text = null;
        try {
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            synchronized (reader) {
                text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            }
        } catch (NotFoundException | RuntimeException e) {
            text = null;
        } finally {
            synchronized (reader) {
                reader.reset();
            }
        }
        final String result = text;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!spotting) {
                    return;
                }
                if (result == null) {
                    requestFrame();
                    return;
                }
                spotting = false;
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }

    private void reportBrightness(byte[] data, int width, int height) {
        int pixels = width * height;
        if (pixels <= 0 || data.length < pixels) {
            return;
        }
        int step = Math.max(1, pixels / 2000);
        long sum = 0;
        int count = 0;
        for (int i = 0; i < pixels; i += step) {
            sum += data[i] & 0xFF;
            count++;
        }
        final boolean dark = sum / count < DARK_LUMINANCE;
        if (lastDark != null && lastDark == dark) {
            return;
        }
        lastDark = dark;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onCameraAmbientBrightnessChanged(dark);
                }
            }
        });
    }
}
