// Replacement for net.sourceforge.zbar.Config (ZBar Android library): the scanner configuration
// keys the app sets. Values as in zbar.h.
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
