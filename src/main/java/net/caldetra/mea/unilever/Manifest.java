/*
 * Holds the app's C2D_MESSAGE permission name as a string constant under a nested permission
 * class.
 */
package net.caldetra.mea.unilever;

/**
 *  wrapper class for net.caldetra.mea.unilever.permission
 */
public final class Manifest {
    public static final class permission {
            public static final String C2D_MESSAGE = "net.caldetra.mea.unilever.permission.C2D_MESSAGE"; 
    }
}
