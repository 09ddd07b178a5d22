// Stand-in for a library pipeline's observer (nothing of it is called).
package unnamed;

public interface Observer {
}
