/*
 * Holds the name string of the app's own SEE permission.
 */
package org.landelin.yzx;

public final class Manifest {
    public static final class permission {
        public static final String SEE="org.landelin.yzx.permission.SEE";
    }
}
