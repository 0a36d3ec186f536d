/*
 * Draws an analog clock view with layered dial images, a shadow that turns once a day, hour,
 * minute and second hands, a moon whose image and angle follow the lunar phase, and a sun whose
 * distance from the center shifts with the day of the year. Two sources call onTimeChanged: a
 * broadcast receiver for system time events and, when seconds are enabled, a runnable that reposts
 * itself every 5 ms. onTimeChanged sets the shared static calendar mTime from either the wall
 * clock or a stepped "lab" time, then invalidates. onDraw reads mTime and paints every layer
 * around the view center in a fixed order, reloading dial, shadow and moon images as the
 * preference, month or phase requires. onAttachedToWindow starts the receiver and runnable, and
 * onDetachedFromWindow must stop them.
 */
package com.oblerio.sunandmoon.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.oblerio.sunandmoon.R;
import com.oblerio.sunandmoon.commonclasses.MySharedPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AnalogClock extends View {
    public Drawable mDial;
    public Drawable mInnerDial;

    public Drawable mOuterDial;
    /**
     * Static, so every instance shares one calendar. Whichever clock last ran onTimeChanged,
     * setTimeZone or the zone-change branch of the receiver sets the time and zone that all clocks
     * draw.
     */
    public static Calendar mTime;
    /**
     * The displayed time in milliseconds, copied from curren_time_in_millies on every
     * onTimeChanged and exposed statically.
     */
    public static double moonTime;

    private String mDescFormat;

    /**
     * Stays null until setTimeZone is called. While it is null, the receiver replaces mTime
     * whenever the system time zone changes.
     */
    private TimeZone mTimeZone;

    /**
     * Read from the showSeconds attribute. It decides whether mClockTick reposts itself.
     */
    private boolean mEnableSeconds = true;
    private Context mContext;
    /**
     * The time being shown. It starts at the wall-clock time at construction, and in the lab modes
     * it runs ahead in fixed steps independent of the wall clock.
     */
    private double curren_time_in_millies = System.currentTimeMillis();
    /**
     * Wall-clock time of the last lab step. Because it starts at 0, the first lab tick always
     * advances.
     */
    private double old_time_in_millies = 0;

    private Drawable mHourHand;
    private Drawable mMinuteHand;
    private Drawable mSecondHand;
    private Drawable mSun;
    private Drawable mShadow;
    /**
     * Month (0–11) whose shadow image is loaded. setShadow compares against it to reload only when
     * the month changes.
     */
    private int currentMonth = 0;
    private Drawable mMoon;
    /**
     * Degrees subtracted from the moon's rotation per phase number. For example, phase 15 gives
     * 180.
     */
    double moonPhaseChangeDiff = 12;
    int resourse = R.drawable.moon_phase_15;
    /**
     * Multiplies each int time term and divides the rate, so at 1 it has no effect. The summed int
     * terms reach 86,399,999 × smoothness, which fits in an int only while smoothness is at most
     * 24.
     */
    int smoothness = 1;
    int oldPhase = 0;
    int moon_Phase = 1;
    String oldDate = "";
    MySharedPreference mySharedPreference;
    Resources resources;

    /**
     * Read only in the constructor and recycled at its end, so it must not be used afterwards.
     */
    final TypedArray typedArray;

    /**
     * Listens for TIME_TICK, TIME_CHANGED and TIMEZONE_CHANGED and refreshes the shown time on
     * each.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only when no explicit zone was set, this builds a new shared calendar in the zone
            // named by the "time-zone" extra. onTimeChanged then fills in its milliseconds.
            if (mTimeZone == null && Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                mTime = Calendar.getInstance(TimeZone.getTimeZone(
                        intent.getStringExtra("time-zone")));
            }
            onTimeChanged();
        }
    };

    /**
     * Each run calls onTimeChanged, which also performs the lab-mode steps, so lab time advances
     * roughly once per tick rather than per elapsed millisecond.
     */
    private final Runnable mClockTick = new Runnable() {
        @Override
        public void run() {
            onTimeChanged();
            if (mEnableSeconds) {
                // Stops reposting once seconds are disabled. Otherwise removeCallbacks in
                // onDetachedFromWindow ends the loop.
                postDelayed(this, 5);
            }
        }
    };

    /**
     * Twelve shadow images indexed directly by Calendar.MONTH, where 0 is January.
     */
    private int[] shadowImg = {R.drawable.dn_jan, R.drawable.dn_feb, R.drawable.dn_march, R.drawable.dn_april
            , R.drawable.dn_may, R.drawable.dn_june, R.drawable.dn_july, R.drawable.dn_august, R.drawable.dn_september
            , R.drawable.dn_october, R.drawable.dn_november, R.drawable.dn_december,};
    /**
     * Twenty-eight moon images at indices 0–27. setMoonPhaseTest maps phase numbers 0–29 onto
     * them.
     */
    private int[] moonPhase = {R.drawable.moon_phase_01, R.drawable.moon_phase_02,
            R.drawable.moon_phase_03, R.drawable.moon_phase_04,
            R.drawable.moon_phase_05, R.drawable.moon_phase_06, R.drawable.moon_phase_07,
            R.drawable.moon_phase_08, R.drawable.moon_phase_09, R.drawable.moon_phase_10,
            R.drawable.moon_phase_11, R.drawable.moon_phase_12, R.drawable.moon_phase_13,
            R.drawable.moon_phase_14, R.drawable.moon_phase_15, R.drawable.moon_phase_16,
            R.drawable.moon_phase_17, R.drawable.moon_phase_18, R.drawable.moon_phase_19,
            R.drawable.moon_phase_20, R.drawable.moon_phase_21, R.drawable.moon_phase_22,
            R.drawable.moon_phase_23, R.drawable.moon_phase_24, R.drawable.moon_phase_25,
            R.drawable.moon_phase_26, R.drawable.moon_phase_27, R.drawable.moon_phase_28};

    public AnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0 /*defStyle*/);
        this.mContext = context;
    }

    public AnalogClock(Context context) {
        this(context, null);
        this.mContext = context;

    }

    /**
     * The constructor every other constructor chains into. It loads all layers from attributes or
     * bundled defaults, then gives each a centered starting bound.
     */
    public AnalogClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        mySharedPreference = new MySharedPreference(mContext);
        resources = context.getResources();
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnalogClock);
        mTime = Calendar.getInstance();
        mDescFormat = "kk:mm:ss";
        mEnableSeconds = typedArray.getBoolean(R.styleable.AnalogClock_showSeconds, true);

        mInnerDial = typedArray.getDrawable(R.styleable.AnalogClock_innerDial);
        mOuterDial = typedArray.getDrawable(R.styleable.AnalogClock_outerDial);
        // Both branches of setOuterFace load outer_dial_12, so an outerDial attribute only decides
        // whether its old bounds are carried over.
        setOuterFace();
        // The inner dial is likewise always reloaded from inner_dial, replacing any innerDial
        // attribute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mInnerDial = this.mContext.getDrawable(R.drawable.inner_dial);

        } else {


            mInnerDial = resources.getDrawable(R.drawable.inner_dial);

        }

        // Each remaining layer takes its attribute drawable if one is given, or else a bundled
        // default. The SDK check uses Context.getDrawable on API 21 and later and
        // Resources.getDrawable before that.
        mHourHand = typedArray.getDrawable(R.styleable.AnalogClock_hourHand);
        if (mHourHand == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mHourHand = context.getDrawable(R.drawable.houthin);
            } else {
                mHourHand = resources.getDrawable(R.drawable.houthin);
            }
        }

        mSun = typedArray.getDrawable(R.styleable.AnalogClock_sun);
        if (mSun == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mSun = context.getDrawable(R.drawable.sun);
            } else {
                mSun = resources.getDrawable(R.drawable.sun);
            }
        }

        mMoon = typedArray.getDrawable(R.styleable.AnalogClock_moon);
        if (mMoon == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMoon = context.getDrawable(R.drawable.moon_phase_15);
            } else {
                mMoon = resources.getDrawable(R.drawable.moon_phase_15);
            }
        }

        // Must be set before the shadow is chosen, since it indexes shadowImg with a month in
        // 0–11.
        currentMonth = mTime.get(Calendar.MONTH);
        mShadow = typedArray.getDrawable(R.styleable.AnalogClock_shadow);
        if (mShadow == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mShadow = context.getDrawable(shadowImg[currentMonth]);
            } else {
                mShadow = resources.getDrawable(shadowImg[currentMonth]);
            }
        }

        mMinuteHand = typedArray.getDrawable(R.styleable.AnalogClock_minuteHand);
        if (mMinuteHand == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMinuteHand = context.getDrawable(R.drawable.minutthin);
            } else {
                mMinuteHand = resources.getDrawable(R.drawable.minutthin);
            }
        }

        mSecondHand = typedArray.getDrawable(R.styleable.AnalogClock_secondHand);
        if (mSecondHand == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mSecondHand = context.getDrawable(R.drawable.secondhand);
            } else {
                mSecondHand = resources.getDrawable(R.drawable.secondhand);
            }
        }
        // Recycled only after every attribute has been read.
        typedArray.recycle();
        // Dials and shadow get bounds of their full intrinsic size and the rest get half size, all
        // centered on the origin. onDraw later overwrites the bounds of most layers.
        initDrawable(context, mInnerDial, false);
        initDrawable(context, mOuterDial, false);
        initDrawable(context, mHourHand, true);
        initDrawable(context, mShadow, false);
        initDrawable(context, mMinuteHand, true);
        initDrawable(context, mSecondHand, true);
        initDrawable(context, mSun, true);
        initDrawable(context, mMoon, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(mIntentReceiver, filter);
        // NOTE: It's safe to do these after registering the receiver since the receiver always runs
        // in the main thread, therefore the receiver can't run before this method returns.

        // The time zone may have changed while the receiver wasn't registered, so update the Time
        mTime = Calendar.getInstance(mTimeZone != null ? mTimeZone : TimeZone.getDefault());
        onTimeChanged();
        // Running the tick once starts the 5 ms repost loop.
        if (mEnableSeconds) mClockTick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow. The callback removal also stops the
        // tick loop.
        getContext().unregisterReceiver(mIntentReceiver);
        removeCallbacks(mClockTick);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the view from the outer dial's intrinsic size, with the suggested minimum as a
        // floor. getDefaultSize lets an EXACTLY or AT_MOST spec override it.
        int dialWidth = mOuterDial.getIntrinsicWidth();
        int dialHeight = mOuterDial.getIntrinsicHeight();

        int width = Math.max(dialWidth, getSuggestedMinimumWidth());
        int height = Math.max(dialHeight, getSuggestedMinimumHeight());

        setMeasuredDimension(getDefaultSize(width, widthMeasureSpec),
                getDefaultSize(height, heightMeasureSpec));
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Identifies the drawables this view owns so their invalidation callbacks are accepted.
        return mInnerDial == who ||
                mOuterDial == who ||

                mHourHand == who ||
                mMinuteHand == who ||
                mSecondHand == who || mSun == who || mShadow == who ||
                super.verifyDrawable(who);
    }

    /**
     * Centers bounds on the origin. For example, a 200×100 drawable gets (-100,-50,100,50)
     * undivided, or (-50,-25,50,25) with should_divide.
     */
    private void initDrawable(Context context, Drawable drawable, boolean should_divide) {
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        int rw = (should_divide == false) ? w / 2 : w / 4;
        int rh = (should_divide == false) ? h / 2 : h / 4;
        drawable.setBounds(-rw, -rh, rw, rh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        int cx = w / 2, cy = h / 2;
        boolean scaled = false;
        // Reloads the outer dial image on every frame, carrying its bounds over.
        setOuterFace();

        Drawable dial = mInnerDial;
        int w1 = dial.getIntrinsicWidth(), h1 = dial.getIntrinsicHeight();
        canvas.save();
        // Scales down only, using the smaller ratio to keep the aspect. For example, a 300×400
        // view with a 600×600 dial gives min(0.5, 0.667) = 0.5.
        if (w < w1 || h < h1) {
            float scale = Math.min((float) w / w1, (float) h / h1);
            canvas.scale(scale, scale, cx, cy);
        }

        // The zone-offset rotation applies only to the inner dial. The restore that follows
        // discards it before the outer layers.
        setInnerFace(canvas, cx, cy);
        mInnerDial.setBounds(cx - (w1 / 2),
                cy - (h1 / 2),
                cx + (w1 / 2),
                cy + (h1 / 2));
        mInnerDial.draw(canvas);

        canvas.restore();


        canvas.save();

        dial = mOuterDial;
        w1 = dial.getIntrinsicWidth();
        h1 = dial.getIntrinsicHeight();
        // This scale and its save stay on the canvas, so the shadow, hands, moon and sun are all
        // drawn at the outer dial's scale.
        if (w < w1 || h < h1) {
            scaled = true;
            float scale = Math.min((float) w / w1, (float) h / h1);
            canvas.save();
            canvas.scale(scale, scale, cx, cy);
        }
        // Replaces the face from setOuterFace with the 12- or 24-hour image chosen by preference.
        setOutterClockPhase();
        mOuterDial.setBounds(cx - (w1 / 2),
                cy - (h1 / 2),
                cx + (w1 / 2),
                cy + (h1 / 2));
        mOuterDial.draw(canvas);

        /*
         * Draw shadow accordingly
         * */
        canvas.save();
        // Swaps the shadow image only when the month has changed.
        setShadow(mTime.get(Calendar.MONTH), canvas);
        // One full turn per day, in degrees per millisecond
        double degree = ((mTime.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 * smoothness) +
                (mTime.get(Calendar.MINUTE) * 60 * 1000 * smoothness) +
                (mTime.get(Calendar.SECOND) * 1000 * smoothness) +
                (mTime.get(Calendar.MILLISECOND) * smoothness)) * (4.16666e-06f / smoothness);
        // The shadow turns with no 180° offset, unlike the hands. For example, 06:00 gives
        // 21,600,000 ms × 4.16666e-6 ≈ 90°.
        canvas.rotate((float) degree, cx, cy);
        w1 = mShadow.getIntrinsicWidth();
        h1 = mShadow.getIntrinsicHeight();
        mShadow.setBounds(cx - (w1 / 2), cy - (h1 / 2), cx + (w1 / 2), cy + (h1 / 2));
        mShadow.draw(canvas);
        canvas.restore();
        /*
         * Draw hour hand accordingly.
         * */
        canvas.save();
        degree = ((mTime.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 * smoothness) +
                (mTime.get(Calendar.MINUTE) * 60 * 1000 * smoothness) +
                (mTime.get(Calendar.SECOND) * 1000 * smoothness) +
                (mTime.get(Calendar.MILLISECOND) * smoothness)) * (4.16666e-06f / smoothness);
        // The hour hand makes one turn per 24 hours and is offset by 180°. For example, 18:00
        // gives 270 − 180 = 90°.
        canvas.rotate((float) degree - 180, cx, cy);
        Drawable hand = mHourHand;
        w1 = hand.getIntrinsicWidth();
        h1 = hand.getIntrinsicHeight();
        // Hand bounds are twice the intrinsic width and half the intrinsic height, centered on the
        // pivot.
        hand.setBounds(cx - (w1 / 1), cy - (h1 / 4), cx + (w1 / 1), cy + (h1 / 4));
        hand.draw(canvas);
        canvas.restore();

        /*
         * Draw minute hand accordingly.
         * */
        canvas.save();
        // 0.0001° per ms gives 360° per hour. For example, 15:00 past the hour is 900,000 ms,
        // which is 90°, so the hand is rotated −90°.
        degree = ((mTime.get(Calendar.MINUTE) * 60 * 1000 * smoothness) +
                (mTime.get(Calendar.SECOND) * 1000 * smoothness) +
                (mTime.get(Calendar.MILLISECOND) * smoothness)) * (0.0001f / smoothness);
        canvas.rotate((float) degree - 180, cx, cy);
        hand = mMinuteHand;
        w1 = hand.getIntrinsicWidth();
        h1 = hand.getIntrinsicHeight();
        hand.setBounds(cx - (w1 / 1), cy - (h1 / 4), cx + (w1 / 1), cy + (h1 / 4));
        hand.draw(canvas);
        canvas.restore();


        /*
         * Draw second hand accordingly
         * */
        canvas.save();
        // 0.006° per ms gives 360° per minute. For example, 30 s is 180°, so the hand is rotated
        // 0°.
        degree = ((mTime.get(Calendar.SECOND) * 1000 * smoothness) +
                (mTime.get(Calendar.MILLISECOND) * smoothness)) * (double) (0.006f / smoothness);
        canvas.rotate((float) (degree - 180), cx, cy);
        w1 = mSecondHand.getIntrinsicWidth();
        h1 = mSecondHand.getIntrinsicHeight();
        mSecondHand.setBounds(cx - (w1 / 1), cy - (h1 / 4), cx + (w1 / 1), cy + (h1 / 4));
        mSecondHand.draw(canvas);
        canvas.restore();


        /*
         * Set moon phase with respect to date.
         * */

        canvas.save();
        // The same daily angle as the shadow. setMoonPhaseTest subtracts the phase offset from it.
        degree = (mTime.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 * smoothness +
                mTime.get(Calendar.MINUTE) * 60 * 1000 * smoothness +
                mTime.get(Calendar.SECOND) * 1000 * smoothness +
                mTime.get(Calendar.MILLISECOND) * smoothness) * (4.1666667e-06f / smoothness);
        hand = mMoon;
        w1 = hand.getIntrinsicWidth();
        h1 = hand.getIntrinsicHeight();
        // Bounds are set on the current moon before setMoonPhaseTest, which may swap the drawable
        // and copies these bounds to the new one.
        hand.setBounds(cx - (w1 / 2), cy - (h1 / 2), cx + (w1 / 2), cy + (h1 / 2));
        setMoonPhaseTest(canvas, cx, cy, degree);
        // Translating after the rotation places the moon 200 dp from the center along the rotated
        // axis.
        canvas.translate(0, dpToPx(200));
        mMoon.draw(canvas);
        canvas.restore();
        /*
         * Draw sun; its path varies by season
         * */
        canvas.save();
        double monthDegree = -1;
        // Shifted by 10 days before the seasonal offset is computed.
        int dayOfYear = mTime.get(Calendar.DAY_OF_YEAR) + 10;

        // 365 / 2 is integer 182, so the first branch covers shifted days 1–183. For example, day
        // 1 becomes 11, then 11 / 2 = 5, 5 / 1.8 ≈ 2.78, giving −2.78 dp.
        if (dayOfYear <= (365 / 2) + 1) {
            // Integer division halves the day with truncation before the division by 1.8.
            monthDegree = (dayOfYear / 2);
            monthDegree = monthDegree / 1.8;
            monthDegree = monthDegree * -1;
        } else {
            // Mirrors later days back toward zero. For example, shifted day 300 gives 66, then 33,
            // giving −18.33 dp. A shifted day above 366, such as 376, gives −10, then −5, giving
            // +2.78 dp.
            dayOfYear = 366 - dayOfYear;
            monthDegree = dayOfYear / 2;
            monthDegree = monthDegree / 1.8 * -1;
        }
        degree = ((mTime.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 * smoothness) +
                (mTime.get(Calendar.MINUTE) * 60 * 1000 * smoothness) +
                (mTime.get(Calendar.SECOND) * 1000 * smoothness) +
                (mTime.get(Calendar.MILLISECOND) * smoothness)) * (4.16666e-06f / smoothness);
        canvas.rotate((float) degree - 180, cx, cy);
        w1 = mSun.getIntrinsicWidth();
        h1 = mSun.getIntrinsicHeight();
        // The sun's bounds span twice its intrinsic size in each direction from the center.
        mSun.setBounds(cx - (w1 / 1), cy - (h1 / 1), cx + (w1 / 1), cy + (h1 / 1));
        // The offset is applied after the rotation, so it moves the sun radially along the rotated
        // axis.
        canvas.translate(0, dpToPx(monthDegree));
        mSun.draw(canvas);
        canvas.translate(0, -1 * dpToPx(monthDegree));
        canvas.restore();
        canvas.save();
        if (scaled) {
            canvas.restore();
        }
    }

    /**
     * Set outer clock phase
     */
    public void setOutterClockPhase() {

        int phaseFace = R.drawable.outer_dial_12;
        // Only the stored value "24" selects the 24-hour face. Anything else keeps the 12-hour
        // face.
        if (mySharedPreference.getString(MySharedPreference.Current_Time_Fromat_IN_CLOCK).equals("24")) {
            phaseFace = R.drawable.outer_dial_24;
        }

        if (mOuterDial == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mOuterDial = mContext.getDrawable(phaseFace);
            } else {
                mOuterDial = resources.getDrawable(phaseFace);
            }
        } else {
            // Keeps the old bounds across the image swap.
            final Rect rect = mOuterDial.getBounds();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mOuterDial = mContext.getDrawable(phaseFace);
            } else {
                mOuterDial = resources.getDrawable(phaseFace);
            }
            mOuterDial.setBounds(rect);
        }

    }

    /**
     * Uses the system display density rather than this view's context. dpFromPx below uses the
     * context's density.
     */
    public static float dpToPx(final double dp) {
        return (float) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Set moon phase according to current date.
     */
    private void setMoonPhaseTest(Canvas canvas, int x, int y, double degree) {
        // getMoonPhase returns a value from 0 to 30.
        moon_Phase = getMoonPhase();
        if (oldPhase != moon_Phase) {
            oldPhase = moon_Phase;
        }

        // Each phase number pulls the rotation back by 12°. For example, phase 15 gives degree −
        // 180, the same offset as the sun.
        canvas.rotate((float) (degree - moonPhaseChangeDiff * moon_Phase), x, y);

        int actualPhase = 15;

        // Phases 2–28 map to index 29 − phase, phase 1 to 27, phase 29 to 1 and phase 0 to 0. Any
        // other value keeps the current image and reports 0.
        switch (moon_Phase) {

            case 0:
                setMoonPhaseTest(moonPhase[0]);
                actualPhase = 0;
                break;
            case 1:

                // Phase 1 shares index 27 with phase 2.
                setMoonPhaseTest(moonPhase[27]);
                actualPhase = 27;

                break;
            case 2:

                setMoonPhaseTest(moonPhase[27]);
                actualPhase = 27;

                break;
            case 3:

                setMoonPhaseTest(moonPhase[26]);
                actualPhase = 26;

                break;
            case 4:

                setMoonPhaseTest(moonPhase[25]);
                actualPhase = 25;

                break;
            case 5:

                setMoonPhaseTest(moonPhase[24]);
                actualPhase = 24;

                break;
            case 6:

                setMoonPhaseTest(moonPhase[23]);
                actualPhase = 23;

                break;
            case 7:
                setMoonPhaseTest(moonPhase[22]);
                actualPhase = 22;
                break;
            case 8:
                setMoonPhaseTest(moonPhase[21]);
                actualPhase = 21;
                break;
            case 9:
                setMoonPhaseTest(moonPhase[20]);
                actualPhase = 20;

                break;
            case 10:

                setMoonPhaseTest(moonPhase[19]);
                actualPhase = 19;
                break;
            case 11:
                setMoonPhaseTest(moonPhase[18]);
                actualPhase = 18;
                break;
            case 12:
                setMoonPhaseTest(moonPhase[17]);
                actualPhase = 17;

                break;
            case 13:
                setMoonPhaseTest(moonPhase[16]);
                actualPhase = 16;

                break;
            case 14:
                setMoonPhaseTest(moonPhase[15]);
                actualPhase = 15;

                break;
            case 15:
                setMoonPhaseTest(moonPhase[14]);
                actualPhase = 14;

                break;
            case 16:
                setMoonPhaseTest(moonPhase[13]);
                actualPhase = 13;
                break;
            case 17:
                setMoonPhaseTest(moonPhase[12]);
                actualPhase = 12;
                break;
            case 18:
                setMoonPhaseTest(moonPhase[11]);
                actualPhase = 11;
                break;
            case 19:
                setMoonPhaseTest(moonPhase[10]);
                actualPhase = 10;
                break;
            case 20:
                setMoonPhaseTest(moonPhase[9]);
                actualPhase = 9;
                break;
            case 21:
                setMoonPhaseTest(moonPhase[8]);
                actualPhase = 8;
                break;
            case 22:
                setMoonPhaseTest(moonPhase[7]);
                actualPhase = 7;
                break;
            case 23:
                setMoonPhaseTest(moonPhase[6]);
                actualPhase = 6;
                break;
            case 24:
                setMoonPhaseTest(moonPhase[5]);
                actualPhase = 5;
                break;
            case 25:
                setMoonPhaseTest(moonPhase[4]);
                actualPhase = 4;
                break;
            case 26:
                setMoonPhaseTest(moonPhase[3]);
                actualPhase = 3;
                break;
            case 27:
                setMoonPhaseTest(moonPhase[2]);
                actualPhase = 2;
                break;
            case 28:
                setMoonPhaseTest(moonPhase[1]);
                actualPhase = 1;
                break;
            case 29:
                // Phase 29 shares index 1 with phase 28.
                setMoonPhaseTest(moonPhase[1]);
                actualPhase = 1;
                break;
            // Reached by 30, which rounding can produce. mMoon is left unchanged.
            default:
                actualPhase = 0;
                break;

        }
        // Reports the chosen image index, not the raw phase number.
        MainActivity.setMoonPhase(actualPhase);

    }

    /**
     * @return Moon Phase Number in range
     */
    private int getMoonPhase() {
        int year = mTime.get(Calendar.YEAR);
        int month = mTime.get(Calendar.MONTH) + 1;

        // January and February count as months 13 and 14 of the previous year, as the Julian day
        // formula requires.
        if (month == 1 || month == 2) {
            year = year - 1;
            month = month + 12;

        }
        int day = mTime.get(Calendar.DAY_OF_MONTH);

        // Gregorian correction 2 − A + A/4 with integer division. For example, year 1999 gives 2 −
        // 19 + 4 = −13.
        long julianDay = 2L - (year / 100) + (year / 100 / 4);
        // The long casts truncate each product, as the formula's floor operations need.
        julianDay = julianDay + day + (long) (365.25 * (year + 4716)) + (long) (30.6001 * ((month) + 1));
        // Less 1524.5, julianDay is the Julian day at midnight. Subtracting 2451549.5 counts whole
        // days from that reference day, and dividing by 29.53 below gives elapsed lunar cycles.
        double dateNumber = julianDay - 1524.5 - 2451549.5;
        // For example, 15 days after the reference gives 15 / 29.53 ≈ 0.508, which rounds to phase
        // 15.
        double phase = dateNumber / 29.53;
        // For days before the reference day, phase is negative, so the fraction is taken after
        // the floor. For example, -0.25 gives 0.75.
        String fractionDigits = String.valueOf(phase - Math.floor(phase)).split("\\.")[1];
        // Rounding a value in [0, 29.53) gives 0 to 30.
        int phaseint = (int) Math.round(Double.valueOf("0." + fractionDigits) * 29.53);
        return phaseint;
    }

    /**
     * @param mainMoonDrawable Set moon phase drawable image
     */
    public void setMoonPhaseTest(int mainMoonDrawable) {
        // Loads the image when there is none. Otherwise it swaps the image and carries the
        // existing bounds over.
        if (mMoon == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMoon = mContext.getDrawable(mainMoonDrawable);
            } else {
                mMoon = resources.getDrawable(mainMoonDrawable);
            }
        } else {
            final Rect rect = mMoon.getBounds();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMoon = mContext.getDrawable(mainMoonDrawable);

            } else {

                mMoon = resources.getDrawable(mainMoonDrawable);

            }

            mMoon.setBounds(rect);

        }

    }

    /**
     * Chooses the time source from MainActivity.checkbox_status, stores it in the shared calendar
     * and requests a redraw.
     */
    private void onTimeChanged() {
        MainActivity.setCurrentTime();
        if (MainActivity.checkbox_status.equals("hourtimelab")) {
            // Both values are whole milliseconds, so the check passes whenever the wall clock has
            // moved at least 1 ms since the last step. Ticks within the same millisecond do not
            // advance.
            if (Math.abs(old_time_in_millies - System.currentTimeMillis()) >= 6.922222e-05) {
                old_time_in_millies = System.currentTimeMillis();
                // Lab modes advance from the last shown time, which starts at the current time.
                curren_time_in_millies += 26666.696296329217;
            }
        } else {
            if (MainActivity.checkbox_status.equals("default")) {
                curren_time_in_millies = System.currentTimeMillis();
                old_time_in_millies = System.currentTimeMillis();
            } else {
                if (MainActivity.checkbox_status.equals("dailytimelab")) {
                    if (Math.abs(old_time_in_millies - System.currentTimeMillis()) >= 6.922222e-05) {
                        old_time_in_millies = System.currentTimeMillis();
                        // The daily lab mode adds a larger fixed step per qualifying tick.
                        curren_time_in_millies += 513267.4283697878;

                    }
                } else {
                    // Any status other than the two lab values follows the wall clock.
                    curren_time_in_millies = System.currentTimeMillis();
                    old_time_in_millies = System.currentTimeMillis();

                }
            }
        }
        // The cast drops any fractional millisecond.
        mTime.setTimeInMillis((long) curren_time_in_millies);
        moonTime = curren_time_in_millies;

        // Sets an accessibility description of hours, minutes and seconds.
        setContentDescription(DateFormat.format(mDescFormat, mTime));
        invalidate();
    }

    /**
     * Setting an explicit zone also stops the receiver from replacing mTime on system zone
     * changes. Because mTime is static, the zone applies to every instance.
     */
    public void setTimeZone(String id) {
        mTimeZone = TimeZone.getTimeZone(id);
        mTime.setTimeZone(mTimeZone);
        onTimeChanged();
    }

    public void setShadow(int month, Canvas canvas) {

        if (currentMonth == month) {
            return;
        }

        // When there is no shadow drawable, no image is loaded, but currentMonth is still updated.
        if (mShadow != null) {
            final Rect rect = mShadow.getBounds();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mShadow = mContext.getDrawable(shadowImg[month]);
            } else {

                mShadow = mContext.getResources().getDrawable(shadowImg[month]);

            }
            mShadow.setBounds(rect);
        }
        currentMonth = month;

    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    /**
     * Set outer face image
     */
    public void setOuterFace() {

        if (mOuterDial == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mOuterDial = mContext.getDrawable(R.drawable.outer_dial_12);
            } else {

                mOuterDial = resources.getDrawable(R.drawable.outer_dial_12);

            }

        } else {
            final Rect rect = mOuterDial.getBounds();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mOuterDial = mContext.getDrawable(R.drawable.outer_dial_12);

            } else {

                mOuterDial = resources.getDrawable(R.drawable.outer_dial_12);
            }

            mOuterDial.setBounds(rect);

        }

    }

    public float dpFromPx(final float px) {
        return px / mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Rotate the inner dial by the time zone offset and reload its image
     */
    private void setInnerFace(Canvas canvas, int cx, int cy) {
        // The "Z" pattern gives an offset such as "+0530", and its first three characters give
        // "+05".
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        sdf.setTimeZone(mTime.getTimeZone());

        String zoneOffset = sdf.format(mTime.getTime());
        zoneOffset = zoneOffset.substring(0, 3);
        // Posting an invalidation during drawing makes the view redraw again after each frame.
        postInvalidate();

        // Each whole hour of offset rotates the dial 15°. Minutes are dropped, so "+0530" gives
        // 75°, and offsets beyond ±12, such as "+13", match no case and leave the dial unrotated.
        switch (zoneOffset) {
            case "+00":
                canvas.rotate((0), cx, cy);
                break;
            case "00":
                canvas.rotate((0), cx, cy);
                break;
            case "-00":
                canvas.rotate(-0, cx, cy);
                break;
            case "+01":
                canvas.rotate(15, cx, cy);
                break;
            case "+02":
                canvas.rotate(30, cx, cy);
                break;
            case "+03":
                canvas.rotate(45, cx, cy);
                break;
            case "+04":
                canvas.rotate(60, cx, cy);
                break;
            case "+05":
                canvas.rotate(75, cx, cy);
                break;
            case "+06":
                canvas.rotate(90, cx, cy);
                break;
            case "+07":
                canvas.rotate(105, cx, cy);
                break;
            case "+08":
                canvas.rotate(120, cx, cy);
                break;
            case "+09":
                canvas.rotate(135, cx, cy);
                break;
            case "+10":
                canvas.rotate(150, cx, cy);
                break;
            case "+11":
                canvas.rotate(165, cx, cy);
                break;
            case "+12":
                canvas.rotate(180, cx, cy);
                break;
            case "-01":
                canvas.rotate(-15, cx, cy);
                break;
            case "-02":
                canvas.rotate(-30, cx, cy);
                break;
            case "-03":
                canvas.rotate(-45, cx, cy);
                break;
            case "-04":
                canvas.rotate(-60, cx, cy);
                break;
            case "-05":
                canvas.rotate(-75, cx, cy);
                break;
            case "-06":
                canvas.rotate(-90, cx, cy);
                break;
            case "-07":
                canvas.rotate(-105, cx, cy);
                break;
            case "-08":
                canvas.rotate(-120, cx, cy);
                break;
            case "-09":
                canvas.rotate(-135, cx, cy);
                break;
            case "-10":
                canvas.rotate(-150, cx, cy);
                break;
            case "-11":
                canvas.rotate(-165, cx, cy);
                break;
            case "-12":
                canvas.rotate(-180, cx, cy);
                break;
        }

        // Reloads inner_dial and carries the existing bounds over. onDraw then sets fresh bounds
        // anyway.
        if (mInnerDial == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mInnerDial = mContext.getDrawable(R.drawable.inner_dial);
            } else {
                mInnerDial = resources.getDrawable(R.drawable.inner_dial);
            }
        } else {
            final Rect rect = mInnerDial.getBounds();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mInnerDial = mContext.getDrawable(R.drawable.inner_dial);

            } else {
                mInnerDial = resources.getDrawable(R.drawable.inner_dial);

            }
            mInnerDial.setBounds(rect);
        }


    }
}
