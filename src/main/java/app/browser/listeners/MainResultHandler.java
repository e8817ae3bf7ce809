package app.browser.listeners;

import android.content.Intent;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.belderia.browser.R;
import com.belderia.browser.ui.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serves two callbacks: a opens the settings sheet, b shows the scanner result dialog.
 */
public final class MainResultHandler implements androidx.activity.result.b_2, h7.b_2 {
    public final MainActivity activity;

    public MainResultHandler(MainActivity mainActivity, int i) {
        this.activity = mainActivity;
    }

    @Override
    public void a(Object o) {
        MainActivity mainActivity = this.activity;
        int i = MainActivity.currentTabIndex;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        androidx.fragment.app.l_2 settingsBottomSheetFragment = new SettingsBottomSheetFragment(mainActivity.getCurrentTab().desktopMode);
        androidx.fragment.app.b0_2 supportFragmentManager = mainActivity.Q();
        settingsBottomSheetFragment.w0 = false;
        settingsBottomSheetFragment.x0 = true;
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(supportFragmentManager);
        // Adds the settings sheet under the tag "SettingDialog"; container id 0 means it is not
        // placed in a layout container.
        transaction.f(0, settingsBottomSheetFragment, "SettingDialog", 1);
        transaction.c();
    }

    @Override
    public void b(Object o) {
        MainActivity mainActivity = this.activity;
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) o;
        int i = MainActivity.currentTabIndex;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // -1 is Activity.RESULT_OK; cancelled or failed scans show no dialog.
        if (result != null && result.q == -1) {
            Intent intent = result.r;
            // stringExtra is null when the result carries no intent or no SCAN_RESULT extra.
            String stringExtra = intent == null ? null : intent.getStringExtra("SCAN_RESULT");
            View inflate = mainActivity.getLayoutInflater().inflate(R.layout.dialog_scanner_result, null);
            androidx.appcompat.app.d_2 dialog = new androidx.appcompat.app.d_2.a_2(mainActivity, R.style.AlertDialogCustom2).a();
            AlertController alertController = dialog.s;
            alertController.h = inflate;
            alertController.i = 0;
            alertController.n = false;
            View findViewById = inflate.findViewById(R.id.tvResult);
            Intrinsics.checkNotNullExpressionValue(findViewById, "dialogView.findViewById(R.id.tvResult)");
            TextView textView = (TextView) findViewById;
            View findViewById2 = inflate.findViewById(R.id.btnVisit);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "dialogView.findViewById(R.id.btnVisit)");
            Button button = (Button) findViewById2;
            View findViewById3 = inflate.findViewById(R.id.btnShare);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "dialogView.findViewById(R.id.btnShare)");
            Button button2 = (Button) findViewById3;
            textView.setText(stringExtra);
            // Mode 0 is given to the share button, mode 1 to the visit button, both with the same
            // scanned text.
            button2.setOnClickListener(new ScanResultButtonListener(dialog, stringExtra, mainActivity, 0));
            // A null result becomes "null", which does not match WEB_URL, so the button below
            // turns into Search.
            String resultText = String.valueOf(stringExtra);
            Intrinsics.checkNotNullParameter(resultText, "<this>");
            // Text that is not a web address relabels the visit button as Search; its listener is
            // the same either way.
            if (!Patterns.WEB_URL.matcher(resultText).matches()) {
                button.setText(mainActivity.getString(R.string.action_search));
            }
            button.setOnClickListener(new ScanResultButtonListener(dialog, stringExtra, mainActivity, 1));
            dialog.show();
        }
    }
}
