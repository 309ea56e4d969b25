package app.components;

/**
 * Returns the version held by {@code ac.e_2.f}, or null when that class is not available.
 */
public abstract class BuildInfo {
    /**
     * Callers must handle a null result.
     */
    public static String getVersion() {
        try {
            return ac.e_2.f.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
