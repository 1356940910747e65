// Replacement for net.sourceforge.zbar.Symbol (ZBar Android library): one decoded code and its
// text.
package net.sourceforge.zbar;

public class Symbol {
    private final String mData;

    Symbol(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
