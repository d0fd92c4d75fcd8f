/*
 * Holds one exam timetable entry as date, time, exam name and maximum and minimum marks, all
 * stored as strings with no parsing or checks.
 */
package edu.lannerel.vedic_vidyasram;

public class ExamTimeSchedule {
	
	
	/**
	 * These fields have no initial value, so each getter returns null until its setter runs.
	 */
	String sDate;
	String sTime;
	String sExam;
	String sMax;
	String sMin;

	public void setDate(String date){
		this.sDate=date;
	}
	public String getDate() {
		return this.sDate;
	}
	public void setTime(String time) {
		this.sTime = time;
	}
	public String getTime() {
		return this.sTime;
	}

	public void setExam(String exam) {
		this.sExam = exam;
	}
	public String getsExam() {
		return this.sExam;
	}
	
	public void setMax(String max) {
		this.sMax = max;
	}
	public String getMax() {
		return this.sMax;
	}
	
	public void setMin(String min) {
		this.sMin = min;
	}
	public String getMin() {
		return this.sMin;
	}
}
