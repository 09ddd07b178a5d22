// Stand-in for a library pipeline's resume callback (nothing of it is called).
package unnamed;

public interface ResumeCallback {
}
