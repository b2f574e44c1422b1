/*
 * Stores and loads Java-serialized objects as strings in a private SharedPreferences file, with
 * ObjectSerializer doing the string conversion.
 */
package com.obdero.androidjn.shared;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.Serializable;

public class SerializedPreferences {
	private static final String SHARED_PREFS_FILE = "SavedList";	

	public static void saveObjectInPreferences(Context ctx, String name, Object object) {
		// A null object returns early, keeping any earlier value.
		if(object == null) return;
		
		final SharedPreferences prefs = ctx.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		try {
			// The cast throws ClassCastException for non-Serializable objects; on IOException the
			// key stays unchanged.
			editor.putString(name, ObjectSerializer.serialize((Serializable) object));
		} catch (IOException e) {
			e.printStackTrace();
		}
		editor.commit();
	}
	
	public static Object getObjectInPreferences(Context ctx, String name) {
		Object object = null;

		final SharedPreferences prefs = ctx.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		try {
			// A missing key falls back to the serialized form of null; failures are logged and
			// null is returned.
			object = ObjectSerializer.deserialize(prefs.getString(name, ObjectSerializer.serialize(null)));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return object;
	}
}
