package unnamed;

import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Caches a newly fetched token with its timestamp and version, then hands it on through
 * invokeOnTokenRefresh when needed.
 */
public final class TokenRefresher implements Transform {

    public final FirebaseMessaging messaging;
    public final String scope;
    public final boolean forceRefresh;
    public final StoredToken cachedToken;

    public TokenRefresher(FirebaseMessaging messaging, String scope, boolean forceRefresh, StoredToken cachedToken) {
        this.messaging = messaging;
        this.scope = scope;
        this.forceRefresh = forceRefresh;
        this.cachedToken = cachedToken;
    }

    @Override
    public final PendingResult apply(Object obj) {
        FirebaseMessaging messaging = this.messaging;
        String scope = this.scope;
        boolean forceRefresh = this.forceRefresh;
        StoredToken cachedToken = this.cachedToken;
        String token = (String) obj;
        TokenStore store = FirebaseMessaging.getStore(messaging.context);
        String subtype = messaging.getSubtype();
        String version = messaging.metadata.getAppVersionCode();
        synchronized (store) {
            String encoded = StoredToken.encode(System.currentTimeMillis(), token, version);
            // When encode returns null nothing is cached, but the token is still returned.
            if (encoded != null) {
                SharedPreferences.Editor edit = store.preferences.edit();
                edit.putString(TokenStore.tokenKey(subtype, scope), encoded);
                // commit writes synchronously, so the entry is stored before the lock is released.
                edit.commit();
            }
        }
        // Hands the token on when refresh is forced, when nothing was cached, when the token differs
        // from the cached one, or when the refresh setting is enabled.
        if (messaging.refreshSetting.isEnabled() || forceRefresh || cachedToken == null || !token.equals(cachedToken.token)) {
            messaging.invokeOnTokenRefresh(token, false);
        }
        return PendingResult.completed(token);
    }
}
