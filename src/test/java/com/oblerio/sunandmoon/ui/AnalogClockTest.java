/*
 * Draws the AnalogClock of a started main screen into bitmaps and samples pixels at dial
 * coordinates to check hand angles, the shadow and moon images, the time-zone notch and the outer
 * face. setClockTime freezes a time in the clock's static calendar until the main looper next runs
 * a tick, so each test sets the time and draws before idling.
 */
package com.oblerio.sunandmoon.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;

import com.oblerio.sunandmoon.R;
import com.oblerio.sunandmoon.commonclasses.MySharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalogClockTest {

    MainActivity activity;
    AnalogClock clock;

    @Before
    public void startMainScreen() {
        // The mode is a static field, so a check box left on by an earlier test would otherwise
        // keep the clock running ahead.
        MainActivity.checkbox_status = "default";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        clock = activity.findViewById(R.id.analog_clock);
    }

    /** Sets the clock's time in its own zone; nothing moves it until the looper runs. */
    static void setClockTime(int year, int month, int day, int hour, int minute, int second) {
        AnalogClock.mTime.set(year, month, day, hour, minute, second);
        AnalogClock.mTime.set(Calendar.MILLISECOND, 0);
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The pixel at a radius of the 800 px dial and an angle clockwise from the top. */
    static int pixel(Bitmap bitmap, double radius, double degrees) {
        // Positions are given on an 800 px dial and scaled to the smaller side. For example, a 400
        // x 600 bitmap gives scale 0.5, so radius 120 at 90 degrees samples x = 200 + 60 = 260, y
        // = 300.
        double scale = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 800.0;
        double angle = Math.toRadians(degrees);
        return bitmap.getPixel((int) Math.round(bitmap.getWidth() / 2.0 + radius * scale * Math.sin(angle)),
                (int) Math.round(bitmap.getHeight() / 2.0 - radius * scale * Math.cos(angle)));
    }

    static void assertColor(int expected, int actual) {
        // Red, green and blue may each differ by up to 39, and alpha is not compared. The failure
        // message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    static boolean sameImage(Drawable drawable, int resId) {
        Drawable expected = RuntimeEnvironment.getApplication().getDrawable(resId);
        // Casts both drawables to BitmapDrawable and compares pixels with sameAs, so a drawable of
        // another kind fails with ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap().sameAs(((BitmapDrawable) expected).getBitmap());
    }

    Drawable field(String name) throws Exception {
        // Reads a private field of the clock by reflection; the field must hold a Drawable.
        Field field = AnalogClock.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Drawable) field.get(clock);
    }

    @Test
    public void handsTellTheTimeOnA24HourDialAndMoveOn() {
        // Seconds count too: 6 h 45 min 30 s is 6.758 h, which at 15 degrees per hour gives 101.4.
        // Likewise 45.5 min at 6 degrees per minute gives 273.
        setClockTime(2000, Calendar.JANUARY, 21, 6, 45, 30);
        Bitmap bitmap = draw(clock);
        // 06:45 is 101 degrees round a 24-hour dial; 45 minutes is 273 degrees.
        assertColor(Color.WHITE, pixel(bitmap, 120, 101.4));
        assertColor(Color.rgb(255, 213, 79), pixel(bitmap, 240, 273));
        // A view as large as the dial draws it unscaled, on a canvas of its own as a device's is.
        clock.layout(0, 0, 800, 800);
        assertColor(Color.WHITE, pixel(draw(clock), 120, 101.4));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of looper time, a tick has put the clock back on real time, and its
        // content description carries that time.
        assertTrue(Math.abs(AnalogClock.mTime.getTimeInMillis() - System.currentTimeMillis()) < 1000);
        assertEquals(DateFormat.format("kk:mm:ss", AnalogClock.mTime).toString(),
                clock.getContentDescription().toString());
    }

    @Test
    public void shadowFollowsTheMonthAndMoonThePhase() throws Exception {
        setClockTime(2000, Calendar.JANUARY, 6, 12, 0, 0); // a new moon
        draw(clock);
        assertTrue(sameImage(field("mShadow"), R.drawable.dn_jan));
        assertTrue(sameImage(field("mMoon"), R.drawable.moon_phase_01));

        setClockTime(2000, Calendar.JULY, 16, 12, 0, 0); // a full moon
        draw(clock);
        assertTrue(sameImage(field("mShadow"), R.drawable.dn_july));
        assertTrue(sameImage(field("mMoon"), R.drawable.moon_phase_15));
    }

    @Test
    public void timeZoneMovesTheTimeAndTurnsTheInnerDial() {
        // With no zone set on the clock, the broadcast's time-zone extra becomes the clock's zone.
        activity.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asia/Tokyo", AnalogClock.mTime.getTimeZone().getID());

        // Once a zone is set explicitly, the same broadcast leaves it unchanged. Etc/GMT-6 is
        // UTC+6, so at 20:00 UTC the hour read is (20 + 6) % 24 = 2.
        clock.setTimeZone("Etc/GMT-6");
        activity.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Etc/GMT-6", AnalogClock.mTime.getTimeZone().getID());
        assertEquals((Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 6) % 24,
                AnalogClock.mTime.get(Calendar.HOUR_OF_DAY));

        // The inner dial's notch, at the top for UTC, turns 90 degrees for UTC+6.
        setClockTime(2000, Calendar.JANUARY, 21, 0, 0, 0);
        // Six hours at 15 degrees an hour puts the transparent notch at 90 degrees, so alpha there
        // is 0. In UTC the notch is back at the top.
        assertEquals(0, Color.alpha(pixel(draw(clock), 285, 90)));
        clock.setTimeZone("UTC");
        setClockTime(2000, Calendar.JANUARY, 21, 0, 0, 0);
        assertNotEquals(0, Color.alpha(pixel(draw(clock), 285, 90)));
    }

    @Test
    public void outerFaceFollowsTheTimeFormat() {
        MySharedPreference preference = new MySharedPreference(activity);
        preference.putString(MySharedPreference.Current_Time_Fromat_IN_CLOCK, "24");
        // Each draw picks the face from the stored format, with no restart between the two
        // settings.
        draw(clock);
        assertTrue(sameImage(clock.mOuterDial, R.drawable.outer_dial_24));
        preference.putString(MySharedPreference.Current_Time_Fromat_IN_CLOCK, "12");
        draw(clock);
        assertTrue(sameImage(clock.mOuterDial, R.drawable.outer_dial_12));
    }
}
