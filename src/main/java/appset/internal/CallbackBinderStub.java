/*
 * Binder base for the app set ID callback. Incoming calls are checked against the callback
 * interface descriptor and then handed to the subclass's dispatchCode, while system transaction
 * codes go to Binder's own handling first.
 */
package appset.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CallbackBinderStub extends Binder implements IInterface {
	protected CallbackBinderStub(final String s) {
		super();
		// Registering the descriptor lets queryLocalInterface return this object to in-process
		// callers, and it gives enforceInterface below a token to check against.
		attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
	}

	@Override
	public final IBinder asBinder() {
		return this;
	}

	protected abstract boolean dispatchCode(final int p0, final Parcel p1, final Parcel p2, final int p3);

	@Override
	public final boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
		// Codes above IBinder.LAST_CALL_TRANSACTION are system transactions, which
		// Binder tries first.
		if (n > IBinder.LAST_CALL_TRANSACTION) {
			if (super.onTransact(n, parcel, parcel2, n2)) {
				return true;
			}
		}
		else {
			// enforceInterface throws SecurityException when the caller's interface token differs,
			// so a mismatched parcel never reaches dispatchCode.
			parcel.enforceInterface(this.getInterfaceDescriptor());
		}
		return this.dispatchCode(n, parcel, parcel2, n2);
	}
}
