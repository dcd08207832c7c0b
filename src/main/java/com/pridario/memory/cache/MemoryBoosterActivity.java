/*
 * Wires the shared header icons and bottom bar of the booster screens. onCreate finds the close,
 * settings and info icons and the four operation rows in a layout that must already be set, gives
 * each one a click listener and applies the Dosis font to three labels. Each operation row starts
 * its own activity, three of them without a transition animation. Close shows the interstitial if
 * it is ready, finishes this screen and brings up the home screen. The interstitial is created and
 * its load requested at the start of onCreate, and selectOperations marks which row is current.
 */
package com.pridario.memory.cache;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pridario.memory.cache.data.M_B_Constant_Data;
import com.memcache.booster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the four bottom-bar screens: the bar's four operation rows each open their own activity,
 * plus settings, about, and a close icon that returns to the launcher.
 */
public class MemoryBoosterActivity extends Activity 
{
	/**
	 * Tag used by every log call here, including the messages from the ad listener.
	 */
	protected static final String LOG_TAG = "MemoryBoosterActivity";

	protected ImageView imgClose;

	protected ImageView imgsetting;
	
	protected ImageView imgMemory_Status;

	protected ImageView imginfo;
	
	/**
	 * Assigned only in createInterstitialAd, so it stays null until onCreate has run and
	 * showInterstitial would throw before then.
	 */
	protected InterstitialAd interstitialAd;
	
	/**
	 * Listener for Ads.
	 */
	private final AdListener adListener = new AdListener() 
	{
		@Override
		public void onAdLoaded() 
		{
			Log.d(LOG_TAG, "onAdLoaded");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) 
		{
			// The numeric code goes through getErrorReason, so a code outside the four handled
			// ones is logged with empty parentheses.
			String message = String.format("onAdFailedToLoad (%s)",
					getErrorReason(errorCode));
			Log.d(LOG_TAG, message);
		}
	};
	
