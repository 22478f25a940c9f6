/*
 * Holds the name of a custom permission as a string constant.
 */
package com.belnovex.jstory;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.belnovex.jstory.permission.C2D_MESSAGE";
    }
}
