/*
 * Settings screen that reads stored preferences to set the starting state of three switches, then
 * writes each switch change straight back under the same keys, so the stored values follow the
 * switches. It also shows a horizontal picker of background images from MainActivity's static
 * list, and that picker's adapter closes this screen with the chosen image as its result. onCreate
 * must call init before the other setup steps, because they use the views and preference object it
 * creates. A back icon closes the screen and a privacy link opens a document in an outside viewer.
 */
package com.oblerio.sunandmoon.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblerio.sunandmoon.R;
import com.oblerio.sunandmoon.commonclasses.MySharedPreference;
import com.oblerio.sunandmoon.commonclasses.SwitchButton;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_back;
    SwitchButton sw_time_format, sw_bg_autochange, sw_sh_mp;
    RecyclerView rc_backgroundimages;
    BackGroundImagesAdapter backGroundImagesAdapter;
    /**
     * Every instance opens the same preference file, so values written here are the ones other
     * screens read back.
     */
    MySharedPreference mySharedPreference;
    TextView txt_privacy_policy;

    /*Entry point on the onCreate*/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // init must run first because setSwitchListeners, setRecyclerview and listners all use
        // fields it assigns and would throw NullPointerException on null views.
        init();
        setSwitchListeners();
        setRecyclerview();
        listners();
    }

    private void listners() {
        iv_back.setOnClickListener(this);
        txt_privacy_policy.setOnClickListener(this);
    }

    private void init() {
        mySharedPreference = new MySharedPreference(this);
        iv_back = findViewById(R.id.iv_back);
        txt_privacy_policy = findViewById(R.id.txt_privacy_policy);
        sw_time_format = findViewById(R.id.sw_time_format);
        sw_bg_autochange = findViewById(R.id.sw_bg_autochange);
        sw_sh_mp = findViewById(R.id.sw_sh_mp);
        rc_backgroundimages = findViewById(R.id.rc_backgroundimages);
    }

    private void setSwitchListeners() {
        // The format is stored as the string "24" or "12". A missing key does not match "24", so
        // the switch stays unchecked.
        if (mySharedPreference.getString(MySharedPreference.Current_Time_Fromat_IN_CLOCK).equals("24"))
            sw_time_format.setChecked(true);
        // Missing boolean keys read as false, so these switches also start unchecked until a value
        // is saved.
        if (mySharedPreference.getboolean(MySharedPreference.AUTO_BG_CHANGE))
            sw_bg_autochange.setChecked(true);
        if (mySharedPreference.getboolean(MySharedPreference.SHOW_MOONPHaSE))
            sw_sh_mp.setChecked(true);
        // Listeners are attached after the initial setChecked calls, so restoring the saved state
        // cannot trigger a write, because no listener is registered yet.
        sw_time_format.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                String time_format = "";

                if (isChecked) {
                    time_format = "24";
                } else {
                    time_format = "12";
                }

                // Written on every toggle with commit, which stores the value synchronously before
                // returning.
                mySharedPreference.putString(MySharedPreference.Current_Time_Fromat_IN_CLOCK, time_format);
            }
        });

        sw_bg_autochange.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mySharedPreference.putboolean(MySharedPreference.AUTO_BG_CHANGE, isChecked);
            }
        });

        sw_sh_mp.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mySharedPreference.putboolean(MySharedPreference.SHOW_MOONPHaSE, isChecked);
            }
        });
    }

    private void setRecyclerview() {
        rc_backgroundimages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rc_backgroundimages.setItemAnimator(new DefaultItemAnimator());
        rc_backgroundimages.setNestedScrollingEnabled(true);

        // Each tap in this list makes the adapter finish this activity with RESULT_OK and the
        // chosen image, so the screen also works as an image chooser for whatever launched it.
        backGroundImagesAdapter = new BackGroundImagesAdapter(this, MainActivity.myImagebackgroundList);
        rc_backgroundimages.setAdapter(backGroundImagesAdapter);
    }

    /**
     * CLICK LISTNER OF VIEW .
     */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.txt_privacy_policy:
                // ACTION_VIEW hands the link to any app able to show it. startActivity throws
                // ActivityNotFoundException if no such app exists.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit"));
                startActivity(browserIntent);
                break;

        }
    }

    /**
     * Shows a long snackbar with centered white text on the error color, finding its label through
     * the support library's snackbar_text id.
     */
    public void showSnackBar(String msg) {

        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        TextView txtSnack = snackbarView.findViewById(R.id.snackbar_text);
        txtSnack.setTextColor(getResources().getColor(R.color.white));

        txtSnack.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);


        snackbarView.setBackgroundColor(getResources().getColor(R.color.error));
        snackbar.show();
    }


}
