/*
 * Holds one announcement or event row as text fields plus a seen flag; MyCustomBaseAdapter reads
 * person, reason, date, place and unread text to draw a list row.
 */
package edu.lannerel.vedic_vidyasram;

public class EventsResults {

	/**
	 * Each string starts as an empty string rather than null, because the adapter calls trim() on
	 * every getter result; a setter given null removes that guarantee.
	 */
	private String reason="";
	private String person="";
	private String dateofannouncement="";
	private String placeofannouncement="";
	/**
	 * Boxed Boolean that starts false; the adapter shown never reads it.
	 */
	private Boolean see=false;
	private String unread="";

	public void setreason(String reason) {

		this.reason = reason;
	}

	public String getReason() {

		  return this.reason;
	}
	public void setperson(String person) {

		this.person = person;
	}

	public String getperson() {

		  return this.person;
	}
	public void setdateofannouncement(String dateofannouncement) {

		this.dateofannouncement = dateofannouncement;
	}

	public String getdateofannouncement() {

		  return this.dateofannouncement;
	}
	public void setplaceofannouncement(String placeofannouncement) {

		this.placeofannouncement = placeofannouncement;
	}

	public String getplaceofannouncement() {

		  return this.placeofannouncement;
	}
	
	public void setsee(Boolean see) {

		this.see = see;
	}

	public Boolean getsee() {

		  return this.see;
	}
	
	public void setunread(String unread_or_delete) {

		this.unread = unread_or_delete;
	}

	public String getUnread() {

		  return this.unread;
	}

}
