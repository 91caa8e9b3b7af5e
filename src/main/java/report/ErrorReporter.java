package report;

/**
 * Creates error reports that are sent through the app's event log.
 */
public final class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public ErrorReport createReport(String type) {
        return new ErrorReport(type);
    }
}
