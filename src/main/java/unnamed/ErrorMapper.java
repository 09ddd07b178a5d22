/*
 * Converts any exception into an EnrollException with a fixed code and message, so callers handle
 * a single exception type. Existing EnrollExceptions pass through unchanged. Five known WireGuard
 * backend reasons get their own codes, other backend reasons become BACKEND_ERROR with the reason
 * name also placed in a detail map, and everything else becomes UNKNOWN, named after its class.
 * The original exception is kept as the cause in every newly built result.
 */
package unnamed;

import com.wireguard.android.backend.BackendException;

import java.util.Collections;

/**
 * Maps an exception to an {@link EnrollException} with a stable machine-readable code,
 * a human-readable message and optional detail.
 */
public abstract class ErrorMapper {

    public static EnrollException toTunnelException(Exception throwable) {
        // Returned as is, so mapping an already mapped error a second time does not wrap it again.
        if (throwable instanceof EnrollException te) return te;

        if (throwable instanceof BackendException be) {
            BackendException.Reason reason = be.getReason();
            if (reason != null) {
                // The trailing 4 leaves the detail argument at its default.
                switch (reason) {
                    case VPN_NOT_AUTHORIZED:
                        return new EnrollException(
                            "VPN_PERMISSION_REQUIRED",
                            "Android has not authorized this app to create a VPN",
                            null,
                            throwable,
                            4
                        );
                    case UNABLE_TO_START_VPN:
                        return new EnrollException(
                            "UNABLE_TO_START_VPN",
                            "Android could not start the VPN service",
                            null,
                            throwable,
                            4
                        );
                    case TUN_CREATION_ERROR:
                        return new EnrollException(
                            "TUN_CREATION_ERROR",
                            "Android refused to create the VPN interface (another VPN may be set as Always-on)",
                            null,
                            throwable,
                            4
                        );
                    case DNS_RESOLUTION_FAILURE:
                        return new EnrollException(
                            "DNS_RESOLUTION_FAILURE",
                            "Could not resolve the server endpoint hostname",
                            null,
                            throwable,
                            4
                        );
                    case TUNNEL_MISSING_CONFIG:
                        // A missing configuration is reported under the shared INVALID_CONFIG code
                        // rather than a backend-specific one.
                        return new EnrollException(
                            "INVALID_CONFIG",
                            "The tunnel has no configuration",
                            null,
                            throwable,
                            4
                        );
                }
            }
            // Backend reasons not handled by the switch end up here; the reason name appears both
            // in the message and under the "reason" key of the detail map.
            return new EnrollException(
                "BACKEND_ERROR",
                "WireGuard backend error: " + be.getReason().name(),
                Collections.singletonMap("reason", be.getReason().name()),
                throwable
            );
        }

        // Non-backend exceptions are described only by their simple class name, e.g. an
        // IOException yields "Unexpected error: IOException".
        return new EnrollException(
            "UNKNOWN",
            "Unexpected error: " + throwable.getClass().getSimpleName(),
            null,
            throwable,
            4
        );
    }
}
