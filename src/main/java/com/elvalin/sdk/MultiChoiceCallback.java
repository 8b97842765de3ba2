/*
 * Handles the multi-choice dialog's buttons. A plain submit cancels the step with null, while a
 * value submit finishes it with the checked rows' values as a String[].
 */
package com.elvalin.sdk;

import android.widget.ListView;

class MultiChoiceCallback extends DialogCallback
{
	final MultiChoiceStep owner;
	final MultiChoiceAdapter adapter;

	MultiChoiceCallback(MultiChoiceStep owner, MultiChoiceAdapter adapter)
	{
		this.owner = owner;
		this.adapter = adapter;
	}

	@Override
	public void onSubmit()
	{
		owner.activity.finishStep(null);
	}

	@Override
	public void onSubmitValue(Object value)
	{
		// The submitted value is ignored; because the adapter's ids are positions, each checked id
		// indexes straight into the choices.
		long checkItemIds[] = ((ListView)owner.activity.findViewById(ViewId.LIST.getViewId())).getCheckItemIds();
		if (checkItemIds == null || checkItemIds.length == 0)
		{
			owner.showError(1);
			return;
		} else
		{
		    String choices[] = new String[checkItemIds.length];
			for (int i = 0; i < checkItemIds.length; i++)
			{
				choices[i] = (String)adapter.getItem((int)checkItemIds[i]);
			}

			owner.params.put("value", choices);
			owner.activity.finishStep(owner.params);
			return;
		}
	}
}
