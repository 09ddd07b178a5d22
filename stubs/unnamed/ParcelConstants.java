// Stand-in for Play services' parcel write flags (none).
package unnamed;

public final class ParcelConstants {
    public static final int flags = 0;

    private ParcelConstants() {
    }
}
