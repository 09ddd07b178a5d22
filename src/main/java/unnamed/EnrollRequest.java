package unnamed;

/**
 * The enrollment server's URL and token, from enroll.conf's comments.
 */
public final class EnrollRequest {
    public final String url;
    public final String token;

    public EnrollRequest(String url, String token) {
        this.url = url;
        this.token = token;
    }
}
