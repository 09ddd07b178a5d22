/*
 * Runs one WireGuard tunnel on Android through a lazily built GoBackend. It enrolls a device over
 * a bootstrap tunnel, imports profiles, connects with IPv6 leak protection and per-app split
 * tunneling, and disconnects. Connect failures go through reconnect, which feeds a retry state
 * machine whose result applyAction turns into a delayed reconnect, a stop, or a wait for a
 * network. The single-thread executor runs submitted work, the one-second stats poll and delayed
 * reconnects, and a handshake watchdog can force a reconnect. connect, disconnect and enrollDevice
 * share tunnelHandle and fall back to teardownTunnelState on failure. Status changes end in
 * publishStatus, which snapshots the fields into a map and posts it to the main thread; each log
 * entry is posted the same way.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AtomicFile;
import android.util.Log;

import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;
import com.wireguard.config.InetEndpoint;
import com.wireguard.config.InetNetwork;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;
import com.wireguard.crypto.KeyPair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.MatchResult;

import kotlin.Result;
import kotlin.Unit;

/**
 * Holds one tunnel handle for every backend call. Its public fields are the shared session state
 * that the status map, the watchdog and the scheduled tasks read.
 */
public final class TunnelManager {

    public static volatile TunnelManager instance;
    public static final Companions COMPANION = new Companions(29);
    // Failures that a retry cannot fix.
    public static final Set fatalErrorCodes = CollectionUtil.setOf(new String[]{"VPN_PERMISSION_REQUIRED",
            "PROFILE_NOT_FOUND", "STORAGE_ERROR", "INVALID_CONFIG", "UNSUPPORTED_CONFIG", "TUN_CREATION_ERROR"});
    /**
     * Checks only the shape of an IPv4 literal, four dot-separated groups of one to three digits
     * such as 10.0.0.1. Together with a colon test, it tells IP literals apart from host names.
     */
    public static final PatternMatcher ipv4Pattern = new PatternMatcher("^\\d{1,3}(\\.\\d{1,3}){3}$");

    /**
     * This is the fixed-delay poll started by connect. Only cancelStatsPoll stops it, and it also
     * clears this field.
     */
    public ScheduledFuture pollTask;
    /**
     * This is the delayed retry scheduled by applyAction. It is kept so cancelReconnect can stop
     * it before another is scheduled.
     */
    public ScheduledFuture reconnectTask;
    /**
     * Non-null exactly while a callback is registered. registerNetworkMonitor checks it so no
     * second callback is added, and teardownTunnelState unregisters it.
     */
    public NetworkChangeCallback networkCallback;
    /**
     * The profile that is connecting, up or waiting to reconnect; it is null once torn down. The
     * watchdog does nothing while this is null.
     */
    public volatile Profile profile;
    /**
     * reconnect schedules retries only while this equals the id of the profile that failed. A
     * StopReconnect, or auto-reconnect turned off without a manual connect, sets it back to null.
     */
    public volatile String reconnectTarget;
    /**
     * Wall-clock start of the session. connect sets it only when it is 0, so a reconnect keeps the
     * original start; a fresh connect and teardown reset it to 0, which the status map reports as
     * null.
     */
    public volatile long upSince;
    /**
     * Host of the first peer endpoint as resolved at connect time. The watchdog compares freshly
     * resolved addresses against it.
     */
    public volatile String resolvedEndpoint;
    /**
     * Shown under "error" in the status map. connect clears it at the start of each attempt, and
     * the failure paths set it.
     */
    public volatile EnrollException lastError;
    // Traffic from tunnels already torn down during reconnects.
    public volatile long rxBase;
    /**
     * Transmitted counterpart of rxBase. The status map reports txBase plus the current snapshot's
     * txBytes.
     */
    public volatile long txBase;
    /**
     * When non-null, isNetworkAvailable returns true without asking the system, and the watchdog
     * resolves names on this network. teardownTunnelState clears it together with the callback.
     */
    public volatile Network activeNetwork;
    /**
     * When true, reconnect keeps retrying even with the auto_reconnect preference turned off.
     */
    public boolean manualConnect;
    // Watchdog state.
    public long connectedElapsedMs;
    /**
     * True when any peer in the connected config sets a persistent keepalive. Without one, the
     * watchdog never treats an old handshake as stale.
     */
    public boolean hasKeepalive;
    /**
     * Counts the watchdog's forced checks for its own 30s to 5min backoff. It is separate from
     * retryState.attempts, and both a healthy check and a successful connect reset it to 0.
     */
    public int reconnectAttempts;
    /**
     * elapsedRealtime of the watchdog's last action. 0 means none yet, so the first stale check
     * acts at once.
     */
    public long lastForcedReconnect;

    public final Context context;
    public final ProfileStore configStore;
    public final LogBuffer logBuffer;
    /**
     * Private preferences holding the switches read here and the last_profile_id,
     * bundled_profile_imported and fallback_device_id keys.
     */
    public final SharedPreferences prefs;
    /**
     * A single thread runs submitted tunnel work, the stats poll and delayed reconnects, so these
     * never overlap one another.
     */
    public final ScheduledExecutorService executor;
    /**
     * Status maps and log entries are posted here so that consumers receive them on the main
     * looper.
     */
    public final Handler mainHandler;
    /**
     * A copy-on-write set lets listeners be added or removed while another thread iterates over
     * it.
     */
    public final CopyOnWriteArraySet stateListeners;

    public final VpnNotifier notifications;
    /**
     * May be null. isNetworkAvailable, registerNetworkMonitor and teardownTunnelState each check
     * for that before using it.
     */
    public final ConnectivityManager connectivity;

    // The backend is created on first use.
    public final LazyValue backendHolder;

    /**
     * Starts at DOWN. It is volatile because status can be built from a thread other than the one
     * changing it.
     */
    public volatile TunnelState state;
    /**
     * Traffic and handshake figures for the current backend tunnel only. Totals across reconnects
     * add rxBase and txBase to it.
     */
    public volatile TrafficSnapshot stats;

    /**
     * Holds the retry attempt count, the recovery state and the random source for jitter that
     * reconnect uses.
     */
    public final BackendState retryState;

    /**
     * Every GoBackend call in this class passes this single handle, so bringing up a new config
     * replaces whatever it carried before.
     */
    public final TunnelHandle tunnelHandle;

