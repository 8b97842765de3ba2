/*
 * Shows a reward row in one of two modes: the app's launcher icon next to a localized "rewards"
 * label, or a remotely loaded image in their place. showIconAndLabel and showImage swap visibility
 * between the two modes. The constructor leaves all three children visible until one of them is
 * called.
 */
package com.elvalin.sdk;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RewardItemView extends LinearLayout {
  public RewardItemView(Context context, int iconWidth) {
    super(context);
    setOrientation(HORIZONTAL);

    loader = new ImageLoaderView(context);
    loader.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    addView(loader);

    icon = new ImageView(context);
    icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
    icon.setAdjustViewBounds(false);
    icon.setImageResource(getContext().getApplicationInfo().icon);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, LayoutParams.FILL_PARENT);
    // The 6 dp gap is truncated to whole pixels, e.g. 9 px at density 1.5, while the label's 5 dp
    // bottom padding below is rounded, e.g. 7.5 rounds to 8 px.
    params.rightMargin = (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
    icon.setLayoutParams(params);
    addView(icon);

    label = new TextView(context);
    label.setTextColor(0xffe4e6de);
    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
    label.setTypeface(Typeface.SANS_SERIF);
    label.setShadowLayer(2, 0, 0, 0xaa000000);
    label.setSingleLine();
    label.setEllipsize(TextUtils.TruncateAt.END);
    label.setGravity(Gravity.LEFT | Gravity.BOTTOM);
    label.setPadding(0, 0, 0, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
        context.getResources().getDisplayMetrics())));
    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
    // Weight 1 lets the label take the row width the icon leaves; single-line text that is too
    // long ends in an ellipsis.
    params.weight = 1;
    label.setText(LocalizationManager.localize("rewards"));
    label.setLayoutParams(params);
    addView(label);

  }

  public void showIconAndLabel() {
    icon.setVisibility(VISIBLE);
    label.setVisibility(VISIBLE);
    loader.setVisibility(GONE);
  }

  public void showImage(String url) {
    icon.setVisibility(GONE);
    label.setVisibility(GONE);
    loader.setVisibility(VISIBLE);
    loader.loadImage(url);
  }

  private final TextView label;
  private final ImageView icon;
  private final ImageLoaderView loader;
}
