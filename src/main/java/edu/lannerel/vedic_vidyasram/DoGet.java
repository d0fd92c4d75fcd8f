/*
 * Runs one HTTP GET off the main thread behind a modal progress dialog and hands the response text
 * to the screen that asked for it. The caller passes the URL as the first execute argument, and
 * doInBackground forwards it to WebserviceThread.doGetHttpUrlConnectionActionHelper. Back on the
 * main thread, onPostExecute dismisses the dialog and picks a handler by comparing the page key
 * given at construction. A few keys call back into the hosting activity, cast to MainActivity or
 * BillHistoryActivity; the rest call the fragment, cast to the screen class that key belongs to. A
 * key that matches no branch gets no callback.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import edu.lannerel.activity.BillHistoryActivity;

public class DoGet extends AsyncTask<String, Void, String> {
	private static final String TAG = "DoGet";
	private String page;
	private Activity activity;
	private Fragment mFragment;
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	/**
	 * Use this form for keys whose handler lives on a fragment; the activity is still needed,
	 * since it supplies the preferences and the dialog's context.
	 */
	public DoGet(Activity _activity, Fragment fragment, String pageName) {
		activity = _activity;
		mFragment = fragment;
		page = pageName;
		// MODE_PRIVATE: the "SchoolUrl" file is readable only by this app.
		pref = activity.getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	/**
	 * Leaves mFragment null, so only the keys dispatched to the activity work with this form; a
	 * fragment key ends in a NullPointerException that the catch in onPostExecute absorbs.
	 */
	public DoGet(Activity _activity, String pageName) {
		activity = _activity;
		page = pageName;
		pref = activity.getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both on the main thread, so one task
	 * shows exactly one dialog.
	 */
	ProgressDialog prodialog = null;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The activity must still be alive here, because the dialog attaches to its window and
		// uses the app's MyAlertDialogStyle theme.
		prodialog = new ProgressDialog(activity,
				R.style.MyAlertDialogStyle);
		prodialog.setMessage("Please wait...");
		prodialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.d("res", "dddduuuuu  rrr " + params[0]);
		// Only params[0] is read, so execute needs at least one argument; the helper's return
		// value goes unchanged to onPostExecute.
		return WebserviceThread.doGetHttpUrlConnectionActionHelper(params[0]);

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Dismissed before the dispatch, so the dialog closes even when a handler throws.
		prodialog.dismiss();
		// Keys match exactly and case-sensitively. Any exception from a cast or a handler lands in
		// the empty catch at the end, and then no handler runs. For example, refreshStudent goes
		// to MainActivity while refeshStudent goes to the fragment's ActivityProfile, so they are
		// two distinct keys.
		try {
			if (page.equals("events")) {
				MainActivity parent = (MainActivity) activity;
				parent.handleResponseEvents(result);
			} else if (page.equals("announcement")) {
				MainActivity parent = (MainActivity) activity;
				parent.handleResponseAnnouncemnets(result);
			} else if (page.equals("pushidglobal")) {
				MainActivity parent = (MainActivity) activity;
				parent.handlePush(result);
			} else if (page.equals("updateMobileNoForPushId")) {
				((MainActivity) activity).handleupdateMobileNoForPushId(result);
			} else if (page.equals("refreshStudent")) {
				((MainActivity) activity).handlerefreshStudent(result);
			} else if (page.equals("messages")) {
				((MainActivity) activity).handleResponseMessages(result);
			} else if (page.equals("studentprofile")) {
				// From here on, every branch up to getBillDetails casts mFragment, so the fragment
				// passed in must be an instance of the class named in that branch.
				ActivityProfile studentprofile = (ActivityProfile) mFragment;
				studentprofile.handleResponse(result);
			} else if(page.equals("studenttimetable")){
				ActivityTimeTable studenttimetable=(ActivityTimeTable)mFragment;
				studenttimetable.handleResponse(result);
			}
			else if(page.equals("stafftimetable")){
				ActivityTimeTable_Staff stafftimetable=(ActivityTimeTable_Staff)mFragment;
				stafftimetable.handleResponse(result);
			}
			else if(page.equals("getattendancebyregno")){
				ActivityAttendance studentAttendance=(ActivityAttendance)mFragment;
				studentAttendance.handleResponse(result);
			}
			else if(page.equals("getresult")){
				ActivityAcademicResult studentresults=(ActivityAcademicResult)mFragment;
				studentresults.handleResponse(result);
			}
			else if(page.equals("getexamtimetable")){
				// Same fragment class as getresult but a different handler, so one
				// ActivityAcademicResult screen can make both requests and tell the replies apart.
				ActivityAcademicResult studentresults=(ActivityAcademicResult)mFragment;
				studentresults.handleResponseExamTime(result);
			}
			else if(page.equals("getexamtimetablevedic")){
				ActivityExamTimeTableVedic examtimetable=(ActivityExamTimeTableVedic)mFragment;
				examtimetable.handleResponseExamTimeVedic(result);
			}
			else if(page.equals("websitegetstudentHomework")){
				ActivityHomeworkNew getStudentHomework=(ActivityHomeworkNew)mFragment;
				getStudentHomework.handleResponseHomeWorkStudent(result);
			}
			else if(page.equals("getStaffNameWithID")){
				ActivityMessageStudent staffnames =(ActivityMessageStudent)mFragment;
				staffnames.handleResponse(result);
			}
			else if(page.equals("getSendMessage")){
				ActivityMessageStudent sendmsg =(ActivityMessageStudent)mFragment;
				sendmsg.handleResponseMsg(result);
			}
			else if(page.equals("applyleave")){
				ActivityApplyLeave applyleave =(ActivityApplyLeave)mFragment;
				applyleave.handleResponse(result);
			}
			else if(page.equals("websitegetstudentCircular")){
				ActivityCircular activityCircular =(ActivityCircular)mFragment;
				activityCircular.handleResponseCircular(result);
			}
			else if(page.equals("websitegetstudentCount")){
				// websitegetstudentCount and websitegetstaffsenHomework both go to
				// ActivityHomeworkStaff_sendhomework, to separate count and send handlers.
				ActivityHomeworkStaff_sendhomework homeworkcount =(ActivityHomeworkStaff_sendhomework)mFragment;
				homeworkcount.handleResponseCount(result);
			}
			else if(page.equals("websitegetstaffsenHomework")){
				ActivityHomeworkStaff_sendhomework homework =(ActivityHomeworkStaff_sendhomework)mFragment;
				homework.handleResponseSendHomework(result);
			}
			else if(page.equals("websitegetstudentCountOther")){
				ActivityHomeworkStaff_sendOther homeworkcountother =(ActivityHomeworkStaff_sendOther)mFragment;
				homeworkcountother.handleResponseCount(result);
			}
			else if(page.equals("websitegetstaffOtherAll")){
				ActivityHomeworkStaff_sendOther homeworkOtherAll =(ActivityHomeworkStaff_sendOther)mFragment;
				homeworkOtherAll.handleResponseSendHomework(result);
			}
			else if(page.equals("websitegetstaffOtherSingle")){
				ActivityHomeworkStaff_sendOther homeworkOtherSingle =(ActivityHomeworkStaff_sendOther)mFragment;
				homeworkOtherSingle.handleResponseSendSingle(result);
			}
			else if(page.equals("websitegetSMSHISTORY")){
				ActivityHomeworkStaff history=(ActivityHomeworkStaff)mFragment;
				history.handleResponseHistory(result);
			}
			else if(page.equals("refeshStaff")){
				ActivityProfileStaff refresh =(ActivityProfileStaff)mFragment;
				refresh.handleResponseRefresh(result);
			}
			else if(page.equals("refeshStudent")){
				ActivityProfile refresh =(ActivityProfile)mFragment;
				refresh.handleResponseRefreshStudent(result);
			}
			else if(page.equals("getPaymentBalance")){
				ActivityPaymentHome paymentHome =(ActivityPaymentHome)mFragment;
				paymentHome.handleResponsePayment(result);
			}
			else if(page.equals("getPaymentBalanceExpand")){
				ActivityPaymentHomeExpenda paymentHomeExpend =(ActivityPaymentHomeExpenda)mFragment;
				paymentHomeExpend.handleResponsePayment(result);
			}
			else if(page.equals("getBillDetails")){
				// Goes through the activity rather than the fragment, so this key works with the
				// two-argument constructor.
				BillHistoryActivity parent =(BillHistoryActivity)activity;
				parent.handleResponsePayment(result);
			}
		} catch (Exception e) {

		}
	}

}