    /**
     * Only builds collaborators: the backend is not created, and no tunnel or network callback is
     * touched, until later calls need them.
     */
    public TunnelManager(Context context) {
        this.context = context;
        this.configStore = new ProfileStore(context);
        this.logBuffer = new LogBuffer(7);
        this.prefs = context.getSharedPreferences("tunnel_manager", Context.MODE_PRIVATE);
        this.executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(0));
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.stateListeners = new CopyOnWriteArraySet<>();
        this.notifications = new VpnNotifier(context);
        this.connectivity = context.getSystemService(ConnectivityManager.class);
        this.backendHolder = new LazyValue(new BackendFactory(this, 0));
        this.state = TunnelState.DOWN;
        this.stats = TrafficSnapshot.EMPTY;
        this.retryState = new BackendState();
        this.tunnelHandle = new TunnelHandle(this);
    }

    // --- work dispatch -----------------------------------------------------
    // Tunnel work runs on the single-thread executor; the caller blocks on the
    // future, so results and errors propagate like any other call.

    public final Object runOnExecutor(Function0 task) {
        try {
            try {
                // get() blocks until the task ends. Because the executor has one thread, calling
                // this from a task already running on it would wait on itself forever.
                return executor.submit(task::invoke).get();
            } catch (ExecutionException e) {
                // Unwraps the task's own exception so callers catch, for example, an
                // EnrollException rather than ExecutionException. The wrapper itself is thrown
                // only when it has no cause.
                Throwable cause = e.getCause();
                throw cause != null ? cause : e;
            }
        } catch (Throwable t) {
            // Checked throwables, including an InterruptedException from get, leave without being
            // declared.
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast to T erases to Throwable, so any checked exception escapes unchecked. The
     * RuntimeException return type only lets callers write throw sneakyThrow(t); the method never
     * returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    public final GoBackend getBackend() {
        // Every tunnel operation in this class goes through here, so the first of them triggers
        // the BackendFactory.
        return (GoBackend) backendHolder.getValue();
    }

    // --- connect / disconnect (executor) -----------------------------------

    public final Profile enrollDevice() {
        try {
            // prepare returns an Intent while the user has not granted VPN consent and null once
            // they have. Without consent the bootstrap tunnel could not start.
            if (VpnService.prepare(context) != null) {
                throw new EnrollException("VPN_PERMISSION_REQUIRED", "VPN permission has not been granted", null, null, 12);
            }
            byte[] bytes;
            try {
                InputStream stream = context.getAssets().open("enroll.conf");
                try {
                    bytes = IoUtils.readBytes(stream);
                } catch (Throwable t) {
                    // Closes the stream while keeping the read failure as the primary exception,
                    // then rethrows it.
                    CloseUtil.closeFinally(stream, t);
                    throw t;
                }
                stream.close();
            } catch (IOException e) {
                // A missing or unreadable asset becomes null and is reported below as a build
                // without an enrollment configuration.
                bytes = null;
            }
            if (bytes == null) {
                throw new EnrollException("ENROLLMENT_FAILED", "This build has no enrollment configuration", null, null, 12);
            }
            String text;
            try {
                text = WireGuardConfigParser.decodeConfigBytes(bytes);
            } finally {
                // The raw config bytes are zeroed once decoded, whether or not decoding succeeds.
                Arrays.fill(bytes, 0, bytes.length, (byte) 0);
            }
            // Both patterns must match with a non-null first group. Otherwise info stays null and
            // enrollment fails before any tunnel state changes.
            MatchResult urlMatch = Enrollment.enrollUrlPattern.find(text);
            String enrollUrl;
            MatchResult tokenMatch;
            String enrollToken;
            EnrollRequest info;
            if (urlMatch != null && (enrollUrl = urlMatch.group(1)) != null
                    && (tokenMatch = Enrollment.enrollTokenPattern.find(text)) != null
                    && (enrollToken = tokenMatch.group(1)) != null) {
                info = new EnrollRequest(enrollUrl, enrollToken);
            } else {
                info = null;
            }
            if (info == null) {
                throw new EnrollException("ENROLLMENT_FAILED", "Enrollment configuration has no EnrollUrl/EnrollToken", null, null,
                        12);
            }
            // The same text is parsed as a WireGuard config. It becomes the bootstrap tunnel, and
            // its allowed IPs bound where the enrollment URL may point.
            Config bootstrapConfig = WireGuardConfigParser.parseConfig(text);
            String urlText = info.url;
            ArrayList networks = AllowedIpsUtil.allowedNetworks(bootstrapConfig);
            URL url;
            try {
                // MalformedURLException is an IOException, so a bad URL string ends here.
                url = new URL(urlText);
            } catch (IOException e) {
                throw Enrollment.enrollmentError("Invalid enrollment URL");
            }
            // Enrollment goes over plain http, so it must target an IP literal inside the bootstrap tunnel.
            if (Objects.equals(url.getProtocol(), "http")) {
                String host = url.getHost();
                // The colon test picks out IPv6 literals and the pattern picks out IPv4 ones, so
                // only IP literals reach getByName. A host name falls through to the final error.
                if (StringsUtil.indexOf(host, ':', 2) >= 0 || ipv4Pattern.matches(host)) {
                    InetAddress hostAddress = InetAddress.getByName(url.getHost());
                    // Walks the allowed networks until one covers the host. The body after a match
                    // enrolls and returns, so the loop never continues past a match.
                    candidates:
                    for (Object item : networks) {
                        AllowedNetwork network = (AllowedNetwork) item;
                        byte[] networkBytes = network.address.getAddress();
                        byte[] hostBytes = hostAddress.getAddress();
                        // Skips networks of the other address family, since 4-byte and 16-byte
                        // addresses cannot be compared.
                        if (networkBytes.length != hostBytes.length) {
                            continue;
                        }
                        // Compares whole bytes while at least 8 prefix bits remain, then a masked
                        // partial byte. A /0 network matches every host because the loop body
                        // never runs.
                        int remaining = network.prefixLength;
                        int index = 0;
                        while (remaining > 0) {
                            int mask = 255;
                            if (remaining < 8) {
                                mask = 0xff & 255 << 8 - remaining;
                            }
                            // Java bytes are signed, so both sides are masked to the same bits
                            // before comparing.
                            if ((networkBytes[index] & mask) != (mask & hostBytes[index])) {
                                continue candidates;
                            }
                            remaining -= 8;
                            index++;
                        }
                        // A fresh key pair is made for each enrollment: only its public half is
                        // sent, and its private half goes into the imported profile.
                        KeyPair pair = new KeyPair();
                        // Status shows CONNECTING with no profile while the bootstrap tunnel is
                        // up.
                        cancelStatsPoll();
                        state = TunnelState.CONNECTING;
                        this.profile = null;
                        lastError = null;
                        publishStatus();
                        log("info", "Registering this device with the server");
                        EnrollResponse response;
                        try {
                            Tunnel.State currentState = getBackend().getState(tunnelHandle);
                            if (currentState == Tunnel.State.UP) {
                                getBackend().setState(tunnelHandle, Tunnel.State.DOWN, null);
                            }
                            // The request is sent only after the bootstrap tunnel is up, because
                            // the URL's host lies inside its allowed IPs.
                            getBackend().setState(tunnelHandle, Tunnel.State.UP, bootstrapConfig);
                            String publicKey = pair.getPublicKey().toBase64();
                            String deviceId = getDeviceId();
                            String model = Build.MODEL;
                            // A null Build.MODEL is sent as an empty string.
                            response = Enrollment.requestEnrollment(info, publicKey, deviceId, model == null ? "" : model);
                        } catch (Exception e) {
                            // A backend or request failure is mapped to an EnrollException. The
                            // bootstrap tunnel is then stopped with its own error ignored, state
                            // resets to DOWN, and the mapped error is rethrown.
                            EnrollException err = ErrorMapper.toTunnelException(e);
                            try {
                                // Wrapping in Result throws the outcome away; it only keeps a
                                // second failure from hiding the first one.
                                Result.constructor_impl(getBackend().setState(tunnelHandle, Tunnel.State.DOWN, null));
                            } catch (Throwable th) {
                                Result.constructor_impl(new Result.Failure(th));
                            }
                            teardownTunnelState();
                            lastError = err;
                            log("error", "Enrollment failed: " + err.code + " - " + err.getMessage());
                            publishStatus();
                            throw err;
                        }
                        try {
                            // The bootstrap tunnel is dropped as soon as the response arrives. A
                            // failure to stop it is ignored so the response is not lost.
                            Result.constructor_impl(getBackend().setState(tunnelHandle, Tunnel.State.DOWN, null));
                        } catch (Throwable th) {
                            Result.constructor_impl(new Result.Failure(th));
                        }
                        Profile profile;
                        try {
                            String privateKey = pair.getPrivateKey().toBase64();
                            // The locally kept private key and the server response are built into
                            // config text, which importProfile parses and saves as a new profile
                            // named Personal VPN.
                            profile = importProfile(Enrollment.buildWireGuardConfig(privateKey, response), "Personal VPN", null);
                        } catch (EnrollException err) {
                            teardownTunnelState();
                            lastError = err;
                            publishStatus();
                            throw err;
                        }
                        // Uses the same last_profile_id key that connect and importBundledProfile
                        // write.
                        prefs.edit().putString("last_profile_id", profile.id).apply();
                        // Enrollment leaves no tunnel up: state returns to DOWN, and the new
                        // profile must be connected separately.
                        teardownTunnelState();
                        log("info", "Device registered as ".concat(response.deviceName));
                        publishStatus();
                        return profile;
                    }
                    // Reached when no allowed network of the bootstrap config covers the host.
                    throw Enrollment.enrollmentError("Enrollment URL is not inside the bootstrap tunnel");
                }
            }
            // Reached for non-http schemes and for hosts that are names rather than IP literals.
            throw Enrollment.enrollmentError("Enrollment URL must be http://<tunnel IP>");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Imports the android.conf asset once per install; after that, the bundled_profile_imported
     * flag makes every call return false. A missing asset or a rejected config also returns false
     * but leaves the flag unset, so a later call tries again. synchronized keeps two concurrent
     * calls from importing it twice.
     */
    public final synchronized boolean importBundledProfile() {
        if (prefs.getBoolean("bundled_profile_imported", false)) {
            return false;
        }
        byte[] bytes;
        try {
            InputStream stream = context.getAssets().open("android.conf");
            try {
                bytes = IoUtils.readBytes(stream);
            } catch (Throwable t) {
                CloseUtil.closeFinally(stream, t);
                throw t;
            }
            stream.close();
        } catch (IOException e) {
            // With no asset there is nothing to import, and the flag stays unset.
            return false;
        }
        try {
            Profile profile = importProfile(WireGuardConfigParser.decodeConfigBytes(bytes), "Personal VPN", null);
            // The flag is written only after the profile is saved, and in the same edit that makes
            // it the last used profile.
            prefs.edit().putBoolean("bundled_profile_imported", true).putString("last_profile_id", profile.id).apply();
        } catch (EnrollException e) {
            log("error", "Bundled configuration rejected: " + e.getMessage());
            return false;
        } finally {
            // The asset bytes are zeroed on success, on rejection and on any other exception.
            Arrays.fill(bytes, 0, bytes.length, (byte) 0);
        }
        return true;
    }

    /**
     * Loads and decrypts the stored profile, rewrites its config for IPv6 leak protection and
     * split tunneling, then brings the tunnel up and starts the stats poll and network monitor.
     * isReconnect keeps the session start and adds the previous tunnel's counters to rxBase and
     * txBase; otherwise both are reset. Failures before the backend call throw without changing
     * the published state. A backend failure tears everything down to DOWN, records lastError and
     * rethrows.
     */
    public final void connect(String profileId, boolean isReconnect) {
        try {
            if (VpnService.prepare(context) != null) {
                throw new EnrollException("VPN_PERMISSION_REQUIRED", "VPN permission has not been granted", null, null, 12);
            }
            // The metadata lookup and the encrypted file are checked separately, and either being
            // absent gives PROFILE_NOT_FOUND, one of the fatal codes.
            Profile profile = configStore.loadProfile(profileId);
            if (profile == null) {
                throw new EnrollException("PROFILE_NOT_FOUND", "Profile not found", null, null, 12);
            }
            String wgQuick;
            // Holding the configStore monitor serialises this read with other code that
            // synchronises on the store.
            synchronized (configStore) {
                // The id is validated before it is used to build a file path.
                ProfileStore.validateProfileId(profileId);
                File file = configStore.encryptedConfigFile(profileId);
                if (!file.exists()) {
                    throw new EnrollException("PROFILE_NOT_FOUND", "Profile not found", null, null, 12);
                }
                Charset charset;
                byte[] plain;
                try {
                    CryptoCipher cipher = configStore.cipher;
                    byte[] encrypted = new AtomicFile(file).readFully();
                    charset = StandardCharsets.UTF_8;
                    // The UTF-8 bytes of the profile id are passed with the ciphertext as
                    // associated data for decryption.
                    byte[] associatedData = profileId.getBytes(charset);
                    plain = cipher.decrypt(encrypted, associatedData);
                } catch (GeneralSecurityException e) {
                    // A decryption failure becomes STORAGE_ERROR, which is in fatalErrorCodes, so
                    // reconnect gives up at once instead of retrying.
                    throw new EnrollException("STORAGE_ERROR",
                            "The stored configuration can no longer be decrypted. Delete and re-import it.", null, e,
                            4);
                } catch (IOException e) {
                    // A read failure is also STORAGE_ERROR, and reconnect likewise treats it as
                    // fatal.
                    throw new EnrollException("STORAGE_ERROR", "Could not read the configuration", null, e, 4);
                }
                try {
                    wgQuick = new String(plain, charset);
                } finally {
                    // Decrypted bytes are zeroed as soon as the String is built, even if decoding
                    // throws.
                    Arrays.fill(plain, 0, plain.length, (byte) 0);
                }
            }

            Config config = WireGuardConfigParser.parseConfig(wgQuick);
            // IPv6 leak protection: an IPv4-only tunnel gets ::/0 routed into it.
            if (prefs.getBoolean("ipv6_leak_protection", true)) {
                // The config is rewritten only when its allowed IPs contain IPv4 entries and no
                // IPv6 entry. A config already covering IPv6, or one with no IPv4 route, is used
                // as it is.
                ArrayList nets = AllowedIpsUtil.allowedNetworks(config);
                Config patched;
                if (AllowedIpsUtil.hasFamily(nets, false) && !AllowedIpsUtil.hasFamily(nets, true)) {
                    // Prefer the peer carrying the IPv4 catch-all, else the first one.
                    int target = 0;
                    // If no peer holds a /0 or /1 IPv4 route, target stays 0 and the first peer
                    // receives ::/0.
                    int peerIndex = 0;
                    search:
                    for (Peer peer : config.getPeers()) {
                        for (InetNetwork net : peer.getAllowedIps()) {
                            if (!(net.getAddress() instanceof Inet6Address) && net.getMask() <= 1) {
                                target = peerIndex;
                                break search;
                            }
                        }
                        peerIndex++;
                    }
                    // Peers are rebuilt in their original order. Only the target peer is copied
                    // with ::/0 added; the others are reused as they are.
                    List<Peer> peers = config.getPeers();
                    ArrayList<Peer> newPeers = new ArrayList<>(IterableUtil.sizeHint(peers));
                    int i = 0;
                    for (Peer peer : peers) {
                        if (i == target) {
                            Peer.Builder pb = new Peer.Builder()
                                    .setPublicKey(peer.getPublicKey())
                                    .addAllowedIps(peer.getAllowedIps())
                                    .addAllowedIp(InetNetwork.parse("::/0"));
                            // Endpoint, preshared key and keepalive are optional and are copied
                            // only when present.
                            peer.getEndpoint().ifPresent(pb::setEndpoint);
                            peer.getPreSharedKey().ifPresent(pb::setPreSharedKey);
                            if (peer.getPersistentKeepalive().isPresent()) pb.setPersistentKeepalive(peer.getPersistentKeepalive().get());
                            peer = pb.build();
                        }
                        newPeers.add(peer);
                        i++;
                    }
                    // The interface section is reused unchanged; only the peer list differs.
                    patched = new Config.Builder()
                            .setInterface(config.getInterface())
                            .addPeers(newPeers)
                            .build();
                } else {
                    patched = config;
                }
                // This is a reference comparison: patched differs from config only when the
                // rewrite above ran.
                if (patched != config) {
                    log("info", "IPv6 leak protection: routing ::/0 into the tunnel");
                }
                config = patched;
            }

            // The mode and package set are read fresh on each connect, so preference changes take
            // effect at the next connect or reconnect.
            SplitTunnelMode mode = SplitModeParser.parse(prefs.getString("split_tunnel_mode", null));
            Set emptySet = Collections.EMPTY_SET;
            Set<String> storedPackages = prefs.getStringSet("split_tunnel_packages", emptySet);
            // A null stored set falls back to the empty set.
            Set packages = storedPackages != null ? IterableUtil.toSet(storedPackages) : emptySet;
            String ownPackage = context.getPackageName();
            // AppFilter checks the stored packages with isInstalled. The key holds the packages to
            // use, and the value holds those logged below as no longer installed.
            KeyValuePair appFilterResult = AppFilter.filter(packages, ownPackage,
                    new MethodReference(1, this, TunnelManager.class, "isInstalled", "isInstalled(Ljava/lang/String;)Z", 0, 0, 1));
            Set apps = (Set) appFilterResult.key;
            Set missing = (Set) appFilterResult.value;
            // With no usable package left, a non-ALL mode falls back to ALL, so an include list
            // never shrinks to just this app.
            if (mode != SplitTunnelMode.ALL && apps.isEmpty()) {
                mode = SplitTunnelMode.ALL;
            }

            Interface iface = config.getInterface();
            SplitTunnelResult splitResult;
            // Fast path: in ALL mode, a config without per-app lists of its own is used untouched.
            if (mode == SplitTunnelMode.ALL && iface.getIncludedApplications().isEmpty() && iface.getExcludedApplications().isEmpty()) {
                splitResult = new SplitTunnelResult(config, emptySet, missing, SplitTunnelMode.ALL);
            } else {
                // Otherwise the interface is rebuilt without the config's own include and exclude
                // lists, so the preference-driven lists replace them. Listen port and MTU are
                // copied only when set.
                Interface.Builder ifaceBuilder = new Interface.Builder()
                        .addAddresses(iface.getAddresses())
                        .addDnsServers(iface.getDnsServers())
                        .addDnsSearchDomains(iface.getDnsSearchDomains())
                        .setKeyPair(iface.getKeyPair());
                if (iface.getListenPort().isPresent()) ifaceBuilder.setListenPort(iface.getListenPort().get());
                if (iface.getMtu().isPresent()) ifaceBuilder.setMtu(iface.getMtu().get());
                // The cases follow the enum's declaration order: case 0 clears the app set, case 1
                // excludes the chosen apps, and case 2 includes them. Reordering SplitTunnelMode
                // changes which branch runs.
                switch (mode.ordinal()) {
                case 0 -> apps = emptySet;
                case 1 -> ifaceBuilder.excludeApplications(apps);
                case 2 -> {
                    // This app is always added to an include list so its own traffic is routed
                    // into the tunnel. The capacity is sized for the apps plus one.
                    LinkedHashSet includes = new LinkedHashSet<>(MapUtil.mapCapacity(apps.size() + 1));
                    includes.addAll(apps);
                    includes.add(ownPackage);
                    ifaceBuilder.includeApplications(includes);
                    apps = includes;
                }
                default -> throw new IllegalBranchException();
                }
                Config filtered = new Config.Builder()
                        .setInterface(ifaceBuilder.build())
                        .addPeers(config.getPeers())
                        .build();
                splitResult = new SplitTunnelResult(Objects.requireNonNull(filtered), apps, missing, mode);
            }

            SplitTunnelMode mode2 = splitResult.mode;
            if (mode2 != SplitTunnelMode.ALL) {
                log("info", "Split tunneling: " + mode2.value + " " + splitResult.apps.size() + " app(s)");
            }
            if (!splitResult.missing.isEmpty()) {
                log("warn", "Split tunneling: " + splitResult.missing.size() + " app(s) no longer installed, ignored");
            }
            Config config2 = splitResult.config;

            // The poll is stopped before the counters are folded and reset, so no sample lands in
            // between.
            cancelStatsPoll();
            if (isReconnect) {
                // The tunnel restarts; keep the traffic it already carried.
                rxBase += stats.rxBytes;
                // Example: with base 0 and the old tunnel at rx 5000, rxBase becomes 5000. The new
                // tunnel starts from EMPTY, so a later sample of 300 reports 5300.
                txBase += stats.txBytes;
            } else {
                // A fresh connect starts a new session: the counters and the start time begin
                // again from zero.
                rxBase = 0L;
                txBase = 0L;
                upSince = 0L;
            }
            stats = TrafficSnapshot.EMPTY;
            state = isReconnect ? TunnelState.RECONNECTING : TunnelState.CONNECTING;
            // The profile is set before the backend call so the status shows which profile is
            // connecting.
            this.profile = profile;
            lastError = null;
            publishStatus();

            // Any tunnel already up on the shared handle is taken down before the new config is
            // applied.
            try {
                Tunnel.State currentState = getBackend().getState(tunnelHandle);
                if (currentState == Tunnel.State.UP) {
                    getBackend().setState(tunnelHandle, Tunnel.State.DOWN, null);
                }
                getBackend().setState(tunnelHandle, Tunnel.State.UP, config2);
            } catch (Exception e) {
                // On backend failure the tunnel is forced down with its error ignored. teardown
                // then resets counters, profile and network callback before the error is published
                // and rethrown.
                EnrollException err = ErrorMapper.toTunnelException(e);
                try {
                    Result.constructor_impl(getBackend().setState(tunnelHandle, Tunnel.State.DOWN, null));
                } catch (Throwable th) {
                    Result.constructor_impl(new Result.Failure(th));
                }
                teardownTunnelState();
                lastError = err;
                log("error", "Connect failed: " + err.code + " - " + err.getMessage());
                publishStatus();
                throw err;
            }

            // Wall-clock time feeds upSince for display. elapsedRealtime feeds the watchdog's 45s
            // grace period and is unaffected by clock changes.
            long nowMs = System.currentTimeMillis();
            if (upSince == 0L) {
                upSince = nowMs;
            }
            connectedElapsedMs = SystemClock.elapsedRealtime();
            // Records whether any peer keeps the connection alive; the watchdog judges handshake
            // age only for such configs.
            boolean keepalive = false;
            for (Peer peer : config2.getPeers()) {
                if (peer.getPersistentKeepalive().isPresent()) {
                    keepalive = true;
                    break;
                }
            }
            hasKeepalive = keepalive;
            Object endpointResult;
            // The endpoint lookup is wrapped like runCatching, so any failure leaves
            // resolvedEndpoint null instead of failing a tunnel that is already up.
            try {
                Peer endpointPeer = null;
                for (Peer peer : config2.getPeers()) {
                    if (peer.getEndpoint().isPresent()) {
                        endpointPeer = peer;
                        break;
                    }
                }
                String host = null;
                if (endpointPeer != null) {
                    // getResolved is empty when the host cannot be resolved, and then host stays
                    // null.
                    InetEndpoint resolved = endpointPeer.getEndpoint().get().getResolved().orElse(null);
                    if (resolved != null) {
                        host = resolved.getHost();
                    }
                }
                endpointResult = Result.constructor_impl(host);
            } catch (Throwable th) {
                endpointResult = Result.constructor_impl(new Result.Failure(th));
            }
            this.resolvedEndpoint = (String) (Result.isFailure_impl(endpointResult) ? null : endpointResult);
            // Success resets both the watchdog count and the retry backoff, so the next connect
            // failure starts again from a 2s delay.
            reconnectAttempts = 0;
            retryState.state = RecoveryState.IDLE;
            retryState.attempts = 0;
            state = TunnelState.UP;
            prefs.edit().putString("last_profile_id", profile.id).apply();
            // Does nothing if a callback is already registered, so repeated connects keep a single
            // callback.
            registerNetworkMonitor();
            // Cancelled again right before scheduling, so at most one poll task exists.
            cancelStatsPoll();
            // The task first runs immediately, then runs again one second after each run finishes.
            pollTask = executor.scheduleWithFixedDelay(new VpnTask(this, 0), 0L, 1000L, TimeUnit.MILLISECONDS);
            notifications.showConnectedNotification(profile.name, NotificationType.CONNECTED);
            log("info", (isReconnect ? "Tunnel re-established (" : "Tunnel up (") + profile.endpointLabel() + ")");
            publishStatus();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Takes the tunnel down and resets session state through teardownTunnelState. If the backend
     * reports no tunnel up and state is already DOWN, it only tears down and publishes, without
     * logging. A backend failure while stopping still tears down local state, then is stored in
     * lastError and thrown after the status is published.
     */
    public final void disconnect(String reason) {
        try {
            cancelStatsPoll();
            Object obj;
            try {
                // A failed state query counts as not up.
                obj = Result.constructor_impl(getBackend().getState(tunnelHandle) == Tunnel.State.UP);
            } catch (Throwable th) {
                obj = Result.constructor_impl(new Result.Failure(th));
            }
            if (!(Boolean) (Result.isFailure_impl(obj) ? Boolean.FALSE : obj) && state == TunnelState.DOWN) {
                teardownTunnelState();
                publishStatus();
                return;
            }
            this.state = TunnelState.DISCONNECTING;
            publishStatus();
            EnrollException err = null;
            try {
                getBackend().setState(tunnelHandle, Tunnel.State.DOWN, null);
            } catch (Exception e) {
                err = ErrorMapper.toTunnelException(e);
            }
            teardownTunnelState();
            this.lastError = err;
            if (err != null) {
                log("error", "Disconnect failed: " + err.code + " - " + err.getMessage());
            } else {
                log("info", "Disconnected (" + reason + ")");
            }
            publishStatus();
            if (err != null) {
                throw err;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Tries connect and, if connect throws an EnrollException, decides the next step. It does
     * nothing when reconnectTarget no longer names this profile, and it stops when auto-reconnect
     * is off and the connect was not manual. Otherwise it passes a retry decision to applyAction.
     * isBackoff is passed through as isReconnect, so counters accumulate across attempts; other
     * exceptions propagate unchanged.
     */
    public final void reconnect(String profileId, boolean isBackoff) {
        try {
            // Makes the EnrollException that connect throws undeclared catchable.
            if (false) {
                throw (EnrollException) null;
            }
            connect(profileId, isBackoff);
        } catch (EnrollException error) {
            // A failure for a profile that is no longer the target is dropped: nothing is
            // scheduled and no state changes.
            if (!Objects.equals(this.reconnectTarget, profileId)) {
                return;
            }
            if (!prefs.getBoolean("auto_reconnect", true) && !manualConnect) {
                this.reconnectTarget = null;
                return;
            }
            BackendState retry = this.retryState;
            String code = error.code;

            // NoAction is the default and stays when recovery is BLOCKED. In that case applyAction
            // only cancels a pending reconnect.
            boolean fatal = fatalErrorCodes.contains(code);
            boolean hasNetwork = isNetworkAvailable();
            ReconnectAction action = NoAction.INSTANCE;
            if (retry.state != RecoveryState.BLOCKED) {
                // A fatal code gives up at once, whether or not a network is available.
                if (fatal) {
                    retry.state = RecoveryState.GAVE_UP;
                    action = new StopReconnect(code);
                } else if (!hasNetwork) {
                    retry.state = RecoveryState.WAITING_FOR_NETWORK;
                } else {
                    int previous = retry.attempts;
                    // The ninth consecutive failure with a network gives up with RECONNECT_FAILED,
                    // so at most eight delayed retries are scheduled.
                    int attempts = retry.attempts = previous + 1;
                    if (attempts > 8) {
                        retry.state = RecoveryState.GAVE_UP;
                        action = new StopReconnect("RECONNECT_FAILED");
                    } else {
                        retry.state = RecoveryState.RECONNECTING;
                        // Exponential backoff from 2s, capped at 60s, with +/-25% jitter.
                        double maxDelay = Math.min(60000.0, Math.pow(2.0, CollectionUtil.min(previous, 20)) * 2000.0);
                        // maxDelay grows as 2000 * 2^previous: previous 0 gives 2000, 3 gives
                        // 16000, and 5 would give 64000 but is capped at 60000. min(previous, 20)
                        // keeps the power bounded.
                        double jitter = 0.25 * maxDelay;
                        // The delay is uniform between 0.75 and 1.25 times maxDelay; maxDelay 8000
                        // gives 6000 to 10000 ms. At the 60000 cap the upper half is clamped back
                        // to 60000.
                        long delayMs = (long) (retry.random.nextDouble() * 2.0 * jitter + (maxDelay - jitter));
                        if (delayMs < 1000L) {
                            delayMs = 1000L;
                        } else if (delayMs > 60000L) {
                            delayMs = 60000L;
                        }
                        action = new DelayedReconnect(delayMs);
                    }
                }
            }
            applyAction(action, profileId);
        }
    }

    // --- internals ---------------------------------------------------------

    public final void applyAction(ReconnectAction action, String profileId) {
        // Cancels any pending retry and shows RECONNECTING with the profile reloaded from the
        // store, which is null if it was deleted. It keeps the network monitor and schedules the
        // retry after delayMs.
        if (action instanceof DelayedReconnect) {
            long delayMs = ((DelayedReconnect) action).delayMs;
            cancelReconnect();
            state = TunnelState.RECONNECTING;
            this.profile = configStore.loadProfile(profileId);
            if (prefs.getBoolean("reconnect_notifications", true)) {
                Profile profile = this.profile;
                if (profile != null) {
                    notifications.showConnectedNotification(profile.name, NotificationType.RECONNECTING);
                }
            }
            registerNetworkMonitor();
            // The logged seconds are rounded to the nearest second: (500 + 1500) / 1000 = 2 s.
            log("warn", "Reconnecting in " + (500L + delayMs) / 1000L + "s"
                    + " (failed attempts: " + retryState.attempts + ")");
            publishStatus();
            // Stored so that the next cancelReconnect can stop this retry.
            reconnectTask = executor.schedule(new TaskRunnable(12, this, profileId), delayMs, TimeUnit.MILLISECONDS);
            return;
        }
        // Clears the target so later failures are ignored, and forces the tunnel down with errors
        // ignored. The recorded error's code is the stop reason, either a fatal code or
        // RECONNECT_FAILED.
        if (action instanceof StopReconnect) {
            this.reconnectTarget = null;
            cancelReconnect();
            try {
                if (getBackend().getState(tunnelHandle) == Tunnel.State.UP) {
                    getBackend().setState(tunnelHandle, Tunnel.State.DOWN, null);
                }
                Result.constructor_impl(Unit.INSTANCE);
            } catch (Throwable th) {
                Result.constructor_impl(new Result.Failure(th));
            }
            teardownTunnelState();
            StopReconnect stopReconnect = (StopReconnect) action;
            lastError = new EnrollException(stopReconnect.reason, "Automatic reconnection stopped (" + stopReconnect.reason + ")", null, null, 12);
            // Only giving up after exhausted retries raises the gave-up notification; a fatal stop
            // is only logged.
            if (Objects.equals(stopReconnect.reason, "RECONNECT_FAILED")
                    && prefs.getBoolean("reconnect_notifications", true)) {
                notifications.showGaveUpNotification();
            }
            log("error", "Automatic reconnection stopped: " + stopReconnect.reason);
            publishStatus();
            return;
        }
        // NoAction covers both the blocked case and waiting for a network. Only
        // WAITING_FOR_NETWORK changes the visible state and notification.
        if (action.equals(NoAction.INSTANCE)) {
            cancelReconnect();
            if (retryState.state == RecoveryState.WAITING_FOR_NETWORK) {
                state = TunnelState.WAITING_NETWORK;
                this.profile = configStore.loadProfile(profileId);
                if (prefs.getBoolean("reconnect_notifications", true)) {
                    Profile profile2 = this.profile;
                    if (profile2 != null) {
                        notifications.showConnectedNotification(profile2.name, NotificationType.WAITING_FOR_NETWORK);
                    }
                }
                registerNetworkMonitor();
                log("warn", "No network; waiting for one before reconnecting");
                publishStatus();
            }
        } else if (!action.equals(IdleAction.INSTANCE)) {
            throw new IllegalBranchException();
        }
    }

    /**
     * cancel(false) lets a retry that is already running finish. The field is cleared either way,
     * so it never points at a finished task.
     */
    public final void cancelReconnect() {
        if (reconnectTask != null) reconnectTask.cancel(false);
        reconnectTask = null;
    }

    /**
     * Prefers ANDROID_ID when it has at least 8 characters. Otherwise it reuses or creates a
     * random 32-hex-character id stored as fallback_device_id, so the value stays stable while the
     * preferences survive.
     */
    public final String getDeviceId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (androidId != null && androidId.length() >= 8) {
            return androidId;
        }
        String deviceId = prefs.getString("fallback_device_id", null);
        if (deviceId == null) {
            deviceId = StringsUtil.replace(UUID.randomUUID().toString(), "-", "");
            prefs.edit().putString("fallback_device_id", deviceId).apply();
        }
        return deviceId;
    }

    /** True when the package is installed on this device. */
    public final boolean isInstalled(String packageName) {
        // Used by AppFilter through a method reference. On Android 11 and later, packages hidden
        // by the package-visibility rules also report false.
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A tracked activeNetwork counts at once. Otherwise the system's active network must have
     * internet capability and must not be a VPN, so this app's own tunnel is not taken for
     * connectivity.
     */
    public final boolean isNetworkAvailable() {
        if (activeNetwork != null) return true;
        ConnectivityManager cm = connectivity;
        // No connectivity service: assume a network is there.
        if (cm == null) return true;
        Network network = cm.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        if (capabilities == null) return false;
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /**
     * Does nothing while a callback is registered. The request asks for internet-capable non-VPN
     * networks, so the tunnel itself does not trigger the callback. A registration failure is only
     * logged and leaves networkCallback null, so the next call tries again.
     */
    public final void registerNetworkMonitor() {
        if (networkCallback != null) return;
        ConnectivityManager cm = connectivity;
        if (cm == null) return;
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build();
        NetworkChangeCallback callback = new NetworkChangeCallback(this);
        try {
            cm.registerNetworkCallback(request, callback);
            networkCallback = callback;
        } catch (RuntimeException e) {
            log("warn", "Cannot monitor network changes: " + e.getClass().getSimpleName());
        }
    }

    /**
     * Parses the text, assigns a random 32-hex id and saves the profile under it. When the
     * normalized name is empty, the first peer with an endpoint supplies its host, cut to 64
     * characters, as the name. A config with no peer endpoint throws NoSuchElementException and
     * nothing is saved.
     */
    public final Profile importProfile(String configText, String name, String description) throws EnrollException {
        Config config = WireGuardConfigParser.parseConfig(configText);
        String id = StringsUtil.replace(UUID.randomUUID().toString(), "-", "");
        for (Peer peer : config.getPeers()) {
            if (peer.getEndpoint().isPresent()) {
                String host = peer.getEndpoint().get().getHost();
                String profileName = StringsUtil.normalize(name);
                if (profileName.length() == 0) {
                    profileName = StringsUtil.take(host, 64);
                }
                Profile profile = WireGuardConfigParser.buildTunnelInfo(id, profileName, StringsUtil.normalize(description),
                        System.currentTimeMillis(), config);
                configStore.saveProfile(profile, config.toWgQuickString());
                log("info", "Imported profile '" + profile.name + "' (" + profile.endpointLabel() + ")");
                return profile;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Stores the sanitised message in a buffer capped at 200 entries under the buffer's lock,
     * mirrors it to logcat by level, and posts the entry to the main thread. Levels other than
     * error and warn go to info.
     */
    public final void log(String level, String message) {
        LogBuffer logBuffer = this.logBuffer;
        long now = System.currentTimeMillis();
        LogEntry entry;
        synchronized (logBuffer) {
            entry = new LogEntry(now, level, LogSanitizer.sanitize(message));
            logBuffer.entries.addLast(entry);
            // Keep at most 200 entries.
            while (true) {
                // Evicts from the front, so the 201st entry pushes out the oldest one.
                EntryDeque entries = logBuffer.entries;
                if (entries.size <= 200) {
                    break;
                }
                entries.removeFirst();
            }
        }
        // logcat receives the sanitised text, the same as the buffer.
        if (level.equals("error")) {
            Log.e("MyPrivateVpn", entry.message);
        } else if (level.equals("warn")) {
            Log.w("MyPrivateVpn", entry.message);
        } else {
            Log.i("MyPrivateVpn", entry.message);
        }
        mainHandler.post(new TaskRunnable(11, this, entry));
    }

    /**
     * Checks handshake freshness and, when the handshake is stale, acts at most once per backoff
     * window. IP-literal endpoints only log, while named endpoints are re-resolved through
     * activeNetwork and reconnected only if their address moved. It does nothing when
     * auto-reconnect is off or no profile is set.
     */
    public final void watchdog() {
        if (!prefs.getBoolean("auto_reconnect", true)) return;
        Profile profile = this.profile;
        if (profile == null) return;
        long elapsedMs = SystemClock.elapsedRealtime();
        long lastHandshakeMs = stats.lastHandshakeMs;
        // Healthy: no handshake yet but still within 45s of connecting, or
        // no keepalive configured, or a handshake within the last 200s.
        if (lastHandshakeMs == 0L
                ? elapsedMs - connectedElapsedMs <= 45000L
                : !hasKeepalive || System.currentTimeMillis() - lastHandshakeMs <= 200000L) {
            // A healthy check resets the watchdog's backoff.
            reconnectAttempts = 0;
            return;
        }
        // Exponential backoff between checks (30s -> 5min).
        int step = reconnectAttempts;
        // The backoff doubles per forced check: step 0 gives 30s, 1 gives 60s, 2 gives 120s and 3
        // gives 240s. Step 4 and above gives 480s, which is clamped to 300s.
        long backoffMs = 30000L << (step <= 4 ? step : 4);
        if (backoffMs > 300000L) backoffMs = 300000L;
        long last = lastForcedReconnect;
        // The first stale check acts immediately because lastForcedReconnect is 0.
        if (last != 0L && elapsedMs - last < backoffMs) return;
        lastForcedReconnect = elapsedMs;
        reconnectAttempts = step + 1;

        // Uses the same IP-literal test as enrollment: an IPv6 host contains a colon, and an IPv4
        // host matches the pattern.
        String host = profile.endpoint;
        if (StringsUtil.indexOf(host, ':', 2) >= 0 || ipv4Pattern.matches(host)) {
            // A literal IP cannot be re-resolved.
            log("warn", "No recent handshake with " + profile.endpointLabel()
                    + "; WireGuard keeps retrying. Is the server reachable?");
            return;
        }

        // Re-resolve against the current network to see if the endpoint moved.
        List<String> addresses = null;
        // Names are resolved only on the tracked non-VPN network, so the lookup bypasses the
        // tunnel. With no tracked network the addresses stay unknown.
        Network network = activeNetwork;
        if (network != null) {
            try {
                InetAddress[] resolved = network.getAllByName(host);
                ArrayList<String> list = new ArrayList<>();
                for (InetAddress address : resolved) {
                    String address2 = address.getHostAddress();
                    if (address2 != null) list.add(address2);
                }
                if (!list.isEmpty()) addresses = list;
            } catch (Exception ignored) {
                // Leaves the addresses unknown.
            }
        }
        String resolvedEndpoint = this.resolvedEndpoint;
        // UNKNOWN when nothing resolved, UNCHANGED when the connect-time address is among the
        // results, and CHANGED otherwise. CHANGED includes the case where no address was recorded
        // at connect.
        EndpointChange change = (addresses == null || addresses.isEmpty())
                ? EndpointChange.UNKNOWN
                : ((resolvedEndpoint != null && addresses.contains(resolvedEndpoint))
                ? EndpointChange.UNCHANGED
                : EndpointChange.CHANGED);
        // The cases assume the enum's declaration order of UNKNOWN, UNCHANGED, CHANGED.
        switch (change.ordinal()) {
        case 0 -> log("warn", "No recent handshake; cannot re-resolve " + profile.endpoint + " right now");
        case 1 -> log("warn", "No recent handshake; " + profile.endpoint + " still resolves to " + this.resolvedEndpoint);
        case 2 -> {
            log("warn", "Endpoint " + profile.endpoint + " changed address; reconnecting");
            // Runs on the calling thread with isBackoff true, so counters accumulate and a failure
            // enters the retry logic.
            reconnect(profile.id, true);
        }
        default -> throw new IllegalBranchException();
        }
    }

    /**
     * Resets what belongs to a live session: the poll, the network callback (unregistered, errors
     * ignored), notification 1001, state, profile, endpoint, start time and counters. It leaves
     * retryState, reconnectTarget, lastError and any pending retry alone and publishes nothing, so
     * callers set lastError and call publishStatus afterwards.
     */
    public final void teardownTunnelState() {
        cancelStatsPoll();
        NetworkChangeCallback callback = networkCallback;
        if (callback != null) {
            networkCallback = null;
            activeNetwork = null;
            try {
                Unit unit;
                ConnectivityManager connectivity2 = connectivity;
                if (connectivity2 != null) {
                    connectivity2.unregisterNetworkCallback(callback);
                    unit = Unit.INSTANCE;
                } else {
                    unit = null;
                }
                Result.constructor_impl(unit);
            } catch (Throwable th) {
                Result.constructor_impl(new Result.Failure(th));
            }
        }
        // Cancels notification 1001, so no connected, reconnecting or waiting notice remains after
        // teardown.
        notifications.notificationManagerCompat.cancel(null, 1001);
        state = TunnelState.DOWN;
        profile = null;
        resolvedEndpoint = null;
        upSince = 0L;
        stats = TrafficSnapshot.EMPTY;
        rxBase = 0L;
        txBase = 0L;
    }

    /**
     * cancel(false) lets a poll run in progress finish. The field is cleared either way, so a new
     * poll can be scheduled.
     */
    public final void cancelStatsPoll() {
        if (pollTask != null) pollTask.cancel(false);
        pollTask = null;
    }

    /**
     * Reads profile, stats and upSince into locals once, so the related entries come from one
     * snapshot. Times of zero or less become null. Traffic totals add the bases to the snapshot:
     * rxBase 5000 plus rxBytes 300 gives 5300.
     */
    public final Map buildStatusMap() {
        Profile profile = this.profile;
        TrafficSnapshot stats = this.stats;
        long upSince = this.upSince;
        long lastHandshakeMs = stats.lastHandshakeMs;
        long sampledAtElapsedMs = stats.sampledAtElapsedMs;
        EnrollException err;

        return MapUtil.mapOf(new KeyValuePair[]{
                new KeyValuePair("phase", this.state.label),
                new KeyValuePair("profileId", (profile != null) ? profile.id : null),
                new KeyValuePair("profileName", (profile != null) ? profile.name : null),
                new KeyValuePair("endpoint", (profile != null) ? profile.endpointLabel() : null),
                new KeyValuePair("resolvedEndpoint", this.resolvedEndpoint),
                new KeyValuePair("upSinceMs", (upSince <= 0L) ? null : Long.valueOf(upSince)),
                new KeyValuePair("rxBytes", this.rxBase + stats.rxBytes),
                new KeyValuePair("txBytes", this.txBase + stats.txBytes),
                new KeyValuePair("lastHandshakeMs", (lastHandshakeMs <= 0L) ? null : Long.valueOf(lastHandshakeMs)),
                new KeyValuePair("sampledAtElapsedMs", (sampledAtElapsedMs <= 0L) ? null : Long.valueOf(sampledAtElapsedMs)),
                new KeyValuePair("retryAttempts", this.retryState.attempts),
                new KeyValuePair("recovery", this.retryState.state.label),
                new KeyValuePair("autoReconnect", this.prefs.getBoolean("auto_reconnect", true)),
                new KeyValuePair("error", ((err = this.lastError) != null) ? MapUtil.mapOf(new KeyValuePair[]{
                        new KeyValuePair("code", err.code),
                        new KeyValuePair("message", err.getMessage()),
                        new KeyValuePair("details", err.details)
                }) : null)
        });
    }

    /**
     * Builds the map on the calling thread and then posts it, so listeners on the main thread see
     * the values as they were when published.
     */
    public final void publishStatus() {
        Map status = buildStatusMap();
        mainHandler.post(new TaskRunnable(16, this, status));
    }

}
