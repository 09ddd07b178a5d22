// Stand-in for the Kotlin runtime's marker of a lazy value not computed yet.
package unnamed;

public enum Sentinel {
    UNINITIALIZED
}
