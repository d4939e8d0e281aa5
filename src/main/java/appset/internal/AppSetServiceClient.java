/*
 * Client-side proxy for the app set ID binder service. fetchAppSetId writes the interface token,
 * the request parcelable and the callback binder into one parcel and sends it as transaction 1.
 */
package appset.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.appset.zza;

public final class AppSetServiceClient extends ServiceProxyBase implements IInterface {
	AppSetServiceClient(final IBinder binder) {
		super(binder, "com.google.android.gms.appset.internal.IAppSetService");
	}

	public final void fetchAppSetId(final zza config, final AppSetIdCallback callback) {
		final Parcel request = this.createRequestParcel();
		// The write order is the order the receiving side reads in: the request object first, then
		// the callback binder.
		ParcelHelper.writeParcelable(request, config);
		ParcelHelper.writeStrongBinder(request, callback);
		this.transactAndReadException(1, request);
	}
}
