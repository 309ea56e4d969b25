package util;

import java.io.File;

/**
 * File name parts.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The part after the last '.', or "" when there is none.
     */
    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The name before the last '.', or the whole name when there is none.
     */
    public static String getNameWithoutExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
