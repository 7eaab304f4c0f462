/*
 * Holds one custom permission name as a constant for code to reference.
 */
package com.valdazo.tfzk;

/** Manifest **/
public final class Manifest {
    public final static class permission
    {
        public static final java.lang.String JPUSH_MESSAGE="com.valdazo.tfzk.permission.JPUSH_MESSAGE";
    }
}
