/*
 * Spinner adapter over a JSON array of choices, where each entry is itself an array. Element 0 is
 * the value returned by getItem and element 1 is the label shown. Both the closed spinner and its
 * drop-down inflate stock platform rows, allow multi-line labels and keep the row's TextView in
 * the view tag, so recycled rows skip findViewById.
 */
package com.elvalin.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

class ChoiceAdapter extends BaseAdapter {
	private final JSONArray choices;
	private final LayoutInflater inflater;

	public ChoiceAdapter(JSONArray choices, Context context) {
		this.choices = choices;
		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public int getCount() {
		// A null choices array counts as empty, so the spinner shows no rows.
		return this.choices == null ? 0 : this.choices.length();
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = this.inflater.inflate(
					android.R.layout.simple_spinner_dropdown_item, parent,
					false);

			TextView textView = (TextView) convertView
					.findViewById(android.R.id.text1);
			textView.setSingleLine(false);
			convertView.setTag(textView);
		}
		((TextView) convertView.getTag()).setText(this.choices
				.optJSONArray(position)
				.optString(1));

		return convertView;
	}

	public Object getItem(int position) {
		try {
			// optJSONArray gives null for a missing or non-array entry, and the catch turns that
			// into a null item, which ChoiceCallback reports as invalid data.
			return this.choices.optJSONArray(position).optString(0);
		} catch (NullPointerException e) {
			return null;
		}

	}

	public long getItemId(int position) {
		// Every row has id 0, so items are told apart only by position.
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered, but its label is set again on
		// every call.
		if (convertView == null) {
			convertView = this.inflater.inflate( android.R.layout.simple_spinner_item, parent, false);
			TextView textView = (TextView) convertView
					.findViewById(android.R.id.text1);
			textView.setSingleLine(false);
			convertView.setTag(textView);
		}
		((TextView) convertView.getTag()).setText(this.choices
				.optJSONArray(position).optString(1));

		return convertView;
	}
}
