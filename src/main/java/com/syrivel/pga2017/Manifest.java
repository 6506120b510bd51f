/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.syrivel.pga2017;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.syrivel.pga2017.permission.C2D_MESSAGE";
    }
}
