// Stand-in for Play services' connection callbacks type (nothing of it is called).
package unnamed;

public interface BaseServicesCallbacks {
}
