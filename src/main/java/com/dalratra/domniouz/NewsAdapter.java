/*
 * Binds each News to a row view, reusing convertView when given and inflating list_view_news
 * otherwise. A row shows the date as dd/MM/yyyy followed by the upper-cased origin, the title
 * without its bracketed prefix, the description, and an image loaded through the ImageLoader
 * instance. In "listF" mode the title also gets an upper-cased label chosen from the pid.
 */
package com.dalratra.domniouz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NewsAdapter extends ArrayAdapter<News>
{

	/**
	 * This is the same list given to ArrayAdapter, and getView reads rows from it directly by
	 * position.
	 */
	private ArrayList<News> news;
	private Context main;
	private ImageLoader imageLoader=null;
	private String type;

	public NewsAdapter(String type,Context context, int textViewResourceId,ArrayList<News> news) {
		super(context, textViewResourceId,news);

		this.news = news;
		this.main=context;
		this.type=type;
		this.imageLoader=ImageLoader.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		News anew=news.get(position);
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)this.main.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_view_news, null);
		}

		if (anew != null) {

			TextView title = (TextView) v.findViewById(R.id.titleListEvent);
			TextView infos = (TextView) v.findViewById(R.id.infosListEvent);
			TextView infosupp = (TextView) v.findViewById(R.id.infossupp);
			ImageView img = (ImageView) v.findViewById(R.id.imgListEvent);

			// Adding only date format
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			Calendar tmpDate=Calendar.getInstance();
			// getDate holds seconds, and the cast comes before the multiply, so the product is
			// computed as a long: 2000000000 gives 2000000000000 ms, which an int could not hold.
			long dateinmillis=(long)anew.getDate()*1000;
			tmpDate.setTimeInMillis(dateinmillis);
			infosupp.setText(dateFormat.format(tmpDate.getTime())+" - "+anew.getOrig().toUpperCase());

			if (title != null) {
				String tempTitle=anew.getTitle();
				// Drops everything up to "] ", e.g. "[X] Hello" gives "Hello". When no ']' is
				// present, indexOf returns -1 and only the first character is dropped; a title that
				// ends before that point gives "".
				tempTitle=tempTitle.substring(Math.min(tempTitle.indexOf("]")+2, tempTitle.length()));
				if (type=="listF"){
					// A pid that matches none of the cases leaves dep empty, so the title then
					// starts with " - ".
					String dep="";
					switch(anew.getPid())
					{
					case 8: // Guadeloupe
						dep="Guadeloupe";
						break;
					case 9: // Martinique
						dep="Martinique";
						break;
					case 10: // Guyane
						dep="Guyane";
						break;
					case 11: // Reunion
						dep="R\u00e9union";
						break;
					case 12: // Mayotte
						dep="Mayotte";
						break;
					case 38: // Culture,sante,vie quotidienne
						dep="Culture";
						break;
					}
					tempTitle=dep.toUpperCase()+" - "+tempTitle;}

				title.setText(tempTitle);
			}

			if (infos != null) {
				infos.setText(anew.getDescription());
			}

			if (img != null) {

				String imageURL=anew.getImg();
				
				// protocol-relative URL
				if (!imageURL.contains("http") && imageURL.contains("//")) 
				{
					imageURL="http:"+imageURL;
					
				}

				imageLoader.DisplayImage(imageURL, img);

				System.out.println("in Res Adaptater 2 =>=>"+img.getWidth());
			}
		}
		return v;
	}
}
