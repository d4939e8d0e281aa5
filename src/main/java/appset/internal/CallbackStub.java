/*
 * Unpacks transaction 1 of the app set ID callback into a Status and a result object and forwards
 * them to onResult, which subclasses implement.
 */
package appset.internal;

import android.os.Parcel;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

public abstract class CallbackStub extends CallbackBinderStub implements AppSetIdCallback {
	public CallbackStub() {
		super("com.google.android.gms.appset.internal.IAppSetIdCallback");
	}

	@Override
	protected final boolean dispatchCode(final int n, final Parcel parcel, final Parcel parcel2, final int n2) {
		if (n == 1) {
			this.onResult((Status)ParcelHelper.createParcelable(parcel, Status.CREATOR), (zzc)ParcelHelper.createParcelable(parcel, com.google.android.gms.appset.zzc.CREATOR));
			return true;
		}
		// Unknown codes return false, so Binder reports the transaction as unhandled.
		return false;
	}
}
