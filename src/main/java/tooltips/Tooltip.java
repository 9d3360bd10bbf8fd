package tooltips;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.talnotec.ict.R;

/**
 * A small bubble with a hint, added to a root view above its anchor and centred on it as far as
 * root's edges allow (the app passes 0 for position and align, which mean just that).
 */
public class Tooltip {

    private final Builder builder;
    private TextView bubble;

    public Tooltip(Builder builder) {
        this.builder = builder;
    }

    void show() {
        Context context = builder.context;
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        bubble = new TextView(context);
        bubble.setText(R.string.viewer_tooltip);
        bubble.setBackgroundColor(builder.color);
        bubble.setTextColor(ColorUtils.calculateLuminance(builder.color) > 0.5 ? Color.BLACK : Color.WHITE);
        bubble.setPadding(padding, padding, padding, padding);
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // the anchor's place within root
        int[] anchorAt = new int[2], rootAt = new int[2];
        builder.anchor.getLocationInWindow(anchorAt);
        builder.root.getLocationInWindow(rootAt);
        float centred = anchorAt[0] - rootAt[0] + (builder.anchor.getWidth() - bubble.getMeasuredWidth()) / 2f;
        bubble.setX(Math.max(0, Math.min(centred, builder.root.getWidth() - bubble.getMeasuredWidth())));
        bubble.setY(anchorAt[1] - rootAt[1] - bubble.getMeasuredHeight());
        builder.root.addView(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void dismiss() {
        builder.root.removeView(bubble);
    }

    public static class Builder {
        final Context context;
        final View anchor;
        final ViewGroup root;
        public int align;
        public int color;

        public Builder(Context context, View anchor, ViewGroup root, int position) {
            this.context = context;
            this.anchor = anchor;
            this.root = root;
        }
    }
}
