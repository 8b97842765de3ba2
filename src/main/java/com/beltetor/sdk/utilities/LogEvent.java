/*
 * A transaction that records one event for an app and then tries to sync every stored event not
 * yet synced. run executes on AsyncTransactionManager's background thread. It stores a new Event
 * with the app's package name and the given type, then sends one request per unsynced event. When
 * the reply text equals "200", it marks that event synced and purges synced events. run always
 * returns null, so processResponse receives null.
 */
package com.beltetor.sdk.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.beltetor.sdk.data.DBAdapterAppData;
import com.beltetor.sdk.data.DBAdapterEvents;
import com.beltetor.sdk.events.Event;
import com.beltetor.sdk.events.Event.EventTypes;
import com.beltetor.sdk.rewards.AppData;

import java.io.IOException;

/**
 * @hide
 */
public class LogEvent extends AsyncTransaction 
{
	private Context mContext;
	private AppData appData;
	private EventTypes eventType;

	private Logger log = new Logger(this);

	public LogEvent (Context con, AppData appData, EventTypes eventType) 
	{
		mContext = con;
		this.appData = appData;
		this.eventType = eventType;

	}
	
	@Override
	public StringBuffer run() 
	{
		DBAdapterEvents dbEvents = new DBAdapterEvents(mContext);
		DBAdapterAppData dbAppData = new DBAdapterAppData(mContext);
		
		try
		{
			Event event = new Event();
			
			event.setPackageName(appData.getPackageName());
			event.setEventType(eventType);				
			dbEvents.addEvent(event);	
				
			for (Event unSyncedEvent : dbEvents.loadNonSyncedEvents())
			{
				String url = "";
				
				StringBuffer response = HttpRequest.sendRequest(url, "", null, null);
				
				if (response != null && response.toString().equals(String.valueOf(SUCCESS)))
				{
					dbEvents.updateEventAsSynced(unSyncedEvent.getId());					
					dbEvents.purgeSyncedEvents();
				}
			}
		}
		catch (SQLiteException se)
		{
			// Returning null like the normal path means the failure never reaches onError and
			// AsyncTransactionManager does not retry.
			return null;
		}
		catch (IOException ioe)
		{
			// An IOException from a request ends the loop, and events not yet synced stay unsynced
			// in the database.
			return null;
		}
		finally 
		{
			// Both adapters are closed on every exit, whether an exception was caught or not.
			dbEvents.close();
			dbAppData.close();
		}
					
		return null;
	}

	@Override
	public void processResponse(StringBuffer response) 
	{
		super.processResponse(response);
	}
	
	@Override
	public void onResponseComplete() 
	{
		super.onResponseComplete();		
	}
	
}
