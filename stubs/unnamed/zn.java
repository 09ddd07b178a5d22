// Stand-in for kotlinx.coroutines' Symbol (obfuscated name kept): a named marker object.
package unnamed;

public final class zn {
    public final String symbol;

    /** kind is the compiler's constructor marker. */
    public zn(String symbol, int kind) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
