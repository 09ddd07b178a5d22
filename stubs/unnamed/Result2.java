// Stand-in for a library result base class, made with a status code.
package unnamed;

public abstract class Result2 {
    public final int status;

    protected Result2(int status) {
        this.status = status;
    }
}
