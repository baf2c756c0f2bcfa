package com.dalratra.domniouz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Wraps the news.db SQLite file. open() must run before any query or insert, because the database
 * handle stays null until then.
 */
public class DB {

	private static final int VERSION_BDD = 1;

	private static final String NOM_BDD = "news.db";

	private SQLite maBaseSQLite; // notre gestionnaire du fichier SQLite

	private SQLiteDatabase bdd; // Base de données
	private  Context context;
	
	// Constructeur

	public DB(Context context) {
		// On créer la BDD et sa table
		maBaseSQLite = new SQLite(context, NOM_BDD, null, VERSION_BDD);
		this.context = context;
	}

	public void open() {
		// on ouvre la BDD en écriture
		bdd = maBaseSQLite.getWritableDatabase();
	}

	public void close() {
		// on ferme l'accès à la BDD
		bdd.close();
	}

	public SQLiteDatabase getBDD() {
		return bdd;
	}

	// NEWS

	public long insertNews(News news) {
		// Création d'un ContentValues (fonctionne comme une HashMap)
		ContentValues values = new ContentValues();
		// on lui ajoute une valeur associé à une clé (qui est le nom de la
		// colonne dans laquelle on veut mettre la valeur)
		values.put("ID", news.getId());
		values.put("PID", news.getPid());
		values.put("TITLE", news.getTitle());
		values.put("DESCRIPTION", news.getDescription());
		values.put("IMAGE", news.getImg());
		values.put("DATE", news.getDate());
		values.put("LINK", news.getLink());
		values.put("ORIG", news.getOrig());

		return bdd.insert("NEWS", null, values);
	}

	public int updateNews(int id, News news) {

		ContentValues values = new ContentValues();
		values.put("ID", news.getId());
		values.put("PID", news.getPid());
		values.put("TITLE", news.getTitle());
		values.put("DESCRIPTION", news.getDescription());
		values.put("IMAGE", news.getImg());
		values.put("DATE", news.getDate());
		values.put("LINK", news.getLink());
		values.put("ORIG", news.getOrig());

		// The row is matched on MID, while removeNewsWithID and getNewsWithId match on ID.
		return bdd.update("NEWS", values, "MID = " + id, null);
	}

	public int removeNewsWithID(int id) {
		// Suppression d'une news de la BDD grâce à l'ID
		return bdd.delete("NEWS", "ID = " + id, null);
	}

	public News getNewsWithId(int id) {
		Cursor c = bdd.query(
				"NEWS",
				new String[] { "ID", "PID", "TITLE", "DESCRIPTION", "IMAGE", "DATE",
						"LINK", "ORIG", "MID" },
				" ID =" + id, null, null, null, null);
		
		// Only row 0 is read here. cursorToNews closes the cursor only when the row it reads is
		// the last one.
		if (c.getCount()>0) return cursorToNews(c ,0);
		c.close();
		return null;
	}
	
	/**
	 * Returns only a count. The "99" limit caps it at 99 even when more rows match DATE > mid for
	 * this pid.
	 */
	public int getNewsFromMid(int pid, String mid){
		Cursor c = bdd.query(
				"NEWS",
				new String[] { "ID", "PID", "TITLE", "DESCRIPTION", "IMAGE", "DATE",
						"LINK", "ORIG", "MID" },
				"DATE"+">"+mid +" AND "+"PID" + " ="+pid, null, null, null, "DATE DESC", "99");

		int count = c.getCount();
		c.close();
		return count;
		}
		
	
	/**
	 * When last > 0, only rows with ID below last are returned, which pages backwards from an
	 * earlier batch. limit goes straight into SQL LIMIT. The method returns an empty list, never
	 * null, when nothing matches.
	 */
	public ArrayList<News> getNews(int pid, int last, String limit)
	{
		ArrayList<News> aNews = new ArrayList<News>();
		
		Cursor c;
		
		if (last>0){

			 c = bdd.query(
					"NEWS",
					new String[] { "ID", "PID", "TITLE", "DESCRIPTION", "IMAGE", "DATE",
							"LINK", "ORIG", "MID" },
					"ID"+"<"+last +" AND "+"PID" + " ="+pid, null, null, null, "DATE DESC", limit);
		
		}else{
			 
			c = bdd.query(
					"NEWS",
					new String[] { "ID", "PID", "TITLE", "DESCRIPTION", "IMAGE", "DATE",
							"LINK", "ORIG", "MID" },
					"PID" + " ="+pid, null, null, null, "DATE DESC", limit);
			
		}
		
		if (c.getCount()>0)
		{
			// Rows must be read in ascending order up to the last one, because cursorToNews closes
			// the cursor on the final row.
			for(int i =0; i<c.getCount(); i++){
				
				News tmpNews = cursorToNews(c ,i);
				aNews.add(tmpNews);
				
			}
			
			return aNews;
		}
		else
		{
			c.close();
			return aNews;
		}

		
	}
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * pid must hold at least one element, since pid[0] is read for logging. Empty entries are
	 * dropped by implode before the IN list is built.
	 */
	public ArrayList<News> getFavoritesNews(String[] pid, int last, String limit)
	{
		ArrayList<News> aNews = new ArrayList<News>();
		Cursor c;
		
		System.out.println("numfavorites in DB before=>"+pid[0]);
		
		String pidList=implode(",",pid);
		System.out.println("numfavorites in DB =>"+pidList);
		
		if (last>0){

			 c = bdd.query(
					"NEWS",
					new String[] { "ID", "PID", "TITLE", "DESCRIPTION", "IMAGE", "DATE",
							"LINK", "ORIG", "MID" },
					"ID"+"<"+last +" AND "+"PID IN (" + pidList +")", null, null, null, "DATE DESC", limit);

		
		}else{
			
			c = bdd.query(
					"NEWS",
					new String[] { "ID", "PID", "TITLE", "DESCRIPTION", "IMAGE", "DATE",
							"LINK", "ORIG", "MID" },
					"PID"+" IN ("+pidList +")", null, null, null, "DATE DESC", limit);

		}
		
		if (c.getCount()>0)
		{
			for(int i =0; i<c.getCount(); i++){
				
				News tmpNews = cursorToNews(c ,i);
				aNews.add(tmpNews);
				
			}
			
			return aNews;
		}
		else
		{
			c.close();
			return aNews;
		}

		
	}
	
	
	
	
	
	
	
	
	
	
	
	

