// Stand-in for a library provider type (obfuscated name kept; nothing of it is called).
package unnamed;

public interface ht {
}
