/*
 * Exposes the app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.belneno.financialdictionary;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.belneno.financialdictionary.permission.C2D_MESSAGE";
    }
}