	// Cette méthode permet de convertir un cursor en une news

	private News cursorToNews(Cursor c ,int position) {
		// si aucun élément n'a été retourné dans la requête, on renvoie null
		if (c.getCount() == 0)
			return null;
		
		// on se place sur l'élément demandé
		c.moveToPosition(position);
		
		// On créé un News
		News news = new News();
		// on lui affecte toutes les infos grâce aux infos contenues dans le
		// Cursor
		news.setId(c.getInt(0));
		news.setPid(c.getInt(1));
		news.setTitle(c.getString(2));
		news.setDescription(c.getString(3));
		news.setImg(c.getString(4));
		news.setDate(c.getInt(5));
		news.setLink(c.getString(6));
		news.setOrig(c.getString(7));
		news.setMid(c.getInt(8));

		// On ferme le cursor après le dernier élément
		if (position==c.getCount()-1) c.close();

		// On retourne la news
		return news;
	}
	
	
	//Gestion des notifications
	
	public long insertNotifications(Notifications notification) {
		// Création d'un ContentValues (fonctionne comme une HashMap)
		ContentValues values = new ContentValues();
		// on lui ajoute une valeur associé à une clé (qui est le nom de la
		// colonne dans laquelle on veut mettre la valeur)
		values.put("ID", notification.getId());
		values.put("PID", notification.getPid());
		values.put("TITLE", notification.getTitle());
		values.put("DESCRIPTION", notification.getDescription());
		values.put("DATE", notification.getDate());
		// New notifications always start with ISSEND = 0, the only value getNotifications selects.
		values.put("ISSEND", 0);

		return bdd.insert("NOTIFICATIONS", null, values);
	}

	public int updateNotifications(int id, Notifications notification) {

		ContentValues values = new ContentValues();
		values.put("ID", notification.getId());
		values.put("PID", notification.getPid());
		values.put("TITLE", notification.getTitle());
		values.put("DESCRIPTION", notification.getDescription());
		values.put("DATE", notification.getDate());
		values.put("ISSEND", notification.getIssend());

		return bdd.update("NOTIFICATIONS", values, "ID = " + id, null);
	}
	
	public Notifications getNotificationsWithId(int id) {
		Cursor c = bdd.query(
				"NOTIFICATIONS",
				new String[] { "ID", "PID", "TITLE", "DESCRIPTION", "DATE","ISSEND"},
				" ID =" + id, null, null, null, null);
		
		if (c.getCount()>0) return cursorToNotifications(c ,0);
		c.close();
		return null;
	}

