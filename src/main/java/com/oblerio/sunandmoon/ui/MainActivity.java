/*
 * Runs the main screen and shares state with the clock view through statics: the background list,
 * the time-lab mode string, and the shown activity, which the static setCurrentTime and
 * setMoonPhase use to reach its views. onResume publishes that reference and starts the repeating
 * background change when the preference is on. onPause clears the reference and stops the change,
 * so calls from the clock only update a screen that is showing. Check-box changes set the mode
 * string, and a result from Settings replaces the background.
 */
package com.oblerio.sunandmoon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblerio.sunandmoon.R;
import com.oblerio.sunandmoon.commonclasses.MySharedPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Main screen: the sun-and-moon clock over a background, the digital time, the moon phase and the
 * two time-lab check boxes.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The order sets the cycle of the automatic change and the indices that Settings returns. With
     * four entries, the index runs from 0 to 3.
     */
    public static ArrayList<Integer> myImagebackgroundList = new ArrayList<>(Arrays.asList(
            R.drawable.background_1, R.drawable.background_2, R.drawable.background_3, R.drawable.background_4));
    /* "default", "hourtimelab" or "dailytimelab"; AnalogClock reads it on every tick. */
    public static String checkbox_status = "default";

    /**
     * Milliseconds between automatic background steps. It is package-visible so tests can advance
     * the looper by exactly one step.
     */
    static final long AUTO_BG_CHANGE_INTERVAL = 10000;
    private static final int REQUEST_SETTINGS = 1;
    /* The main screen while it is shown, else null. */
    private static MainActivity shownActivity;

    View rl_main;
    TextView txt_current_time;
    ImageView iv_moon_phase;
    CheckBox cb_hour_time_lab, cb_daily_time_lab;
    MySharedPreference mySharedPreference;
    int position = 0;
    private final Handler handler = new Handler();

    private final Runnable autoBackgroundChange = new Runnable() {
        @Override
        public void run() {
            // Wraps to the start of the list: from index 3, (3 + 1) % 4 gives 0, so the cycle
            // returns to background_1.
            setBackground((position + 1) % myImagebackgroundList.size());
            // Reposts itself, so the single posting in onResume keeps the change going until
            // onPause removes it.
            handler.postDelayed(this, AUTO_BG_CHANGE_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        listners();
        setBackground(position);
    }

    private void init() {
        mySharedPreference = new MySharedPreference(this);
        rl_main = findViewById(R.id.rl_main);
        txt_current_time = findViewById(R.id.txt_current_time);
        iv_moon_phase = findViewById(R.id.iv_moon_phase);
        cb_hour_time_lab = findViewById(R.id.cb_hour_time_lab);
        cb_daily_time_lab = findViewById(R.id.cb_daily_time_lab);
    }

    private void listners() {
        findViewById(R.id.btn_settings).setOnClickListener(this);
        cb_hour_time_lab.setOnCheckedChangeListener(this);
        cb_daily_time_lab.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        shownActivity = this;
        setCurrentTime();
        // Posted only when the setting is on. Because onPause removes the callback, a pause
        // followed by a resume never leaves two copies running.
        if (mySharedPreference.getboolean(MySharedPreference.AUTO_BG_CHANGE))
            handler.postDelayed(autoBackgroundChange, AUTO_BG_CHANGE_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        shownActivity = null;
        handler.removeCallbacks(autoBackgroundChange);
    }

    private void setBackground(int position) {
        // Stored first so the next automatic step counts on from the background just set.
        this.position = position;
        rl_main.setBackgroundResource(myImagebackgroundList.get(position));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_settings)
            startActivityForResult(new Intent(this, SettingActivity.class), REQUEST_SETTINGS);
    }

    /**
     * Checking one lab mode clears the other; with neither checked the clock runs in real time.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Calling setChecked(false) on the other box fires this method again with isChecked
            // false. That nested call leaves the mode alone because this box is already checked,
            // so the mode set below stands. For example, checking hourly while daily is on
            // unchecks daily and ends in hourtimelab.
            boolean hourly = buttonView == cb_hour_time_lab;
            (hourly ? cb_daily_time_lab : cb_hour_time_lab).setChecked(false);
            checkbox_status = hourly ? "hourtimelab" : "dailytimelab";
        } else if (!cb_hour_time_lab.isChecked() && !cb_daily_time_lab.isChecked()) {
            checkbox_status = "default";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying isBackground true changes the background. The image comes from
        // image_position, falling back to the list entry at the returned position.
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("isBackground", false)) {
            position = data.getIntExtra("position", position);
            rl_main.setBackgroundResource(data.getIntExtra("image_position", myImagebackgroundList.get(position)));
        }
    }

    /**
     * Shows the clock's time, in 24-hour form when the time-format preference is "24".
     */
    public static void setCurrentTime() {
        // Null between onPause and the next onResume, so ticks while the screen is hidden do
        // nothing.
        if (shownActivity == null) return;
        // Any other stored value, including an empty one, gives the 12-hour form: 18:05:09 shows
        // as 06:05:09 PM.
        boolean is24 = shownActivity.mySharedPreference.getString(MySharedPreference.Current_Time_Fromat_IN_CLOCK).equals("24");
        shownActivity.txt_current_time.setText(DateFormat.format(is24 ? "HH:mm:ss" : "hh:mm:ss a", AnalogClock.mTime));
    }

    /**
     * @param phase index 0 to 27 of the moon_phase_01 … moon_phase_28 image for the clock's date
     */
    public static void setMoonPhase(int phase) {
        if (shownActivity == null) return;
        ImageView view = shownActivity.iv_moon_phase;
        if (shownActivity.mySharedPreference.getboolean(MySharedPreference.SHOW_MOONPHaSE)) {
            // Builds the resource name from the index, so phase 14 gives moon_phase_15. Locale.US
            // keeps the two digits ASCII.
            view.setImageResource(shownActivity.getResources().getIdentifier(
                    String.format(Locale.US, "moon_phase_%02d", phase + 1), "drawable", shownActivity.getPackageName()));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
