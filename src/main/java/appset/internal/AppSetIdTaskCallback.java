/*
 * Binder callback that completes a task when the app set ID service replies. A successful status
 * turns the result into an AppSetIdInfo, and any other status fails the task through TaskUtil.
 */
package appset.internal;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class AppSetIdTaskCallback extends CallbackStub
{
    final TaskCompletionSource taskSource;
    
    AppSetIdTaskCallback(final AppSetIdClient appSetIdClient, final TaskCompletionSource taskSource) {
        super();
        this.taskSource = taskSource;
    }
    
    @Override
    public final void onResult(final Status status, final zzc appSetIdResult) {
        // A null result with a success status completes the task with null rather than failing it.
        TaskUtil.setResultOrApiException(status, (appSetIdResult == null) ? null : new AppSetIdInfo(appSetIdResult.zzb(), appSetIdResult.zza()), this.taskSource);
    }
}
