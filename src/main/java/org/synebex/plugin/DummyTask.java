package org.synebex.plugin;

import android.os.AsyncTask;

/**
 * Never executed; it exists only so MainLooperHook has an instance through which to reach
 * AsyncTask's handler field.
 */
class DummyTask extends AsyncTask<Integer, Integer, String> {
	final MainLooperHook host;
	DummyTask(MainLooperHook host){
		this.host = host; 
	}
	@Override
	protected String doInBackground(Integer... params) {
			return null;
		}
		
		
 };
