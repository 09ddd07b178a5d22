// Stand-in for Play services' safe-parcel writer of a GetServiceRequest.
package unnamed;

import android.os.Parcel;

public final class ParcelHelper {
    private ParcelHelper() {
    }

    public static void writeTo(ServiceRequest request, Parcel parcel, int flags) {
        parcel.writeInt(request.serviceId);
        parcel.writeString(request.callingPackage);
    }
}
