// Stand-in for a value kept in a ResumableCall frame (obfuscated name kept; nothing of it is called).
package unnamed;

public final class x00 {
}
