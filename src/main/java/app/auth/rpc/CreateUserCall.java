/*
 * Runs a CreateUserWithEmailTask against the auth service: it first ties the task's listener to
 * this execution's task source, then sends the request with the task's stub callbacks, whose
 * answer completes that source.
 */
package app.auth.rpc;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthResult;

/**
 * Sends a CreateUserWithEmailTask's request to the auth service, bound to this execution's task.
 */
final class CreateUserCall implements RemoteCall<AuthServiceClient, TaskCompletionSource<AuthResult>> {
    private final CreateUserWithEmailTask task;

    CreateUserCall(CreateUserWithEmailTask task) {
        this.task = task;
    }

    @Override
    public void accept(AuthServiceClient client, TaskCompletionSource<AuthResult> source) throws RemoteException {
        // Set before sending, so an answer arriving during the call already finds the listener.
        task.taskListener = new TaskCompletionListener<>(task, source);
        client.getAuthService().createUserWithEmailAndPassword(task.request, task.stubCallback);
    }
}
