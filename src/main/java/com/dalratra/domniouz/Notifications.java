package com.dalratra.domniouz;

/**
 * A notification of the portal, as stored in the NOTIFICATIONS table. issend is 1 once posted.
 */
public class Notifications {

	private int id;
	private int pid;
	private String title;
	private String description;
	private int date;
	private int issend;

	public Notifications() {
	}

	// Parameters in the order of the portal's keys: u, p, b, t, d
	public Notifications(int id, int pid, String description, String title, int date) {
		this.id = id;
		this.pid = pid;
		this.description = description;
		this.title = title;
		this.date = date;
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

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getIssend() {
		return issend;
	}

	public void setIssend(int issend) {
		this.issend = issend;
	}
}