	public ArrayList<Notifications> getNotifications(int pid)
	{
		ArrayList<Notifications> aNotifications = new ArrayList<Notifications>();
		
		// The stored time is read before it is overwritten with the current time in seconds plus
		// "#". Each call therefore returns only notifications newer than the previous call.
		// Swapping the two steps would make the query use the current time every time.
		String date=readData(pid);
		writeData(pid,""+System.currentTimeMillis() / 1000L+"#");
		// With no file, an empty file, or text without '#', the cutoff becomes now. A first call
		// therefore returns only notifications dated after it.
		if (date.equals("0")||date.equals("")) date=""+System.currentTimeMillis() / 1000L;
		
		System.out.println("mdate=>"+date);
		
		Cursor c;
		
		
			 c = bdd.query(
					"NOTIFICATIONS",
					new String[] { "ID", "PID", "TITLE", "DESCRIPTION", "DATE","ISSEND"},
					"ISSEND"+"=0"+" AND "+"PID" + " ="+pid +" AND "+"DATE"+">"+date, null, null, null, null, null);
		
		
		if (c.getCount()>0)
		{
			for(int i =0; i<c.getCount(); i++){
				
				Notifications tmpNotifications = cursorToNotifications(c ,i);
				aNotifications.add(tmpNotifications);
				
			}
			
			return aNotifications;
		}
		else
		{
			c.close();
			return aNotifications;
		}

		
	}
	
	private Notifications cursorToNotifications(Cursor c ,int position) {
		// si aucun élément n'a été retourné dans la requête, on renvoie null
		if (c.getCount() == 0)
			return null;
		
		// on se place sur l'élément demandé
		c.moveToPosition(position);
		
		// On créé une Notifications
		Notifications notification = new Notifications();
		// on lui affecte toutes les infos grâce aux infos contenues dans le
		// Cursor
		notification.setId(c.getInt(0));
		notification.setPid(c.getInt(1));
		notification.setTitle(c.getString(2));
		notification.setDescription(c.getString(3));
		notification.setDate(c.getInt(4));
		notification.setIssend(c.getInt(5));

		// On ferme le cursor après le dernier élément
		if (position==c.getCount()-1) c.close();

		// On retourne la notification
		return notification;
	}
	
	
	
	
	//Methode implode : joint les éléments non vides avec le délimiteur
	public  static String implode(String delim, String[] args) {
		  StringBuffer sb = new StringBuffer();
		  for (int i=0;i<args.length;i++){
		        if (!"".equals(args[i])){
		            if (sb.length() > 0) sb.append(delim); //don't include the delimiter before the first element
		            sb.append(args[i]);
		        }
		  }
		  
		  return sb.toString();
	}

	/**
	 * Ecriture dans un fichier du répertoire privé de l'application
	 * 
	 * @param pid
	 *            L'identifiant utilisé dans le nom du fichier
	 * @param st
	 *            Le texte à écrire
	 */
	public void writeData(int pid, String st) {
		final String FILENAME = "datetotcheck_"+pid+".txt";

		BufferedWriter writer = null;

		try {

			// Errors are only printed, never thrown, so a failed write leaves the previous file
			// content in place.
			File file_dir = context.getDir("", Context.MODE_PRIVATE);
			
			// On créé notre fichier
			File newfile = new File(file_dir.getAbsolutePath()
                    + File.separator + FILENAME);
			newfile.createNewFile();

			// Et on écrit notre donnée

			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newfile)));
			writer.write(st);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Permet de lire un fichier : comme il s'agit d'un texte, on gère un string
	 * qu'on construit au fur et à mesure de la lecture.
	 * 
	 * @return la donnée extraite du fichier, "0" si le fichier est absent ou vide
	 */
	public String readData(int pid) {
		final String FILENAME = "datetotcheck_"+pid+".txt";
		File file_dir = context.getDir("", Context.MODE_PRIVATE);
		File newfile = new File(file_dir.getAbsolutePath()
                + File.separator + FILENAME);
		String monText = "";

		if (newfile.exists()) {
			BufferedReader input = null;
			try {
				input = new BufferedReader(new InputStreamReader(
						new FileInputStream(newfile)));
				StringBuffer buffer = new StringBuffer();
				String ligne;
				while ((ligne = input.readLine()) != null) {
					// Lines are joined without any separator.
					buffer.append(ligne);
				}

				monText = buffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return extractData(monText);
	}

	/**
	 * Permet d'extraire le texte situé avant le dernier '#'.
	 * 
	 * @param st
	 * @return "0" si le texte est vide
	 */
	private String extractData(String st) {
		int coupure=0;
		
		String auto = "0";
		
		if(!st.equals(""))
		{
			for (int i = 0; i < st.length(); i++) {
				if ('#' == st.charAt(i))
					coupure = i;
				if (';' == st.charAt(i))
					;

			}
			
			// Keeps the text before the last '#', e.g. "12345#" gives "12345". With no '#',
			// coupure stays 0 and the result is "".
			auto = st.substring(0, coupure);
		}
		

		return auto;
	}
}
