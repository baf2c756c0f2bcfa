/*
 * Requests news and notifications from the portal and, once the answer arrives, stores it in the
 * local database and ends the caller's loading state. getNews and getNotifications encode their
 * query as name##value strings and hand them to MiddlewareHttpClient along with a call tag. The
 * request runs asynchronously, and NetworkTaskGet later builds a fresh Middleware and calls
 * getResponse with that same tag. The tag selects which records are parsed and whether the
 * activity's splash or the service's in-progress file is updated. setDB must be called before
 * getResponse, because the parsing loops read and write through db.
 */
package com.dalratra.domniouz.middleware;

import com.dalratra.domniouz.DB;
import com.dalratra.domniouz.MainActivity;
import com.dalratra.domniouz.News;
import com.dalratra.domniouz.NotificationService;
import com.dalratra.domniouz.Notifications;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Middleware {
	/**
	 * Set only on a 200 answer: it holds the parsed array, or null when the body is empty or
	 * contains the text null.
	 */
	public JSONArray data;
	public MiddlewareHttpClient client;
	public MainActivity main;
	public NotificationService service;
	public DB db;

	/**
	 * Each line is appended to any earlier text, so every response has to be read by a new
	 * instance, which is what NetworkTaskGet does.
	 */
	public String strResponseMsg = "";
	public int code = 0;

	/**
	 * main stays null here, so no failure message is shown, and the finally block in getResponse
	 * writes the in-progress file instead of ending a splash.
	 */
	public Middleware(NotificationService service) {
		client = new MiddlewareHttpClient(service);
		this.service = service;
		this.main = null;
		System.out.println("middleware=>service");

	}
	public Middleware(MainActivity main) {
		this.main = main;
		client = new MiddlewareHttpClient(main);
		System.out.println("middleware=>Mainctivity");

	}

	/**
	 * The call returns before the server answers. For example, pid 5 becomes pid##5, which is sent
	 * as pid=5. formain picks the call tag, so the response ends the main splash when true and the
	 * sync splash when false.
	 */
	public void getNews(int pid, boolean formain) throws ClientProtocolException, IOException, InterruptedException, ExecutionException, JSONException {
		String[] parameters = new String[4];

		parameters[0] = "action##getnews";
		parameters[1] = "uuid##forapp";
		parameters[2] = "pid##" + pid;
		parameters[3] = "format##json";

		if (formain)
			this.client.execGetRequest("", parameters,null, "loadNewsListForMain");
		else
			this.client.execGetRequest("", parameters,null, "loadNewsList");


	}
	/**
	 * The answer is handled later by getResponse under the loadNotifications tag, which upserts
	 * each notification into db.
	 */
	public void getNotifications() throws ClientProtocolException, IOException, InterruptedException, ExecutionException, JSONException {
		String[] parameters = new String[3];

		parameters[0] = "action##getnotifications";
		parameters[1] = "uuid##forapp";
		parameters[2] = "format##json";



		this.client.execGetRequest("", parameters,null, "loadNotifications");

	}

	public void getResponse(HttpResponse resp,String call) throws JSONException, InterruptedException, ExecutionException {
		BufferedReader reader;
		try {

			if (resp != null) {
				// Lines are joined without separators; JSON parsing does not depend on them.
				reader = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));

				String line = null;
				try {
					while ((line = reader.readLine()) != null) {
						strResponseMsg = strResponseMsg + line;
					}
					reader.close();
					System.out.println(call+"=>Code returned by server:"+ resp.getStatusLine().getStatusCode());
					Header[] headers = resp.getAllHeaders();
					for (int i = 0; i < headers.length; i++) {
						System.out.println(call+" => HTTP Header : name: " + headers[i].getName()+ " value: " + headers[i].getValue());
					}
					code=resp.getStatusLine().getStatusCode();
					if (code==200){

						// A body containing the substring null anywhere leaves data null, so
						// nothing is stored. A body that is not a JSON array makes getJson throw
						// JSONException, which leaves this method after the finally block has run.
						if (strResponseMsg != null && !strResponseMsg.contains("null"))
							data=getJson(strResponseMsg);
						else data=null;
						System.out.println(call+"=>Data returned by server json:"+data);
						

						if (call=="loadNotifications" && data!=null){
							for (int i = 0; i < data.length(); i++) {
								JSONObject temp = data.getJSONObject(i);
								// Each element must carry the keys u, p, b, t and d. A missing key
								// throws JSONException and stops the loop, and rows already
								// written stay in the database.
								Notifications tmpNotifications = new Notifications(temp.getInt("u"), temp.getInt("p"), temp.getString("b"),temp.getString("t"), temp.getInt("d"));

								Notifications tmpNotificationsExist=db.getNotificationsWithId(tmpNotifications.getId());
								// This is an upsert by id: a notification already stored only gets
								// its date refreshed, and its other fields keep their stored
								// values.
								if (tmpNotificationsExist==null)
								{	db.insertNotifications(tmpNotifications);
								System.out.println("mdate prepare insert notif => Domniouz - ");}
								else{
									tmpNotificationsExist.setDate(tmpNotifications.getDate());
									db.updateNotifications(tmpNotificationsExist.getId(),tmpNotificationsExist);
									System.out.println("mdate prepare update notif => Domniouz - "+tmpNotifications.getDate());
								}
							}
						}
						if (call=="loadNewsListForMain" || call=="loadNewsList") {


							if (data!=null)
								for (int i = 0; i < data.length(); i++) {
									JSONObject temp = data.getJSONObject(i);
									// The keys p, l, i, b, t, o, u and d are passed to the News
									// constructor in this order.
									News tmpNews = new News(temp.getInt("p"), temp.getString("l"), temp
											.getString("i"), temp.getString("b"), temp.getString("t"), temp.getString("o"),temp.getInt("u"), temp.getInt("d"));

									News tmpNewsExist=db.getNewsWithId(tmpNews.getId());

									// A new item is inserted; an existing one is replaced by the
									// fresh record under its stored mid.
									if (tmpNewsExist==null)
									{
										db.insertNews(tmpNews);
										tmpNews.getImg();
									}
									else
										db.updateNews(tmpNewsExist.getMid(),tmpNews);

								}
						}

					}
					else if (main != null)
						main.afficherMessage("bad request");

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			else if (main != null)
				main.afficherMessage("bad request");

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// the load ends whatever the answer: with news, none, or a failed request
			if (call=="loadNewsListForMain" || call=="loadNewsList") {
				if (main != null) {
					if (call=="loadNewsListForMain")
						main.endSplash();
					else
						main.endSplashSync(300000);
				}
				// the service marks the background sync as finished
				if (service != null) {
					this.writeData("false"+"#");
				}
			}
		}

	}

	/**
	 * The file is overwritten rather than appended to. service must be non-null, and only the
	 * service branch of getResponse calls this. Any failure is printed and swallowed, and the
	 * writer is closed in finally.
	 */
	public void writeData(String content) {
		BufferedWriter file = null;

		try {
			File yourFile = null;
			File dataPath = service.getDir("", service.MODE_PRIVATE);
			yourFile = new File(dataPath.getAbsolutePath() + File.separator
					+ "inprogress.txt");

			yourFile.createNewFile();
			file = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(yourFile)));
			file.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (file != null)
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	public void setDB(DB db){
		this.db=db;
	}
	/**
	 * Null or empty input returns null. Text that is not valid JSON raises JSONException to the
	 * caller, because only IllegalStateException is caught here.
	 */
	public JSONArray getJson(String toParse) throws JSONException {
		JSONArray tmp = null;
		try {
			if (toParse != null && !toParse.equals(""))
				tmp = new JSONArray(toParse);
		} catch (IllegalStateException e) {

		}
		return tmp;
	}

}
