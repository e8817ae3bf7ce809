/*
 * Continuation for a suspending tab-restore call on the main activity. When it is resumed, it
 * stores the resumed value in result, sets the top bit of label and calls restoreTabs again,
 * passing itself, so the suspended call carries on with the saved fields.
 */
package app.browser.listeners;

import com.belderia.browser.ui.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.belderia.browser.ui.MainActivity", f = "MainActivity.kt", l = {710}, m = "restoreTabList")
public final class RestoreTabListContinuation extends ContinuationImpl {
    public Object savedState;
    public Object result;
    public int label;
    public final MainActivity activity;

    public RestoreTabListContinuation(MainActivity activity, Continuation<? super RestoreTabListContinuation> continuation) {
        super((Continuation) continuation);
        this.activity = activity;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR-ing in the sign bit leaves the lower bits of label intact, so the step count survives
        // while the flag is set.
        this.label |= Integer.MIN_VALUE;
        return this.activity.restoreTabs(this);
    }
}
