package http;

import android.os.Build;

/** Device facts sent in request headers. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** Manufacturer and model, e.g. "Google Pixel 4". */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return (manufacturer + " " + model).trim();
    }
}
