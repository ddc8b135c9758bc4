/*
 * Holds the fully qualified C2D_MESSAGE permission name as a string constant.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.soldatec.niyazkhan.sarkariresultkhojo.permission.C2D_MESSAGE";
    }
}
