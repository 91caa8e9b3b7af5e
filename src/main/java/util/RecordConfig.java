package util;

/**
 * The longest a single dubbing recording may last, in seconds.
 */
public final class RecordConfig {

    private static final float DEFAULT_RECORD_DURATION = 60f;

    private static volatile float recordDuration = DEFAULT_RECORD_DURATION;

    private RecordConfig() {
    }

    public static float getRecordDuration() {
        return recordDuration;
    }

    public static void setRecordDuration(float seconds) {
        recordDuration = seconds > 0 ? seconds : DEFAULT_RECORD_DURATION;
    }
}
