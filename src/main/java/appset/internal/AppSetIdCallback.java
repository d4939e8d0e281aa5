/*
 * Callback contract that the app set ID binder service calls back on, passing a Status and a
 * result object.
 */
package appset.internal;

import android.os.IInterface;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

public interface AppSetIdCallback extends IInterface {
	void onResult(final Status p0, final zzc p1);
}
