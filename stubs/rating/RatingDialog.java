// Stand-in for the rate-the-app dialog library's RatingDialog: title, icon, stars and a "later" button; 4-5 stars open the store page, fewer open a mail to the feedback address.
package rating;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import styles.DialogStyle;

public class RatingDialog extends Dialog {
    private final Builder builder;

    public static class Builder {
        public int ratingStyle;
        public int feedbackMode;
        public String title;
        public int iconRes;
        public String feedbackEmail;
        public boolean cancelable = true;
        public DialogStyle buttonStyle = DialogStyle.DEFAULT;
        public boolean dismissOnClick = true;
        public String laterText;
        public int accentColor;

        public Builder(Context context) {
        }
    }

    public RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        setCancelable(builder.cancelable);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        icon.setImageResource(builder.iconRes);
        root.addView(icon);
        TextView title = new TextView(context);
        title.setText(builder.title);
        root.addView(title);
        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> onRated((int) rating));
        root.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button later = new Button(context);
        later.setText(builder.laterText);
        later.setTextColor(builder.accentColor);
        later.setOnClickListener(v -> dismiss());
        root.addView(later);
        setContentView(root);
    }

    private void onRated(int rating) {
        Context context = getContext();
        if (rating >= 4) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } else {
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + builder.feedbackEmail)));
        }
        if (builder.dismissOnClick) {
            dismiss();
        }
    }
}
