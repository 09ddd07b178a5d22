package unnamed;

import org.json.JSONObject;

import java.util.Map;

/**
 * Kind 5 ({@link #invoke()}): applyPanelConfig, first the bridge, second the panel's config map.
 * Kind 6 ({@link #report}): stopForAccount's answer, first the waiting Result, second the bridge.
 */
public final class KindedTask implements Function0, ErrorSink {
    public final int kind;
    public final Object first;
    public final Object second;

    public KindedTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The panel's peer settings (the fields of an enrollment answer) become a stored profile named
     * like an enrolled one, with the device key that getDeviceIdentity made.
     */
    @Override
    public final Object invoke() {
        TunnelManager tm = ((VpnBridgeHandler) first).vpnController;
        try {
            EnrollResponse answer = Enrollment.parseAnswer(new JSONObject((Map) second).toString());
            String deviceKey = tm.configStore.getSecret("device_key");
            if (deviceKey == null) {
                throw new EnrollException("DEVICE_KEY_MISSING", "This device has no key yet", null, null, 12);
            }
            return tm.importProfile(Enrollment.buildWireGuardConfig(deviceKey, answer), "Personal VPN", null).toMap();
        } catch (EnrollException e) {
            throw ActionTask.rethrow(e);
        }
    }

    /** Answers the status map once the tunnel is stopped, else the error. */
    @Override
    public final void report(EnrollException failure) {
        Result result = (Result) first;
        if (failure != null) {
            VpnBridgeHandler.respondWithError(result, failure);
            return;
        }
        result.success(((VpnBridgeHandler) second).vpnController.buildStatusMap());
    }
}
