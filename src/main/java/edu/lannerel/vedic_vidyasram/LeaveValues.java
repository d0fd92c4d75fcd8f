/*
 * Holds one leave entry's date and reason, set by the constructor and readable or replaceable
 * through plain accessors; MyAdapterLeave shows both fields.
 */
package edu.lannerel.vedic_vidyasram;

public class LeaveValues {

    private String Leavedate="";
    private String Leaveresson="";

    public LeaveValues(String leavedate,String leaveresson){
        this.Leavedate=leavedate;
        this.Leaveresson=leaveresson;
    }
    public void setLeavedate(String Leavedate){
        this.Leavedate=Leavedate;
    }
    public String getLeavedate(){
        return this.Leavedate;
    }
    public void setLeaveresson(String Leaveresson){
        this.Leaveresson=Leaveresson;
    }
    public String getLeaveresson(){
        return this.Leaveresson;
    }
}
