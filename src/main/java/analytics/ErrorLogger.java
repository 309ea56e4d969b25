/*
 * Both static methods pass the throwable straight to CrashReporter.report, so its enabled flag and
 * null check apply to them alike.
 */
package analytics;

/**
 * Name some callers use for CrashReporter.report.
 */
public final class ErrorLogger {
    public static final ErrorLogger INSTANCE = new ErrorLogger();
    public static final ErrorLogger instance = INSTANCE;

    private ErrorLogger() {
    }

    public static void log(Throwable error) {
        CrashReporter.report(error);
    }

    public static void logException(Throwable error) {
        CrashReporter.report(error);
    }
}
