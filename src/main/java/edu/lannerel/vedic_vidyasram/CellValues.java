/*
 * Holds the subject and staff texts for one timetable cell; both start as empty strings, and the
 * setters replace them without checks.
 */
package edu.lannerel.vedic_vidyasram;

public class CellValues {
    private String subject = "";
    private String staff = "";

    public void setsubject(String subject) {
        this.subject = subject ;
    }

    public String getsubject() {
        return subject;
    }

    public void setstaff(String staff) {
        this.staff = staff ;
    }

    public String getstaff() {
        return staff ;
    }

}
