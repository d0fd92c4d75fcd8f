/*
 * Shows a fee table for the current student and totals the cells the user selects. onCreateView
 * starts a DoGet request for the balance of constantvalues.sRegno at the school URL saved in
 * preferences. handleResponsePayment takes the response text and, on status 1, keeps the term,
 * category and fee arrays and builds the table in TearmHeader. Each cell's view id encodes its row
 * and column, and sGetTv_idex turns it back into the index of the matching entry in
 * al_TableValues. getFinalTotal adds the selected amounts from that list for the amount label and
 * the pay button.
 */
package edu.lannerel.vedic_vidyasram;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActivityPaymentHome extends Fragment {

    View view;

    TextView tv_studentname,tv_amount;
    Button btn_pay;

    SharedPreferences.Editor editor;
    SharedPreferences pref;

    ProgressDialog dialog = null;

    JSONArray ja_Termlist,ja_category,ja_data;

    TableLayout tab_main;

    ArrayList<String> sStaffName =new ArrayList<>();

    ArrayAdapter<String> adapter;

    /**
     * One entry per fee cell in row-major order, category by term, holding the cell amount and
     * whether it is selected.
     */
    ArrayList<TableValues> al_TableValues = new ArrayList<>();


JSONArray jArray;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        constantvalues.iForbackButton=1;
        constantvalues.iForDefault=1;
        view = inflater.inflate(R.layout.activity_paymenthome, container, false);

        pref = getActivity().getSharedPreferences("SchoolUrl", Context.MODE_PRIVATE);
        editor = pref.edit();
        dialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        dialog.setMessage("Please wait...");

        tv_studentname =(TextView)view.findViewById(R.id.tv_user_name);
        tv_amount =(TextView)view.findViewById(R.id.tv_amount);
        btn_pay =(Button)view.findViewById(R.id.btn_pay);
        tab_main=(TableLayout)view.findViewById(R.id.tab_main);
        // Pay stays disabled until a selection gives a total above zero.
        btn_pay.setEnabled(false);
        tv_studentname.setText(constantvalues.sUserName);

        // The URL is the saved selected school, then the balance path, then the registration
        // number; an unset school gives an empty prefix.
        new DoGet(getActivity(), this, "getPaymentBalance").execute(pref.getString("selectedschool", "")
                + constantvalues.websitegetBalancePayment + constantvalues.sRegno);

        return view;
    }

    public void handleResponsePayment(String response) {
        //parse data here
        try {
            // Wrapping the text in brackets lets a single JSON object be parsed as a one-element
            // array.
            jArray =new JSONArray("["+response+"]");
            if (jArray.getJSONObject(0).getInt("status")==1){

                    ja_Termlist=jArray.getJSONObject(0).getJSONArray("termlist");
                    ja_category=jArray.getJSONObject(0).getJSONArray("category");
                    ja_data=jArray.getJSONObject(0).getJSONArray("data");
                TearmHeader();
            }
            else{
                Toast.makeText(getActivity(), "No Details Fees Details Found", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e("eee", " rrrr "+e);
        }
    }
    /**
     * Builds the header row at index 0, with a Details cell and one cell per term groupname. It
     * then inserts one row per category at index i + 1 below it, each starting with the category
     * name. Every fee cell shows the summed amount for its category and term and gets the id i *
     * 100 + j.
     */
    void TearmHeader(){
        try {


            TableRow row = new TableRow(getActivity());
            TableRow.LayoutParams lp_row = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);

            row.setLayoutParams(lp_row);
            row.setBackgroundResource(R.color.colorwhite);

            TextView tv = new TextView(getActivity());
            tv.setText("Details");
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tv.setPadding(8, 8, 8, 8);

            tv.setBackgroundResource(R.drawable.b_enable_disable);
            row.addView(tv);

            TableRow.LayoutParams llp = (TableRow.LayoutParams) tv.getLayoutParams();
            tv.setLayoutParams(llp);
            llp.setMargins(0, 0, 2, 2);

   for (int i=0;i<ja_Termlist.length();i++)
   {

       TextView tv1 = new TextView(getActivity());
       tv1.setText(ja_Termlist.getJSONObject(i).getString("groupname").trim());
       tv1.setId(sGenerateIdForView(0, i));
       tv1.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
           }
       });
       tv1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
       tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
       tv1.setPadding(8, 8, 8, 8);

       tv1.setBackgroundResource(R.drawable.b_enable_disable);
       row.addView(tv1);

       TableRow.LayoutParams llp1 = (TableRow.LayoutParams) tv1.getLayoutParams();
       tv1.setLayoutParams(llp1);
       llp1.setMargins(0, 0, 2, 2);
   }
            tab_main.addView(row,0);

            for (int i = 0; i <ja_category.length(); i++) {
                TableRow rowval = new TableRow(getActivity());
                TableRow.LayoutParams lp_rowp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);

                rowval.setLayoutParams(lp_rowp);
                rowval.setBackgroundResource(R.color.colorwhite);

                TextView tvp = new TextView(getActivity());
                tvp.setText(ja_category.getJSONObject(i).getString("categoryname"));

                tvp.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tvp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvp.setPadding(8, 8, 8, 8);

                tvp.setBackgroundResource(R.drawable.b_enable_disable);
                rowval.addView(tvp);

                TableRow.LayoutParams llp_attname = (TableRow.LayoutParams) tvp.getLayoutParams();
                tvp.setLayoutParams(llp_attname);
                llp_attname.setMargins(0, 0, 2, 2);

                iTextviewcount =0;

                for (int j = 0; j < ja_Termlist.length(); j++) {
                    TextView tvvalue = new TextView(getActivity());
                    tvvalue.setId(sGenerateIdForView(i, j));
                    tvvalue.setText(""+getValuesFromJson(ja_category.getJSONObject(i).getInt("id"),ja_Termlist.getJSONObject(j).getInt("id")));

                    tvvalue.setBackgroundResource(R.color.greylight);

                    al_TableValues.add(new TableValues(false,getValuesFromJson(ja_category.getJSONObject(i).getInt("id"),ja_Termlist.getJSONObject(j).getInt("id"))));

                    tvvalue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The view id maps back to this cell's entry; for example, with 3
                            // terms the cell at row 2, column 1 has id 201 and index 2 * 3 + 1 =
                            // 7, the eighth entry added.
                            if (!al_TableValues.get(sGetTv_idex(v.getId())).bSelect)
                            {
                                v.setBackgroundResource(R.color.main_color_grey_500);
                                al_TableValues.get(sGetTv_idex(v.getId())).bSelect=true;
                            }
                            else
                            {
                                v.setBackgroundResource(R.color.greylight);
                                al_TableValues.get(sGetTv_idex(v.getId())).bSelect=false;
                            }
                            tv_amount.setText(""+getFinalTotal());
                            // The total is recomputed from every entry on each toggle, so the
                            // label and the button follow all selected cells.
                            btn_pay.setEnabled(getFinalTotal()>0.0);


                        }
                    });
                    tvvalue.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    tvvalue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    tvvalue.setPadding(8, 8, 8, 8);

                    rowval.addView(tvvalue);

                    iTextviewcount ++;

                    TableRow.LayoutParams llpvalue = (TableRow.LayoutParams) tvvalue.getLayoutParams();
                    tvvalue.setLayoutParams(llpvalue);
                    llpvalue.setMargins(0, 0, 2, 2);
                }


                    tab_main.addView(rowval, i+1);

            }
            getFinalTotal();
        } catch (Exception e) {
            Log.e("eee", " rrrr  Tearm "+e);
        }
    }

    int iTextviewcount=0;
    /**
     * Sums feeamount over every data entry whose category equals ival and whose termgroup equals
     * best. For example, entries of 500 and 250 for the same pair give 750, and no match gives 0.
     * A parse error stops the scan and returns the sum reached so far.
     */
    double getValuesFromJson(int ival,int best){

        double res=0;
        try {
            for (int i = 0; i < ja_data.length(); i++) {

                if (ja_data.getJSONObject(i).getInt("termgroup")==best && ja_data.getJSONObject(i).getInt("category")==ival)
                {
                    res=res + ja_data.getJSONObject(i).getDouble("feeamount");
                }

            }

        } catch (Exception e) {

        }

        return res;
    }

    /**
     * Inverts sGenerateIdForView: k / 100 is the row and k % 100 the column, giving row * term
     * count + column. This holds only while there are fewer than 100 terms.
     */
    int sGetTv_idex(int k){
        return k/100*ja_Termlist.length()+k%100;
    }

    /**
     * Adds the amounts of the selected entries; with none selected it returns 0, which keeps the
     * pay button disabled.
     */
    double getFinalTotal(){
        double dres=0;
        try {
            for (int i = 0; i < al_TableValues.size(); i++) {

                if ( al_TableValues.get(i).bSelect)
                {
                    dres=dres + al_TableValues.get(i).dAmount;
                }

            }

        } catch (Exception e) {

        }
        return dres;
    }
    /**
     * Packs row and column into one id, so row 1, column 4 gives 104; a column of 100 or more
     * would reach into the next row's ids.
     */
    int sGenerateIdForView(int iRowNo,int iColnNo){
                int iMinValue=100;
                return iRowNo*iMinValue + iColnNo;
            }


}
