package analytics;

/**
 * Name some callers use for CrashReporter.report.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        CrashReporter.report(error);
    }
}
