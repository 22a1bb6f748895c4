/*
 * Reads the JVM's major version once at class load into a static field that both getters return.
 */
package com.google.gson.util;

public class VersionUtils {
    private static final int majorJavaVersion;

    public static int getMajorJavaVersion() {
        return majorJavaVersion;
    }

    public static boolean isJava9OrLater() {
        return majorJavaVersion >= 9;
    }

    private static int determineMajorJavaVersion() {
        String javaVersionString = System.getProperty("java.version");
        String[] javaVersionElements = javaVersionString.split("[._]");
        int javaMajorVersion = Integer.parseInt(javaVersionElements[0]);
        // Old-style strings lead with 1: "1.8.0_201" splits into 1, 8, 0, 201 and yields 8, while
        // "11.0.2" yields 11.
        if(javaMajorVersion == 1 && javaVersionElements.length > 1) {
            javaMajorVersion = Integer.parseInt(javaVersionElements[1]);
        }

        return javaMajorVersion;
    }

    static {
        majorJavaVersion = determineMajorJavaVersion();
    }
}
