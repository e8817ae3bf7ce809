/*
 * accept ignores its argument and opens a settings bottom sheet seeded with the current tab's
 * desktopMode flag. onActivityResult builds a dialog from the scanner result layout and shows the
 * SCAN_RESULT text. It then wires the share and visit buttons to ScanResultButtonListener
 * instances told apart by the last argument, 0 for share and 1 for visit. The visit button's label
 * switches to the search action when the text is not a web URL.
 */
package app.browser.listeners;

import android.app.Activity;
import android.content.Intent;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belderia.browser.R;
import com.belderia.browser.ui.MainActivity;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serves two callbacks: accept opens the settings sheet, onActivityResult shows the scanner result dialog.
 */
public final class MainResultHandler implements ActivityResultCallback<ActivityResult>, Consumer {
    public final MainActivity activity;

    public MainResultHandler(MainActivity activity, int variant) {
        this.activity = activity;
    }

    @Override
    public void accept(Object o) {
        // desktopMode is read from the tab that is current at the moment of the call.
        DialogFragment settingsBottomSheetFragment = new SettingsBottomSheetFragment(activity.getCurrentTab().desktopMode);
        // Shows the settings sheet under the tag "SettingDialog".
        settingsBottomSheetFragment.show(activity.getSupportFragmentManager(), "SettingDialog");
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Cancelled or failed scans show no dialog.
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            // scanResult is null when the result carries no intent or no SCAN_RESULT extra.
            String scanResult = intent == null ? null : intent.getStringExtra("SCAN_RESULT");
            // The layout is inflated with a null parent because the dialog, not a view group,
            // hosts it.
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_scanner_result, null);
            AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom2).create();
            dialog.setView(dialogView);
            View resultView = dialogView.findViewById(R.id.tvResult);
            // Each findViewById result is checked, so a layout without tvResult, btnVisit or
            // btnShare throws before the dialog is shown.
            Intrinsics.checkNotNullExpressionValue(resultView, "dialogView.findViewById(R.id.tvResult)");
            TextView resultTextView = (TextView) resultView;
            View visitButtonView = dialogView.findViewById(R.id.btnVisit);
            Intrinsics.checkNotNullExpressionValue(visitButtonView, "dialogView.findViewById(R.id.btnVisit)");
            Button visitButton = (Button) visitButtonView;
            View shareButtonView = dialogView.findViewById(R.id.btnShare);
            Intrinsics.checkNotNullExpressionValue(shareButtonView, "dialogView.findViewById(R.id.btnShare)");
            Button shareButton = (Button) shareButtonView;
            resultTextView.setText(scanResult);
            shareButton.setOnClickListener(new ScanResultButtonListener(dialog, scanResult, activity, 0));
            String resultText = String.valueOf(scanResult);
            if (!Patterns.WEB_URL.matcher(resultText).matches()) {
                visitButton.setText(activity.getString(R.string.action_search));
            }
            // Both button listeners get the same dialog and the raw scanResult, which may be null.
            visitButton.setOnClickListener(new ScanResultButtonListener(dialog, scanResult, activity, 1));
            dialog.show();
        }
    }
}
