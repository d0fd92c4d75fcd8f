/*
 * Sends one HTTP POST off the main thread behind a progress dialog. The URL comes as the first
 * execute argument and the request body is the data given at construction. The page key picks the
 * transport, doPostHttpUrlConnectionPay for getPayButton and the general helper for every other
 * key. It then picks the fragment handler that receives the response; keys without a handler still
 * send the request, but the reply is dropped.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public class DoPost extends AsyncTask<String, Void, String> {
	private static final String TAG = "DoPost";
	private Activity mActivity;
	private Fragment mFragment;
	private String mData;
	private String mPage;

	public DoPost(Activity activity, Fragment fragment, String data, String page) {
		mActivity = activity;
		mFragment = fragment;
		mData = data;
		mPage = page;
	}
	ProgressDialog prodialog = null;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		prodialog = new ProgressDialog(mActivity,
				R.style.MyAlertDialogStyle);
		prodialog.setMessage("Please wait...");
		prodialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		if(mPage.equals("getPayButton")){
			return WebserviceThread.doPostHttpUrlConnectionPay(params[0], mData);
		}
		else{
		return WebserviceThread.doPostHttpUrlConnectionActionHelper(params[0],
				mData);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		prodialog.dismiss();
		if (mPage.equals("websitegetstaffsenHomeworkPost")) {
			((ActivityHomeworkStaff_sendhomework) mFragment)
					.handleResponseSendHomeworkPost(result);
		}
		if(mPage.equals("getPayButton")){
			((ActivityPaymentHomeExpenda) mFragment).handleResponsePayButton(result);
		}
	}

}
