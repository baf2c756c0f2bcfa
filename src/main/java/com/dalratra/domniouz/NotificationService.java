/*
 * Runs a background service that, every five minutes on a Timer thread, asks Middleware for
 * notifications, loads news once, and then turns local database rows into system notifications.
 * Small text files in the app's private directory hold state for each section. datetotcheck_<pid>
 * holds the value passed to the news count, sendnotif_<pid> acts as the on switch for that
 * section, and inprogress is the once-only news flag. All three are read through extractData.
 * onCreate must run before onStartCommand, because it builds the timer, opens the DB and creates
 * the Middleware that the task uses.
 */
package com.dalratra.domniouz;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import com.dalratra.domniouz.middleware.Middleware;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class NotificationService extends Service {
	private Timer timer;
	public DB db;
	private static final int  REQUEST_CODE = 0;
	/**
	 * Base id for posted notifications. Each section adds its pid, so section 9 uses 1997, and a
	 * newer post for a section replaces the older one.
	 */
	public static int NOTIFICATION_ID = 1988;
	public Middleware mw;

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		// The DB stays open for the service's life and is used by the timer task through
		// createNotification and createDistNotification.
		db = new DB(this);
		db.open();
		mw = new Middleware(this);
		Log.d(this.getClass().getName(), "onCreate");
		// Lifts StrictMode thread checks for the thread running onCreate on API levels above 9, so
		// disk or network work there is not flagged.
		if(android.os.Build.VERSION.SDK_INT>9){
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	    }
	}
	
	public DB getDb() {
		return db;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(this.getClass().getName(), "onStart");
		// Runs at once and then every 300000 ms, on the Timer's own thread rather than the main
		// thread.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					mw.getNotifications();
					// Load the news only once, then mark it as done
					if (!"true".equals(readData3())){
						mw.getNews(0,false);
						// readData3 cuts at the last '#', so writing "true#" makes it return
						// "true", and later runs skip getNews while inprogress.txt holds that
						// text.
						writeData("true#");
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Any fetch failure above is only printed, so both notification steps still run on
				// whatever the database already holds.
				createNotification();
				createDistNotification();
				
			}

		}, 0, 300000);// 5 min

		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(this.getClass().getName(), "onDestroy");
		// Cancelling the timer stops every scheduled run of the fetch-and-notify task.
		timer.cancel();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private final void createNotification() {
		NotificationManager mNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent launchNotifiactionIntent = new Intent(this,MainActivity.class);
		// Every notification here shares request code 0, and FLAG_ONE_SHOT lets the PendingIntent
		// open MainActivity only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, launchNotifiactionIntent, PendingIntent.FLAG_ONE_SHOT);
		int pid[] = {8, 9, 10, 11, 12, 38};
		
		
		for(int i = 0 ; i<pid.length; i++){
			int mcount = 0 ;
			// readData yields "0" when the file is missing and "" when the text has no '#'. The
			// empty case skips the count and leaves mcount at 0.
			String dataREad = readData(pid[i]);
			
			if (dataREad != null && !dataREad.equals("")){
				mcount = db.getNewsFromMid(pid[i],dataREad);
			}
			
			// A section is shown only when sendnotif_<pid>.txt reads "true" before its last '#'. A
			// missing file gives "0", so no notification is posted.
			if(mcount > 0 && readData2(pid[i]).equals("true")){
				String dep = " - Actualités";
				String text;
				// Example: mcount 3 gives "Il y a 3 nouvelles actualités.", while mcount 1 gives
				// "Il y a 1 nouvelle actualité.".
				if(mcount > 1){
					 text  = "nouvelles actualités" ;
				}else
					text  = "nouvelle actualité" ;
				switch (pid[i]) {
					case 8:
						dep = " - Guadeloupe" ;
						break;
					case 9:
						dep = " - Martinique" ;
						break;
					case 10:
						dep = " - Guyane" ;
						break;
					case 11:
						dep = " - Réunion" ;
						break;
					case 12:
						dep = " - Mayotte" ;
						break;
					case 38:
						dep = " - Culture" ;
						break;
					default:
						break;
				}

				Notification.Builder builder = new Notification.Builder(this)
				    .setWhen(System.currentTimeMillis())
				    .setTicker("Domniouz " + dep)
				    .setSmallIcon(R.drawable.ic_launcher)
				    .setContentTitle("Domniouz " + dep)
				    .setContentText("Il y a " + mcount + " " + text + ".")
				    .setContentIntent(pendingIntent);
				
				
				// BigPictureStyle needs API 16, matching the TargetApi annotation. The big picture
				// is the launcher icon.
				Notification notification = new Notification.BigPictureStyle(
				    builder)
				    .bigPicture(
				    BitmapFactory.decodeResource(getResources(),
				    R.drawable.ic_launcher)).build();
				
				
				mNotification.notify(NOTIFICATION_ID+pid[i], notification);
			}
		}
		
		
	}
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private final void createDistNotification() {
		NotificationManager mNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent launchNotifiactionIntent = new Intent(this,MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, launchNotifiactionIntent, PendingIntent.FLAG_ONE_SHOT);
		
		
		// Same sections as createNotification plus pid 0, which falls to the default " -
		// Actualités" label.
		int pid[] = new int[7] ;
		pid[0]= 0 ;
		pid[1]= 8 ;
		pid[2]= 9 ;
		pid[3]= 10 ;
		pid[4]= 11 ;
		pid[5]= 12 ;
		pid[6]= 38 ;
		
		for(int i = 0 ; i<pid.length; i++){
			
			ArrayList<Notifications> vTemp = db.getNotifications(pid[i]);
			
			if(vTemp.size() >0){
				
				System.out.println("mdate prepare send notif => Domniouz - " + pid[i]);
				
				
				String dep = " - Actualités";
				switch (pid[i]) {
					case 8:
						dep = " - Guadeloupe" ;
						break;
					case 9:
						dep = " - Martinique" ;
						break;
					case 10:
						dep = " - Guyane" ;
						break;
					case 11:
						dep = " - Réunion" ;
						break;
					case 12:
						dep = " - Mayotte" ;
						break;
					case 38:
						dep = " - Culture" ;
						break;
					default:
						break;
				}
				
				// Each row in a section posts under the same id, so a later row replaces the
				// earlier one on screen and only the section's last row stays visible.
				for(int z =0 ; z<vTemp.size();z++){
					Notifications notif = vTemp.get(z);

					Notification.Builder builder = new Notification.Builder(this)
					    .setWhen(System.currentTimeMillis())
					    .setTicker("Domniouz " + dep)
					    .setSmallIcon(R.drawable.ic_launcher)
					    .setContentTitle(notif.getTitle())
					    .setContentText(notif.getDescription())
					    .setContentIntent(pendingIntent);
					
					
					Notification notification = new Notification.BigPictureStyle(
					    builder)
					    .bigPicture(
					    BitmapFactory.decodeResource(getResources(),
					    R.drawable.ic_launcher)).build();
					
					
					mNotification.notify(NOTIFICATION_ID+pid[i], notification);
					// Marks the row as sent with flag 1 and saves it back under its id.
					notif.setIssend(1);
					db.updateNotifications(notif.getId(),notif);
				}
			}
		}
		
		
	}

	/**
	 * Overwrites inprogress.txt in the private app directory with the given text. Errors are only
	 * printed.
	 */
	public void writeData(String data) {
	    BufferedWriter writer = null;
	    try {
	        File dir = getDir("", Context.MODE_PRIVATE);
	        
	        File newfile = new File(dir.getAbsolutePath()+ File.separator + "inprogress.txt");
	        newfile.createNewFile();
	        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newfile)));

	        writer.write(data);
	    } catch(Exception e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            if(writer != null) 
	            writer.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	}
	
	/**
	 * Reads datetotcheck_<pid>.txt, the last check time that DB.getNotifications keeps; lines are
	 * joined without separators, and a missing file gives "0".
	 */
	public String readData(int pid){
	    BufferedReader input = null;
	    File dir = getDir("", Context.MODE_PRIVATE);
	    File newfile = new File(dir.getAbsolutePath()+ File.separator + "datetotcheck_"+ pid +".txt");
	    String monText="";      
	    try{
	        StringBuffer buffer = new StringBuffer();
	        if (newfile.exists()){
	            input = new BufferedReader(new InputStreamReader(new FileInputStream(newfile)));
	            String line = "";
	            while ((line = input.readLine()) != null){
	               buffer.append(line);
	            }
	            monText = buffer.toString();
	        }
	    }catch(Exception e){
	        e.printStackTrace();
	    }finally {
	        if(input != null){
	            try {
	                input.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return extractData(monText);
	}
	
	/**
	 * Reads sendnotif_<pid>.txt the same way as readData. This is the per-section switch that
	 * createNotification tests against "true".
	 */
	public String readData2(int pid){
	    BufferedReader input = null;
	    File dir = getDir("", Context.MODE_PRIVATE);
	    File newfile = new File(dir.getAbsolutePath()+ File.separator + "sendnotif_"+ pid +".txt");
	    String monText="";      
	    try{
	        StringBuffer buffer = new StringBuffer();
	        if (newfile.exists()){
	            input = new BufferedReader(new InputStreamReader(new FileInputStream(newfile)));
	            String line = "";
	            while ((line = input.readLine()) != null){
	               buffer.append(line);
	            }
	            monText = buffer.toString();
	        }
	    }catch(Exception e){
	        e.printStackTrace();
	    }finally {
	        if(input != null){
	            try {
	                input.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return extractData(monText);
	}
	
	/**
	 * Reads inprogress.txt, the file that writeData fills, the same way as readData.
	 */
	public String readData3(){
	    BufferedReader input = null;
	    File dir = getDir("", Context.MODE_PRIVATE);
	    File newfile = new File(dir.getAbsolutePath()+ File.separator + "inprogress.txt");
	    String monText="";      
	    try{
	        StringBuffer buffer = new StringBuffer();
	        if (newfile.exists()){
	            input = new BufferedReader(new InputStreamReader(new FileInputStream(newfile)));
	            String line = "";
	            while ((line = input.readLine()) != null){
	               buffer.append(line);
	            }
	            monText = buffer.toString();
	        }
	    }catch(Exception e){
	        e.printStackTrace();
	    }finally {
	        if(input != null){
	            try {
	                input.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return extractData(monText);
	}
	
	// Returns the text before the last '#', or "0" when the text is empty
	private String extractData(String data){
	    String auto = "0";
	    String delimit = "#";
	    int coupure = 0;
	    
	    // Finds the last '#' by a full scan. With no '#', coupure stays 0 and the result is "".
	    // Example: "a#b#" gives "a#b".
	    if (!data.equals("")){
	        for (int i = 0; i < data.length(); i++){
	            if (delimit.charAt(0) == data.charAt(i)){ 
	               coupure = i;
	            }
	        }
	        auto = data.substring(0,coupure);
	        return auto;
	    }
	    return auto ;
	}
	
}
