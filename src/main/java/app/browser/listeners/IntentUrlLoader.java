package app.browser.listeners;

import android.content.Intent;
import android.util.Patterns;

import com.belderia.browser.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IntentUrlLoader extends Lambda<Unit> implements Function0<Unit> {
    public final MainActivity activity;

    public IntentUrlLoader(MainActivity mainActivity) {
        super(0);
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        Intent intent = this.activity.getIntent();
        // A missing intent or missing data becomes "null", which fails the pattern, so no tab
        // opens.
        String valueOf = String.valueOf(intent == null ? null : intent.getData());
        Intrinsics.checkNotNullParameter(valueOf, "<this>");
        // Only data that matches WEB_URL opens a new tab; anything else is ignored.
        if (Patterns.WEB_URL.matcher(valueOf).matches()) {
            this.activity.openNewTab(valueOf);
        }
        return Unit.INSTANCE;
    }
}
