/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant under
 * Manifest.permission.
 */
package edu.lannerel.vedic_vidyasram;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="edu.lannerel.vedic_vidyasram.permission.C2D_MESSAGE";
    }
}
