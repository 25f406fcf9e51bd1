/*
 * Declares the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.aldatia.plt.gp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.aldatia.plt.gp.permission.C2D_MESSAGE";
    }
}
