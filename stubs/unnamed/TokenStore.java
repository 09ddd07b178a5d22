// Stand-in for Firebase messaging's token store: tokens in the app's shared preferences, one key per subtype and scope.
package unnamed;

import android.content.SharedPreferences;

public final class TokenStore {
    public final SharedPreferences preferences;

    public TokenStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static String tokenKey(String subtype, String scope) {
        return subtype + "|T|" + scope + "|*";
    }
}
