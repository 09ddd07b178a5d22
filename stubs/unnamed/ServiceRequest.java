// Stand-in for Play services' GetServiceRequest: which service is asked for and by which package.
package unnamed;

public final class ServiceRequest {
    public final int serviceId;
    public final String callingPackage;

    public ServiceRequest(int serviceId, String callingPackage) {
        this.serviceId = serviceId;
        this.callingPackage = callingPackage;
    }
}
