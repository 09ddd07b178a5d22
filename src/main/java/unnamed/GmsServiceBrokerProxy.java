/*
 * Client-side binder proxy that makes one synchronous getService call on a remote
 * IGmsServiceBroker. It writes the interface token, the callback binder and the request into a
 * parcel, transacts, and rethrows any exception the remote side reported.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class GmsServiceBrokerProxy implements IInterface {

  public final IBinder binder;

  public GmsServiceBrokerProxy(IBinder remote) {
    this.binder = remote;
  }

  @Override // android.os.IInterface
  public IBinder asBinder() {
    return this.binder;
  }

  public void getService(BrokerCallbacks callback, ServiceRequest request) {
    try {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
        data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
        data.writeStrongBinder(callback);
        // The 1 marks the following parcelable as non-null, which is what AIDL-generated stubs
        // expect.
        data.writeInt(1);
        ParcelHelper.writeTo(request, data, 0);
        this.binder.transact(46, data, reply, 0);
        reply.readException();
      } finally {
        reply.recycle();
        data.recycle();
      }
    } catch (Throwable th) {
      // Remote and marshalling failures, including the checked RemoteException, propagate
      // unchanged without a throws clause.
      throw rethrow(th);
    }
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
