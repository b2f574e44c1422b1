/*
 * Base for the app's screens. On resume it records the fragment's tag as current in
 * NavigationManager, then posts a FragmentChangedEvent on the default EventBus. Subclasses supply
 * the tag and the per-screen analytics maps. The reporting helpers default to the "OPEN" action
 * and full page views. NetScope hits go out as Gemius audience events, only when configured.
 */
package com.obdero.androidjn.fragments;

import android.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.obdero.androidjn.Controller;
import com.obdero.androidjn.model.eventbus.FragmentChangedEvent;
import com.obdero.androidjn.shared.NavigationManager;
import com.gemius.sdk.audience.AudienceConfig;
import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.BaseEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseJNFragment extends Fragment {
	
	@Override
	public void onResume(){
		super.onResume();
		
		Log.e(BaseJNFragment.class.getSimpleName().toString(), this.getClass().getName().toString());
		Log.e(BaseJNFragment.class.getSimpleName().toString(), "onresume");
		// The tag is set before the event is posted, so subscribers read the new current fragment.
		NavigationManager.currentRealFragmentTag = getFragmentTag();
		EventBus	.getDefault()
					.post(new FragmentChangedEvent());
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		Log.e(BaseJNFragment.class.getSimpleName().toString(), this.getClass().getName().toString());
		Log.e(BaseJNFragment.class.getSimpleName().toString(), "onStart");
		
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
	
	protected abstract HashMap<String, String> getGoogleAnalyticsScreenData();
	
	protected abstract HashMap<String, String> getNetScopeScreenData();
	
	public abstract String getFragmentTag();
	
	protected void reportToGoogleAnalytics(String screen, HashMap<String, String> screenData){
		
		reportToGoogleAnalytics(screen, screenData, "OPEN");
		
	}
	
	protected void reportToGoogleAnalytics(String category, HashMap<String, String> screenData, String action){
		
		// Needs an attached fragment, because getActivity() is dereferenced directly.
		Controller controller = (Controller)getActivity().getApplication();
		if(controller == null || controller.getDefaultTracker() == null){
			return;
		}
		
	}
	
	protected void reportToNetscope(HashMap<String, String> screenData){
		reportToNetscope(screenData, BaseEvent.EventType.FULL_PAGEVIEW);
	}
	
	protected void reportToNetscope(HashMap<String, String> screenData, BaseEvent.EventType type){
		
        AudienceConfig config = AudienceConfig.getSingleton();
		
		// Skips silently when the data is null or the audience singleton lacks a hit collector
		// host or script identifier.
		if( screenData != null && !TextUtils.isEmpty(config.getHitCollectorHost()) && !TextUtils.isEmpty(config.getScriptIdentifier())) {
			
			AudienceEvent event = new AudienceEvent(getActivity());
			event.setHitCollectorHost(config.getHitCollectorHost());
			event.setScriptIdentifier(config.getScriptIdentifier());
			event.setEventType(type);
			event.setExtraParameters(screenData);
			event.sendEvent();
			
			// Each sent parameter is logged as "key: value" after the event goes out.
			for (Map.Entry<String, String> entry : screenData.entrySet()) {
				Log.e("Netscope", String.format("%s: %s", entry.getKey(), entry.getValue()));
			}		
		}
		
	}
	
}
