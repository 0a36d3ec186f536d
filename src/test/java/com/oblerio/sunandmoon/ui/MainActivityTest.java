/*
 * Drives MainActivity through Robolectric and checks what the screen shows: the first background
 * and 12-hour time, the digital time in both formats, the moon-phase setting, the time-lab check
 * boxes, a background returned from Settings and the timed background change. Preferences are
 * written directly so the next draw or call reads them. The clock's static time and mode outlive
 * an activity, so each test resets or sets them. Time is advanced with idleFor, which runs the
 * main looper's posted tasks up to the given milliseconds.
 */
package com.oblerio.sunandmoon.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblerio.sunandmoon.R;
import com.oblerio.sunandmoon.commonclasses.MySharedPreference;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;

import static com.oblerio.sunandmoon.ui.AnalogClockTest.draw;
import static com.oblerio.sunandmoon.ui.AnalogClockTest.sameImage;
import static com.oblerio.sunandmoon.ui.AnalogClockTest.setClockTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    MySharedPreference preference;

    @Before
    public void setUp() {
        // Reset because the static mode would otherwise carry over from a test that left a lab box
        // checked.
        MainActivity.checkbox_status = "default";
        preference = new MySharedPreference(RuntimeEnvironment.getApplication());
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startShowsTheClockTheTimeAndABackground() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.analog_clock).isShown());
        TextView time = activity.findViewById(R.id.txt_current_time);
        // With no time format stored, the text is in 12-hour form with AM or PM.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
        assertTrue(sameImage(activity.findViewById(R.id.rl_main).getBackground(), R.drawable.background_1));
    }

    @Test
    public void digitalTimeShowsTheClocksTimeIn24Or12HourForm() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView time = activity.findViewById(R.id.txt_current_time);
        setClockTime(2000, Calendar.JANUARY, 6, 18, 5, 9);
        preference.putString(MySharedPreference.Current_Time_Fromat_IN_CLOCK, "24");
        // Called directly because no tick runs until the looper does, so the text reflects the
        // frozen time.
        MainActivity.setCurrentTime();
        assertEquals("18:05:09", time.getText().toString());
        preference.putString(MySharedPreference.Current_Time_Fromat_IN_CLOCK, "12");
        MainActivity.setCurrentTime();
        assertEquals("06:05:09 PM", time.getText().toString());

        idleFor(100); // the clock's ticks keep it current
        // A tick within 100 ms moves the clock back to real time, taking the text off the frozen
        // value.
        assertNotEquals("06:05:09 PM", time.getText().toString());
    }

    @Test
    public void moonPhaseIsShownOnlyWhileTheSettingIsOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View clock = activity.findViewById(R.id.analog_clock);
        ImageView moon = activity.findViewById(R.id.iv_moon_phase);
        preference.putboolean(MySharedPreference.SHOW_MOONPHaSE, true);
        setClockTime(2000, Calendar.JANUARY, 21, 12, 0, 0); // a full moon
        // Drawing the clock is what updates the moon view here; the full moon maps to image 15 of
        // 28.
        draw(clock);
        assertEquals(View.VISIBLE, moon.getVisibility());
        assertTrue(sameImage(moon.getDrawable(), R.drawable.moon_phase_15));

        preference.putboolean(MySharedPreference.SHOW_MOONPHaSE, false);
        draw(clock);
        assertEquals(View.GONE, moon.getVisibility());
    }

    @Test
    public void timeLabModesRunTheClockAhead() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CheckBox hourly = activity.findViewById(R.id.cb_hour_time_lab);
        CheckBox daily = activity.findViewById(R.id.cb_daily_time_lab);

        hourly.performClick();
        assertEquals("hourtimelab", MainActivity.checkbox_status);
        // Four ticks move the clock four fixed steps ahead, within 2 ms; the step is larger in
        // daily mode.
        assertEquals(4 * 26666.696, ticks(4), 2);

        daily.performClick();
        // Checking daily unchecks hourly through MainActivity's check-box handler.
        assertFalse(hourly.isChecked());
        assertEquals("dailytimelab", MainActivity.checkbox_status);
        assertEquals(4 * 513267.428, ticks(4), 2);

        daily.performClick();
        // Unchecking the only checked box returns to default, and one tick brings the clock back
        // within a second of real time.
        assertEquals("default", MainActivity.checkbox_status);
        ticks(1);
        assertTrue(Math.abs(AnalogClock.mTime.getTimeInMillis() - System.currentTimeMillis()) < 1000);
    }

    /** Runs the clock's 5 ms tick n times, a real millisecond or more apart; returns how far it moved. */
    static long ticks(int n) throws InterruptedException {
        long start = AnalogClock.mTime.getTimeInMillis();
        for (int i = 0; i < n; i++) {
            Thread.sleep(2);
            idleFor(5);
        }
        return AnalogClock.mTime.getTimeInMillis() - start;
    }

    @Test
    public void backgroundChosenInSettingsIsShown() throws Exception {
        // SettingActivity's list loads its images through Picasso, so the provider must be set up
        // first.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_settings).performClick();
        // Takes the intent that onClick passed to startActivityForResult, then starts
        // SettingActivity with it as the system would.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        RecyclerView list = settings.findViewById(R.id.rc_backgroundimages);
        assertEquals(MainActivity.myImagebackgroundList.size(), list.getAdapter().getItemCount());
        ImageView first = (ImageView) list.findViewHolderForAdapterPosition(0).itemView;
        for (int i = 0; i < 50 && first.getDrawable() == null; i++) { // Picasso decodes on its own threads
            Thread.sleep(20);
            idleFor(100);
        }
        assertTrue(sameImage(first.getDrawable(), R.drawable.background_1));

        // Choosing the third image must finish Settings with RESULT_OK and extras for the image,
        // its index and the background flag.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowActivity result = shadowOf(settings);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent data = result.getResultIntent();
        assertEquals(R.drawable.background_3, data.getIntExtra("image_position", 0));
        assertEquals(2, data.getIntExtra("position", 0));
        assertTrue(data.getBooleanExtra("isBackground", false));

        // Delivers the result to onActivityResult, which sets the chosen image.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, data);
        assertTrue(sameImage(main.findViewById(R.id.rl_main).getBackground(), R.drawable.background_3));
    }

    @Test
    public void backgroundMovesOnByItselfOnlyWhileAutoChangeIsOn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View main = controller.get().findViewById(R.id.rl_main);
        // With the setting off, setup's onResume posts no change, so a full interval leaves
        // background_1.
        idleFor(MainActivity.AUTO_BG_CHANGE_INTERVAL);
        assertTrue(sameImage(main.getBackground(), R.drawable.background_1));

        // As on coming back from Settings with the switch turned on.
        preference.putboolean(MySharedPreference.AUTO_BG_CHANGE, true);
        // onResume reads the setting only when it runs, so the activity must pass through pause
        // and resume to pick it up.
        controller.pause().resume();
        idleFor(MainActivity.AUTO_BG_CHANGE_INTERVAL);
        assertTrue(sameImage(main.getBackground(), R.drawable.background_2));
        idleFor(3 * MainActivity.AUTO_BG_CHANGE_INTERVAL);
        // Three more steps go through indices 2, 3 and 0, so the cycle wraps back to background_1.
        assertTrue(sameImage(main.getBackground(), R.drawable.background_1));
    }
}
