package com.calvora.game.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.calvora.game.oneminoneword.R;
import com.calvora.game.userfunctions.DatabaseFunctions;
import com.calvora.game.userfunctions.WebFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Foreground service that fetches word lists one length at a time, from the stored digit count
 * plus one up to 8 or to the first length that fails, then stops itself.
 */
public class GetNamesService extends Service {
	WebFunctions webFunction;
	DatabaseFunctions dbFunction;
public final Context context = this;
	
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	notification();
       // If killed it is not restarted; the fetch chain starts in onCreate, not here.
       return START_NOT_STICKY;
    }
 
   public void notification(){
      Notification notification = new Notification(R.drawable.ic_launcher, "" ,    System.currentTimeMillis());
      notification.sound = null;
 
      Intent notificationIntent = new Intent();
      PendingIntent pendingIntent =
         PendingIntent.getActivity(this, 0, notificationIntent, 0);
      notification.setLatestEventInfo(this, "1 Min 1 Word", "", pendingIntent);
      notification.flags |= Notification.FLAG_NO_CLEAR;
      // Running in the foreground keeps the service alive while the chain of fetches runs.
      startForeground(1338, notification);
    }
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
    public void onCreate() {
		super.onCreate();
		
		webFunction=new WebFunctions();
		dbFunction=new DatabaseFunctions();
		
		// StartActivity stores 3 before starting this service, so the first request is for length
		// 4.
		int digit = dbFunction.getDigitCountValue(getApplicationContext());
		digit++;
		new runGetDigit().execute(digit+"");
    }
	private class runGetDigit extends AsyncTask<String, Void, JSONObject> {

	    @Override
	    protected void onPreExecute() {

	    }

	    @Override
	    protected JSONObject doInBackground(String... params) {
	    	JSONObject json=null;
	    	// A count outside 3 to 8 leaves json null.
	    	int digitCount=Integer.parseInt(params[0]);
	    	if(digitCount==3){
	    		json=webFunction.getDigit3();
	    	}else if(digitCount==4){
	    		json=webFunction.getDigit4();
	    	}else if(digitCount==5){
	    		json=webFunction.getDigit5();	    		
	    	}else if(digitCount==6){
	    		json=webFunction.getDigit6();	    		
	    	}else if(digitCount==7){
	    		json=webFunction.getDigit7();	    		
	    	}else if(digitCount==8){
	    		json=webFunction.getDigit8();	    		
	    	}
	        return json;
	    }

	    @Override
	    protected void onPostExecute(JSONObject result) {
	    	processDigitJson(result);

	    }
	}
	public void processDigitJson(JSONObject json){
		boolean resultBoolValue=false;
		try {
			
			String resultStatus=json.getJSONObject("result").getString("status");
			resultBoolValue=Boolean.parseBoolean(resultStatus);
			if(resultBoolValue){
				// insertInitData writes defaults only when the stored level is 0 or less, so
				// existing progress is kept.
				dbFunction.insertInitData(getApplicationContext());
				JSONArray resultImages=json.getJSONArray("data");
			
				for(int i=0;i<resultImages.length();i++){
					JSONObject jsonImage=resultImages.getJSONObject(i);
					
					String name=jsonImage.getString("name");
					String image=jsonImage.getString("imagelink");
					dbFunction.insertQuestion(getApplicationContext(), name, image);
					
				}
				
				// The count advances only on success. After a false status or a JSONException it
				// stays the same, and the fetching stops.
				int digit = dbFunction.getDigitCountValue(getApplicationContext());
				digit++;
				dbFunction.updateDigitCount(getApplicationContext(),digit);
			}
			
		} catch (JSONException e) {
			resultBoolValue=false;
			e.printStackTrace();
		}
		// keep fetching until words of 8 letters are stored
		int digit = dbFunction.getDigitCountValue(getApplicationContext());
		// Stops once length 8 is stored, or when a length failed; GameActivity starts the service
		// again when the questions run low. Otherwise the next request starts from the value just
		// read.
		if(digit>=8 || !resultBoolValue){
			stopSelf();
		}else{
			digit++;
			new runGetDigit().execute(digit+"");
		}
		
		
		
	}
	


}
