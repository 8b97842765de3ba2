/*
 * Walks the offer's list of datapoint ids one at a time, opening an input screen chosen from each
 * id's response type, and saves each answer as an SDK datapoint. buildView reads the offer and the
 * list and resets index. showNextDatapoint advances index and starts a child step. onStepResult
 * stores the child's value and calls showNextDatapoint again. When the list is used up or missing,
 * the flow finishes with its own params; a null child result ends the flow with null.
 */
package com.elvalin.sdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatapointFlow extends Screen
{

	private JSONObject creatives;
	/**
	 * Position in datapoints of the id being shown; it starts at -1 so the first increment lands
	 * on 0.
	 */
	private int index;
	private List<String> datapoints;

	public DatapointFlow()
	{
	}

	// Shows the next datapoint's screen; response types without a screen (e.g. hidden) are skipped.
	private void showNextDatapoint()
	{
		Map stepParams;
		String responseType;
		// The loop condition is where mch is handled: a pass whose type is mch exits and opens
		// MultiChoiceStep below. Any other type without a screen, including null for ids lacking a
		// creative, moves on to the next id.
		do
		{
			index++;
			if (datapoints != null && index < datapoints.size())
			{
				String datapointId = datapoints.get(index);
				stepParams = new HashMap();
				JSONObject creative = null;
				if (creatives != null)
				{
					creative = creatives.optJSONObject(datapointId);
				}
				stepParams.put("datapointId", datapointId);
				if (creative != null)
				{
					stepParams.put("creative", creative);
					
					responseType = creative.optString("response_type");
				} else
				{
					responseType = null;
				}
				// These fixed ids override the creative's type: the free-text fields become str,
				// the carrier fields become hidden so they get no screen, and birth_date becomes
				// datetime.
				if ("email".equals(datapointId) || "first_name".equals(datapointId) || "last_name".equals(datapointId) || "zipcode".equals(datapointId) || "address".equals(datapointId) || "phone".equals(datapointId))
				{
					responseType = "str";
				} else
				if (datapointId.equals("carrier_code") || datapointId.equals("carrier_name"))
				{
					responseType = "hidden";
				} else
				if ("birth_date".equals(datapointId))
				{
					responseType = "datetime";
				}
				if ("str".equals(responseType))
				{
					activity.startStep(FieldScreen.class, stepParams);
					return;
				}
				if ("datetime".equals(responseType))
				{
					activity.startStep(DateStep.class, stepParams);
					return;
				}
				if ("sch".equals(responseType) || "rad".equals(responseType))
				{
					// At most three choices of at most 15 characters fit the compact single-choice screen.
					JSONArray choices = creative.optJSONArray("choices");
					boolean shortChoices;
					int i;
					if (choices.length() <= 3)
					{
						shortChoices = true;
					} else
					{
						shortChoices = false;
					}
					// For example, choices [["y","Yes"],["n","No"]] have labels of 3 and 2
					// characters, so SingleChoiceStep is used. A fourth choice, or one
					// 16-character label, switches to ChoiceScreen.
					for (i = 0; shortChoices && i < choices.length(); i++)
					{
						
						// Index 1 of each pair is the displayed label; index 0 is the stored
						// value.
						String choice = choices.optJSONArray(i).optString(1);
						if (choice.length() > 15)
						{
							shortChoices = false;
						}
					}

					if (shortChoices)
					{
						activity.startStep(SingleChoiceStep.class, stepParams);
					} else
					{
						activity.startStep(ChoiceScreen.class, stepParams);
					}
					return;
				}
			} else
			{
				// Hands this step's own params back to its parent.
				activity.finishStep(params);
				return;
			}
		} while (!"mch".equals(responseType));
		activity.startStep(MultiChoiceStep.class, stepParams);
		return;
	}

	@Override
	public void buildView()
	{
		JSONObject offer = (JSONObject)params.get("offer");
		datapoints = (List<String>)params.get("datapoints");
		creatives = offer.optJSONObject("datapoints_creatives");
		index = -1;
		showNextDatapoint();
	}

	@Override
	public void onStepResult(Class step, Map result)
	{
		// A null result means the child was cancelled by back or a plain submit, which ends the
		// whole flow rather than skipping this datapoint.
		if (result == null)
		{
			activity.finishStep(null);
			return;
		}
		Object value = result.get("value");
		// A missing value, or one of another type, saves nothing but still advances.
		if (value != null)
		{
			if (value instanceof String)
			{
				MagnoliaSDK.setDatapoint((String)result.get("datapointId"), (String)value);
			} else
			if (value instanceof String[])
			{
				// Multi-choice answers arrive as String[] and are saved as a JSON array string, so
				// {"a","b"} becomes ["a","b"].
				JSONArray values = new JSONArray();
				String chosen[] = (String[])value;
				for (int i = 0; i < chosen.length; i++)
				{
					values.put(chosen[i]);
				}

				MagnoliaSDK.setDatapoint((String)result.get("datapointId"), values.toString());
			}
		}
		showNextDatapoint();
	}
}
