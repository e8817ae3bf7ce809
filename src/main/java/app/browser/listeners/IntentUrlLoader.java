/*
 * A zero-argument callback that opens the launching intent's data URI in a new tab when it matches
 * the WEB_URL pattern. A missing intent or missing data becomes the text "null" before matching,
 * so the matcher never receives null.
 */
package app.browser.listeners;

import android.content.Intent;
import android.util.Patterns;

import com.belderia.browser.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class IntentUrlLoader extends Lambda<Unit> implements Function0<Unit> {
    public final MainActivity activity;

    public IntentUrlLoader(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public Unit invoke() {
        Intent intent = this.activity.getIntent();
        String data = String.valueOf(intent == null ? null : intent.getData());
        if (Patterns.WEB_URL.matcher(data).matches()) {
            this.activity.openNewTab(data);
        }
        return Unit.INSTANCE;
    }
}
