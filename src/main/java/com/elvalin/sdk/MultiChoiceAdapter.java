/*
 * Adapts a JSON array of [value, label] pairs to a list of checkable rows. Each row shows the
 * label, getItem returns the value, and item ids equal positions, which MultiChoiceCallback relies
 * on to map checked ids back to values.
 */
package com.elvalin.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * The multi-choice list: each choice is a two-element array of value and label.
 */
class MultiChoiceAdapter extends BaseAdapter
{
	private final JSONArray choices;
	private final LayoutInflater inflater;

	public MultiChoiceAdapter(JSONArray choices, Context context)
	{
		this.choices = choices;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return choices != null ? choices.length() : 0;
	}

	@Override
	public Object getItem(int i)
	{
		// A position without a pair array gives null instead of throwing.
		try
		{
			return choices.optJSONArray(i).optString(0);
		}
		catch (NullPointerException e)
		{
			return null;
		}
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent)
	{
		if (view == null)
		{
			view = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
			// The row's text view is cached as the tag so that recycled rows skip the lookup.
			view.setTag(view.findViewById(android.R.id.text1));
		}
		((TextView)view.getTag()).setText(choices.optJSONArray(i).optString(1));
		return view;
	}
}
