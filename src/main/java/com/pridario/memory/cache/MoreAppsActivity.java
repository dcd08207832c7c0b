/*
 * Shows other apps fetched by Utils.requestMoreApps, plus a smart banner ad. The list callback
 * builds the adapter on its first delivery and only updates it afterwards; a failure shows a
 * toast. Each failed banner load schedules another attempt three seconds later on the shared
 * handler. The banner is added to its container only once it has loaded, and onDestroy clears the
 * handler and destroys the banner.
 */
package com.pridario.memory.cache;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import badabing.lib.Utils;
import badabing.lib.adapter.MoreAppsAdapter;
import badabing.lib.handler.ExceptionHandler;
import badabing.lib.model.MoreAppsModel;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.memcache.booster.R;

import java.util.ArrayList;

/**
 * Lists other apps supplied by Utils.requestMoreApps, with a banner ad that keeps retrying until
 * it loads or the screen is destroyed.
 */
public class MoreAppsActivity extends HeaderInfo 
{
	private ListView listViewMoreApps;
	
	private MoreAppsAdapter adapter = null;
	
	protected AdView adView;
	protected AdRequest adRequest;
	protected Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate so that any view lookup done there already finds
		// this screen's views.
		this.setContentView(R.layout.more_apps);
		super.onCreate(savedInstanceState);
		
		// Get a reference to the ListView holder
		listViewMoreApps = (ListView) this.findViewById(R.id.listViewMoreApps);
		
		final Activity activity = this; 
		
		Utils.requestMoreApps(this, new Utils.MoreAppsListener() {
			@Override
			public void onRefresh(ArrayList<MoreAppsModel> moreAppsModels) 
			{ }
			
			@Override
			public void onMoreApps(boolean isFromCache, ArrayList<MoreAppsModel> moreAppsModels) 
			{
				// Only the first delivery creates and attaches the adapter; later deliveries just
				// pass the new list to updateList.
				if (adapter == null) 
				{
					adapter = Utils.getDefaultAdapter(MoreAppsActivity.this, moreAppsModels, R.drawable.icon);

					Resources resources = getApplication().getResources();

					int whiteColor = resources.getColor(R.color.white);
					int darkRedColor = resources.getColor(R.color.textdarklredcolor);
					
					adapter.setColorTitle(whiteColor);
					adapter.setColorDescription(darkRedColor);

               // The callback may arrive off the main thread, so only setAdapter is posted to the
               // UI thread.
               activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							listViewMoreApps.setAdapter(adapter);
						}
					});
				} 
				else 
				{
					adapter.updateList(moreAppsModels);
				}
			} // end method onMoreApps

			@Override
			public void onError() 
			{
				// The toast is posted to the UI thread for the same reason as setAdapter.
				activity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						Toast.makeText(MoreAppsActivity.this, "Can't get more apps!", 
								Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		
		handler = new Handler();
		
      adView = new AdView(this);
      adView.setAdUnitId(getString(R.string.admob_id));
      adView.setAdSize(AdSize.SMART_BANNER);
		
      final LinearLayout llForAd = (LinearLayout)this.findViewById(R.id.llMoreAppAd);
      
		
		adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				super.onAdFailedToLoad(errorCode);
				
				// Each failure schedules another load after 3000 ms, and that load can fail and
				// schedule again. Retries therefore continue until one succeeds or onDestroy
				// removes the pending post.
				handler.postDelayed(new Runnable() 
				{
					@Override
					public void run()
					{
						adView.loadAd(adRequest);
					}
				}, 3000);
				
			}
			
			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Clearing the container first means a later onAdLoaded does not try to
						// add adView to a parent it already belongs to, which would throw.
						llForAd.removeAllViews();
						llForAd.addView(adView);
					}
				});
			}
		});		
		
		// The first load; any failure from here on feeds the retry loop in the listener above.
		adView.loadAd(adRequest);

		
		// Auto send reporting listener
		ExceptionHandler.register(this, "Error report", "reports@mail.example");
	}

	@Override
	protected void onDestroy()
	{
		// Drops a pending retry and releases the banner, so the closed screen loads no more ads.
		handler.removeCallbacksAndMessages(null);
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public String getInfoName() 
	{
		return getString(R.string.MoreApps_Info);
	}

}
