package app.auth.rpc;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes the task of one execution of an AuthApiCall: with its result, or with an ApiException
 * carrying the service's failure Status.
 */
final class TaskCompletionListener<ResultT> {
    private final TaskCompletionSource<ResultT> source;

    TaskCompletionListener(AuthApiCall<ResultT, ?> call, TaskCompletionSource<ResultT> source) {
        this.source = source;
    }

    void onResult(ResultT result) {
        source.setResult(result);
    }

    void onFailure(Status status) {
        source.setException(new ApiException(status));
    }
}
