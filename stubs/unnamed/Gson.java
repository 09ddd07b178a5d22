// Stand-in for Gson as the factories here receive it: the asking Gson instance.
package unnamed;

public final class Gson {
    public final com.google.gson.Gson gson;

    public Gson(com.google.gson.Gson gson) {
        this.gson = gson;
    }
}
