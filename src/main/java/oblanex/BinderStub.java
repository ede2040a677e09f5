/*
 * Base for a local binder service: the constructor registers the object under its descriptor.
 * onTransact checks that descriptor on each user call before passing the call to the subclass's
 * dispatchTransaction.
 */
package oblanex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The receiving end of a binder interface: answers the interface query and hands calls to dispatchTransaction. */
abstract class BinderStub extends Binder implements IInterface {
    BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            // enforceInterface throws SecurityException when the parcel was not written for this
            // descriptor, so dispatchTransaction only sees matching calls.
            data.enforceInterface(getInterfaceDescriptor());
            return dispatchTransaction(code, data, reply, flags);
        }
        // Codes outside the user range, such as INTERFACE_TRANSACTION, are answered by Binder
        // itself from what attachInterface stored.
        return super.onTransact(code, data, reply, flags);
    }

    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
}
