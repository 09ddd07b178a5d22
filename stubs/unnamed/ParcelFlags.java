// Stand-in for Play services' client constants: the Play services version this client needs.
package unnamed;

public final class ParcelFlags {
    public static final int clientVersion = 12451000;

    private ParcelFlags() {
    }
}
