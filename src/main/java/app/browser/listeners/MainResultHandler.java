package app.browser.listeners;

import android.content.Intent;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belderia.browser.R;
import com.belderia.browser.ui.MainActivity;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serves two callbacks: accept opens the settings sheet, onActivityResult shows the scanner result dialog.
 */
public final class MainResultHandler implements ActivityResultCallback<ActivityResult>, Consumer {
    public final MainActivity activity;

    public MainResultHandler(MainActivity mainActivity, int i) {
        this.activity = mainActivity;
    }

    @Override
    public void accept(Object o) {
        MainActivity mainActivity = this.activity;
        int i = MainActivity.currentTabIndex;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        DialogFragment settingsBottomSheetFragment = new SettingsBottomSheetFragment(mainActivity.getCurrentTab().desktopMode);
        FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
        // Shows the settings sheet under the tag "SettingDialog".
        settingsBottomSheetFragment.show(supportFragmentManager, "SettingDialog");
    }

    @Override
    public void onActivityResult(ActivityResult o) {
        MainActivity mainActivity = this.activity;
        ActivityResult result = (ActivityResult) o;
        int i = MainActivity.currentTabIndex;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // -1 is Activity.RESULT_OK; cancelled or failed scans show no dialog.
        if (result != null && result.getResultCode() == -1) {
            Intent intent = result.getData();
            // stringExtra is null when the result carries no intent or no SCAN_RESULT extra.
            String stringExtra = intent == null ? null : intent.getStringExtra("SCAN_RESULT");
            View inflate = mainActivity.getLayoutInflater().inflate(R.layout.dialog_scanner_result, null);
            AlertDialog dialog = new AlertDialog.Builder(mainActivity, R.style.AlertDialogCustom2).create();
            dialog.setView(inflate);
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