	private final View.OnClickListener statusOnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Memory status is the only operation row that adds no FLAG_ACTIVITY_NO_ANIMATION, so
			// its transition plays as normal.
			Intent mainIntent = new Intent(MemoryBoosterActivity.this, 
							                          M_B_Memory_Status.class);
			startActivity(mainIntent);
		}
	};
	
	private final View.OnClickListener systemInfoOnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			Intent mainIntent = new Intent(MemoryBoosterActivity.this, 
							                          M_B_System_Info.class);
			// Suppresses the transition animation when moving between the bar's screens; quick
			// boost and task killer do the same.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(mainIntent);
		}
	};
	

	private final View.OnClickListener quickBoostOnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			Intent mainIntent = new Intent(MemoryBoosterActivity.this, 
							                         M_B_Main_Page.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(mainIntent);
		}
	};

	private final View.OnClickListener taskKillerOnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			Intent mainIntent = new Intent(MemoryBoosterActivity.this, 
							                          M_B_Task_Killer.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(mainIntent);
		}
	};

	private TextView txtTask_Killer;

	private final View.OnClickListener closeOnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(final View v) 
		{
			// The readiness check lives inside showInterstitial, so an ad that is not loaded only
			// produces a log line and the close still goes ahead.
			MemoryBoosterActivity.this.showInterstitial(v);
			
			MemoryBoosterActivity.this.finish();
			
			// Go to the home screen
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			// NEW_TASK is needed because the home activity belongs to another task. Together with
			// the finish above, it brings the launcher to the front.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	};
	
	protected TextView txtMemory_Status;

	private TextView txtsystem_info;
	
	 /**
    * Called when the activity is first created.
    */
   @Override 
   protected void onCreate(Bundle savedInstanceState)
   {
      // There is no setContentView here, so the layout must be set before super.onCreate is
      // called. Otherwise each findViewById below returns null and the first setOnClickListener
      // throws.
      super.onCreate(savedInstanceState);
      
      // The request is sent first so the ad has the whole visit to this screen to load before
      // close can be tapped.
      createInterstitialAd();
		
	   // One Typeface instance is shared by the three labels set further down.
	   Typeface font_style = M_B_Constant_Data.font_DosisRegular(this);  

		imgClose = (ImageView) findViewById(R.id.imgClose);
		
		imgsetting = (ImageView) findViewById(R.id.imgsetting);
			
		imgMemory_Status = (ImageView) findViewById(R.id.imgMemory_Status);
		
		imginfo = (ImageView) findViewById(R.id.imginfo);
		
		// -- Close --
		imgClose.setOnClickListener(closeOnClickListener);

		// -- Settings --
		imgsetting.setOnClickListener(settingsOnClickListener);
		
		// -- Info --
		imginfo.setOnClickListener(infoOnClickListener);
		
		//---- Quick Boost Click ----
		LinearLayout llQuickBoost = (LinearLayout) findViewById(R.id.llQuickBoost);
		llQuickBoost.setOnClickListener(quickBoostOnClickListener);
		
		//---- System info Click ----
		LinearLayout llSystem_info = (LinearLayout) findViewById(R.id.llSystem_info);
		llSystem_info.setOnClickListener(systemInfoOnClickListener);
		
		//---- System Info font style ----
		txtsystem_info = (TextView) findViewById(R.id.txtsystem_info);
		txtsystem_info.setTypeface(font_style);
		
		//---- Memory Status Click ----
		LinearLayout llMemory_Status = (LinearLayout) findViewById(R.id.llMemory_Status);
		llMemory_Status.setOnClickListener(statusOnClickListener);
		
		//---- Memory Status Font Style ----
		txtMemory_Status = (TextView) findViewById(R.id.txtMemory_Status);
		txtMemory_Status.setTypeface(font_style);
		
		//---- Task Killer Click ----
		LinearLayout llTask_Killer = (LinearLayout) findViewById(R.id.llTask_Killer);
		llTask_Killer.setOnClickListener(taskKillerOnClickListener); 
		
		//---- Task Killer font style ----
      txtTask_Killer = (TextView) findViewById(R.id.txtTask_Killer);
		txtTask_Killer.setTypeface(font_style);
   }
	
	/**
	 * Builds the ad with the resource unit id and the logging listener and sends its load request.
	 */
	protected void createInterstitialAd() 
  	{
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_id_interstitial));
		interstitialAd.setAdListener(adListener);
		// Requests from an emulator are marked as coming from a test device, so runs there receive
		// test ads.
		interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
  	}
	
	/**
	 * Show Interstitial ad if it is loaded.
	 */
	public void showInterstitial(View view) 
	{
		// isLoaded is false while the request is still pending or after it failed. In either case
		// this method issues no new request.
		if (interstitialAd.isLoaded()) 
		{
			Log.d(LOG_TAG, "Interstitial ad WAS SHOW!!!");
		    interstitialAd.show();
		} 
		else 
		{
			Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
		}
	}
	
	/**
	 * Gets a string error reason from an error code.
	 */
	private String getErrorReason(int errorCode) 
	{
		// Starts empty, so a code not matched by the switch returns an empty string rather than
		// null.
		String errorReason = "";
		switch (errorCode) 
		{
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
		}
		return errorReason;
	}
	
	/**
	 * Settings and about open with the default transition, unlike the three animation-free
	 * operation rows.
	 */
	final View.OnClickListener settingsOnClickListener = new View.OnClickListener() 
   {
      @Override
      public void onClick(View v)
      {
      		Intent mainIntent = new Intent(MemoryBoosterActivity.this, 
			                          M_B_Settings.class);
			startActivity(mainIntent);
      }
   };

	final View.OnClickListener infoOnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			Intent mainIntent = new Intent(MemoryBoosterActivity.this, 
			                              M_B_About_US.class);
			startActivity(mainIntent);
		}
	};

	/**
	 * Highlights the selection marker of the given operation and clears the others.
	 * @param op
	 */
	public void selectOperations(Operations op)
	{
		// The four markers are looked up on each call rather than cached, so this works for any
		// layout that contains these ids.
		List<TextView> selectionList = new ArrayList<TextView>();
		selectionList.add((TextView) findViewById(R.id.ivQuickBoostSelected));
		selectionList.add((TextView) findViewById(R.id.ivMemoryStatusSelected));
		selectionList.add((TextView) findViewById(R.id.ivSystemInfoSelected));
		selectionList.add((TextView) findViewById(R.id.ivTaskKillerSelected));

		for (TextView view : selectionList)
		{
			// Every marker is cleared before one is highlighted.
			view.setBackgroundColor(Color.TRANSPARENT);
		}

		// -1 never reaches findViewById because every Operations value sets a real id in the
		// switch; for example TASK_KILLER resolves to ivTaskKillerSelected.
		int idSelectedTextView = -1;
	
		switch (op)
		{
			case QUICK_BOOST:
				idSelectedTextView = R.id.ivQuickBoostSelected;
				break;
			case TASK_KILLER:
				idSelectedTextView = R.id.ivTaskKillerSelected;
				break;
			case SYSTEM_INFO:
				idSelectedTextView = R.id.ivSystemInfoSelected;
				break;
			case MEMORY_STATUS:
				idSelectedTextView = R.id.ivMemoryStatusSelected;
				break;
		}
		
		TextView selectedTextView = (TextView) findViewById(idSelectedTextView);
		// For example, selectOperations(MEMORY_STATUS) leaves three markers transparent and paints
		// ivMemoryStatusSelected with the backgroundgreen colour.
		selectedTextView.setBackgroundColor(getResources().getColor(R.color.backgroundgreen));
	}
	
}
