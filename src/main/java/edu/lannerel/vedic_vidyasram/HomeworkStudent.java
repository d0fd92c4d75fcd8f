/*
 * Holds one homework or circular entry as subject, status and details strings. Both homework and
 * circular adapters read it, and each field starts empty so their trim() calls have a value.
 */
package edu.lannerel.vedic_vidyasram;

public class HomeworkStudent {

	private String subject="";
	private String status="";
	private String details="";

	public void setsubject(String subject) {

		this.subject = subject;
	}

	public String getSubject() {

		  return this.subject;
	}
	
	public void setstatus(String status) {

		this.status = status;
	}

	public String getStatus() {

		  return this.status;
	}
	public void setdetails(String details) {

		this.details = details;
	}

	public String getDetails() {

		  return this.details;
	}

}
