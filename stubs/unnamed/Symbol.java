// Stand-in for kotlinx.coroutines' Symbol: a named marker object.
package unnamed;

public final class Symbol {
    public final String symbol;

    /** kind is the compiler's constructor marker. */
    public Symbol(String symbol, int kind) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
