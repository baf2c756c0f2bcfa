package com.dalratra.domniouz;

/**
 * A news item of the portal, as stored in the NEWS table. Dates are in seconds.
 */
public class News {

	private int id;
	private int pid;
	private String title;
	private String description;
	private String img;
	private int date;
	private String link;
	private String orig;
	private int mid;

	public News() {
	}

	// Parameters in the order of the portal's keys: p, l, i, b, t, o, u, d
	public News(int pid, String link, String img, String description, String title, String orig, int id, int date) {
		this.pid = pid;
		this.link = link;
		this.img = img;
		this.description = description;
		this.title = title;
		this.orig = orig;
		this.id = id;
		this.date = date;
	}

	// The region of the news: the article page is "<idCat>-<id>.aspx"
	public int getIdCat() {
		return pid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getOrig() {
		return orig;
	}

	public void setOrig(String orig) {
		this.orig = orig;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}
}
