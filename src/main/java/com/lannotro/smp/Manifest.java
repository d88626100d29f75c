package com.lannotro.smp;

public final class Manifest {

    public static final class permission {
        /**
         * Prefixed with the package name com.lannotro.smp.
         */
        public static final String C2D_MESSAGE = "com.lannotro.smp.permission.C2D_MESSAGE";
    }
}
