/*
 * Remote call that asks the app set ID service for an ID once the client framework hands it a
 * connected service holder and a task source. It sends a request built from two nulls and routes
 * the reply to that task through an AppSetIdTaskCallback.
 */
package appset.internal;

import client.BaseServiceClient;

import com.google.android.gms.appset.zza;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppSetIdRequestExecutor implements RemoteCall {
    public final AppSetIdClient client;

    public AppSetIdRequestExecutor(final AppSetIdClient client) {
        this.client = client;
    }

    @Override
    public final void accept(final Object serviceObject, final Object sourceObject) {
        final AppSetIdClient appSetIdClient = this.client;
        // Both arguments arrive as Object, so they are cast here; the holder's service is then
        // cast to AppSetServiceClient before the request is sent.
        final BaseServiceClient serviceClient = (ServiceHolder)serviceObject;
        final TaskCompletionSource taskCompletionSource = (TaskCompletionSource)sourceObject;
        ((AppSetServiceClient)serviceClient.getService()).fetchAppSetId(new zza(null, null), new AppSetIdTaskCallback(appSetIdClient, taskCompletionSource));
    }
}
