/*
 * Builds a numeric date entry from three single-line fields in month, day, year order and turns
 * their text into a Calendar on request. Focus arriving at the container is handed to the month
 * field along with the soft keyboard, and each field clears itself when focused, so a value is
 * always typed afresh.
 */
package com.elvalin.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

public class DateInputView extends LinearLayout implements View.OnFocusChangeListener {
  public DateInputView(Context context) {
    super(context);

    setOrientation(HORIZONTAL);
    setFocusable(true);
    setFocusableInTouchMode(true);

    // 5 dp rounded to whole pixels, e.g. 10 px at density 2.0; this is the gap after the month and
    // day fields.
    int five = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
        context.getResources().getDisplayMetrics()));

    // Shared by month and day, capping each at two characters; the year gets its own
    // four-character cap below.
    InputFilter[] filters = { new InputFilter.LengthFilter(2) };

    monthInput = new EditText(context);
    monthInput.setBackgroundDrawable(ButtonDrawables.createLightButtonBackground());

    LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    layoutParams.rightMargin = five;
    monthInput.setLayoutParams(layoutParams);

    monthInput.setSingleLine();
    monthInput.setHint("MM");
    monthInput.setFilters(filters);
    monthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    monthInput.addTextChangedListener(new MonthWatcher(this));
    monthInput.setOnFocusChangeListener(this);
    addView(monthInput);

    dayInput = new EditText(context);
    dayInput.setBackgroundDrawable(ButtonDrawables.createLightButtonBackground());

    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    layoutParams.rightMargin = five;
    dayInput.setLayoutParams(layoutParams);

    dayInput.setSingleLine();
    dayInput.setHint("DD");
    dayInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    dayInput.setFilters(filters);
    dayInput.setOnFocusChangeListener(this);
    dayInput.addTextChangedListener(new DayWatcher(this));
    addView(dayInput);

    yearInput = new EditText(context);
    yearInput.setBackgroundDrawable(ButtonDrawables.createLightButtonBackground());
    yearInput.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    yearInput.setSingleLine();
    yearInput.setHint("YYYY");
    yearInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    yearInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
    yearInput.setOnFocusChangeListener(this);
    addView(yearInput);

  }

  /**
   * Returns null when any field is empty or not a number, since the parse failure is swallowed.
   * Calendar is lenient by default, so out-of-range values roll over, e.g. month 13 becomes
   * January of the next year, and the time of day stays at the current time.
   */
  public Calendar getSelectedDate() {
    Calendar c = null;

    try {
      int month = Integer.parseInt(monthInput.getText().toString());
      int day = Integer.parseInt(dayInput.getText().toString());
      int year = Integer.parseInt(yearInput.getText().toString());

      c = Calendar.getInstance();
      // Calendar months are zero-based: typing 03 gives March.
      c.set(year, month - 1, day);
    } catch (Exception e) {
    }

    return c;
  }

  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      EditText et = (EditText) v;
      et.setText(null);
    }
  }

  /**
   * Runs when the container itself gains focus, which it can because it is focusable;
   * SHOW_IMPLICIT marks the keyboard request as implicit, so the system may decline it.
   */
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    if (gainFocus) {
      monthInput.requestFocus(direction, previouslyFocusedRect);
      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
          Context.INPUT_METHOD_SERVICE);

      imm.showSoftInput(monthInput, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  final EditText dayInput;
  final EditText yearInput;
  private final EditText monthInput;
}
