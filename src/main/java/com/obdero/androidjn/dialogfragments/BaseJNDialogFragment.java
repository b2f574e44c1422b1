/*
 * Base class for the app's dialog fragments that publishes which fragment is current and sends
 * screen reports. On resume it saves the tag held in NavigationManager.currentRealFragmentTag,
 * writes its own tag there and posts a FragmentChangedEvent. On stop it may hand the saved tag
 * back and posts the event again. Subclasses supply the tag through getFragmentTag and call the
 * reporting helpers, which send Gemius audience events built from the shared AudienceConfig.
 */
package com.obdero.androidjn.dialogfragments;

import android.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;

import com.obdero.androidjn.Controller;
import com.obdero.androidjn.model.eventbus.FragmentChangedEvent;
import com.obdero.androidjn.shared.NavigationManager;
import com.gemius.sdk.audience.AudienceConfig;
import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.BaseEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseJNDialogFragment extends DialogFragment {
	
	private static final String TAG = "RGM BaseDialogFragment";
	private String previousFragment;
	
	@Override 
	public void onResume(){
		super.onResume();
		
		Log.e(TAG, "onResume" +  getClass().getName().toString());
		
		// The previous tag is saved before it is overwritten, so onStop can restore it. The event
		// is posted after the update, so the shared tag already names this fragment when the event
		// goes out.
		previousFragment = NavigationManager.currentRealFragmentTag;
		NavigationManager.currentRealFragmentTag = this.getFragmentTag();
		EventBus.getDefault().post(new FragmentChangedEvent());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		Log.e(TAG, "onStop" +  getClass().getName().toString());
		
		// The saved tag is restored only when it is non-null and contains neither "dialog" nor
		// "article_fra"; these are case-sensitive substring checks. Otherwise the shared tag keeps
		// this fragment's value. The event is posted in both cases.
		if(previousFragment != null && !previousFragment.contains("dialog") && !previousFragment.contains("article_fra"))
			NavigationManager.currentRealFragmentTag = previousFragment;
	    EventBus.getDefault().post(new FragmentChangedEvent());
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * This is the tag onResume publishes as the current fragment. Each subclass returns its own
	 * constant.
	 */
	public abstract String getFragmentTag();
	
	protected void reportToGoogleAnalytics(String title, HashMap<String, String> dimensions){
		// Uses "OPEN" as the default screen name.
		reportToGoogleAnalytics(title, dimensions, "OPEN");
	}
	
	protected void reportToGoogleAnalytics(String title, HashMap<String, String> dimensions, String screenName){
		 Controller application = (Controller) getActivity().getApplication();
		 if(application != null){
			 application.getDefaultTracker();
		 }
	}
	
	protected void reportToNetscope(HashMap<String, String> data){
		reportToNetscope(data, BaseEvent.EventType.FULL_PAGEVIEW);
	}
	
	protected void reportToNetscope(HashMap<String, String> data, BaseEvent.EventType eventType){
		// Nothing is sent when data is null or when the shared audience configuration has an empty
		// hit-collector host or script identifier.
		AudienceConfig audienceConf = AudienceConfig.getSingleton();
		if(data == null || TextUtils.isEmpty(audienceConf.getHitCollectorHost())
				|| TextUtils.isEmpty(audienceConf.getScriptIdentifier())){
			return;
		}
		// Builds one event from the configured host and script id and the given event type, with
		// every key/value pair in data attached as an extra parameter.
		AudienceEvent evt = new AudienceEvent(this.getActivity());
		evt.setHitCollectorHost(audienceConf.getHitCollectorHost());
		evt.setScriptIdentifier(audienceConf.getScriptIdentifier());
		evt.setEventType(eventType);
		evt.setExtraParameters(data);
		evt.sendEvent();
		
		// Logs each parameter that was sent, one "key: value" line per entry.
		Iterator<Map.Entry<String, String>> dims = data.entrySet().iterator();
		while (dims.hasNext()) {
			Map.Entry<String, String> dim = dims.next();
			Log.e("Netscope", String.format("%s: %s", dim.getKey(), dim.getValue()));
		}
	}

}
