// Stand-in for a library result base class, made with a status code.
package unnamed;

public abstract class StatusResult {
    public final int status;

    protected StatusResult(int status) {
        this.status = status;
    }
}
