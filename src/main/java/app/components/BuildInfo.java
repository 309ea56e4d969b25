package app.components;

/**
 * Returns the version held by {@code kotlin.KotlinVersion.CURRENT}, or null when that class is not available.
 */
public abstract class BuildInfo {
    /**
     * Callers must handle a null result.
     */
    public static String getVersion() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
