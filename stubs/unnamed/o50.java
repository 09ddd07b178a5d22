// Stand-in for a library scope type (obfuscated name kept; nothing of it is called).
package unnamed;

public interface o50 {
}
