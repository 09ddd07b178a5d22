/*
 * Empty interface; it declares nothing beyond BaseServicesCallbacks.
 */
package unnamed;

public interface GoogleServicesCallbacks extends BaseServicesCallbacks {
}
