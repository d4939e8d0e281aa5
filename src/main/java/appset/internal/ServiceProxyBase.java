/*
 * Base for binder proxies to the app set ID service. A subclass obtains a parcel that already
 * carries the interface token and fills it. It then passes the parcel to transactAndReadException,
 * which sends it, rethrows any exception the service reported and recycles both parcels.
 */
package appset.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class ServiceProxyBase implements IInterface {
	private final String descriptor;
	private final IBinder remote;

	protected ServiceProxyBase(final IBinder remote, final String name) {
		this.remote = remote;
		this.descriptor = "com.google.android.gms.appset.internal.IAppSetService";
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	/**
	 * Each parcel returned here should end in transactAndReadException, which is where it gets
	 * recycled.
	 */
	protected final Parcel createRequestParcel() {
		final Parcel obtain = Parcel.obtain();
		obtain.writeInterfaceToken(descriptor);
		return obtain;
	}

	protected final void transactAndReadException(final int code, final Parcel request) {
		try {
			final Parcel obtain = Parcel.obtain();
			try {
				asBinder().transact(1, request, obtain, 0);
				// readException rethrows an exception that the service wrote into the reply, so a
				// remote failure surfaces in the caller.
				obtain.readException();
			}
			finally {
				// The request is recycled even when transact throws, so callers must not touch it
				// after this call.
				request.recycle();
				obtain.recycle();
			}
		}
		catch (final Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
