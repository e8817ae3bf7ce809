/*
 * Coroutine body that shows message as a short toast over MainActivity. create and invoke each
 * build a new instance with the same activity and message. invoke then runs the body at once on
 * the caller's thread and returns Unit. The body never suspends.
 */
package app.browser.listeners;

import android.widget.Toast;

import kotlin.ResultKt;

import com.belderia.browser.ui.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.belderia.browser.ui.MainActivity$showToast$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class ShowToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final String message;

    public ShowToastCoroutine(MainActivity activity, String message, Continuation<? super ShowToastCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The coroutine machinery uses create to start a copy bound to completion.
        return (Continuation<Unit>) (Continuation) new ShowToastCoroutine(this.activity, this.message, (Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        ShowToastCoroutine coroutine = new ShowToastCoroutine(this.activity, this.message, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if resumed with a failure, so no toast is shown in that case.
        ResultKt.throwOnFailure(result);
        // A null message fails here with an exception before any toast is made.
        Intrinsics.checkNotNullParameter(message, "message");
        // Toast.makeText must run on a thread with a Looper, so the caller has to run this
        // coroutine on such a thread.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
