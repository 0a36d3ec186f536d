/*
 * Checks SettingActivity's controls: the three switches store their settings and show them again
 * in a new instance, the privacy link starts a view intent, the snackbar has the right text,
 * colours and duration, and the back icon closes the screen. The Picasso provider is set up before
 * each start because the settings screen loads images through it.
 */
package com.oblerio.sunandmoon.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.oblerio.sunandmoon.R;
import com.oblerio.sunandmoon.commonclasses.MySharedPreference;
import com.oblerio.sunandmoon.commonclasses.SwitchButton;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.oblerio.sunandmoon.ui.MainActivityTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    SettingActivity activity;

    @Before
    public void openSettings() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void switchesSaveTheirSettingsAndShowThemOnReopening() {
        // Each click turns a switch on from its starting off state and saves at once, with no
        // further call.
        activity.findViewById(R.id.sw_time_format).performClick();
        activity.findViewById(R.id.sw_bg_autochange).performClick();
        activity.findViewById(R.id.sw_sh_mp).performClick();
        MySharedPreference preference = new MySharedPreference(activity);
        assertEquals("24", preference.getString(MySharedPreference.Current_Time_Fromat_IN_CLOCK));
        assertTrue(preference.getboolean(MySharedPreference.AUTO_BG_CHANGE));
        assertTrue(preference.getboolean(MySharedPreference.SHOW_MOONPHaSE));

        // A fresh instance reads the stored values when it starts, so its switches come up
        // checked.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchButton timeFormat = reopened.findViewById(R.id.sw_time_format);
        assertTrue(timeFormat.isChecked());
        assertTrue(((SwitchButton) reopened.findViewById(R.id.sw_bg_autochange)).isChecked());
        assertTrue(((SwitchButton) reopened.findViewById(R.id.sw_sh_mp)).isChecked());
        // Turning the format switch off stores 12, not an empty value.
        timeFormat.performClick();
        assertEquals("12", preference.getString(MySharedPreference.Current_Time_Fromat_IN_CLOCK));
    }

    @Test
    public void privacyLinkOpensThePolicy() {
        activity.findViewById(R.id.txt_privacy_policy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link is handed to whatever app handles ACTION_VIEW for its address.
        assertEquals("https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit", intent.getDataString());
    }

    @Test
    public void snackBarShowsTheMessageInWhiteOnTheErrorColourForLong() {
        activity.showSnackBar("No connection");
        // The text is still found after this wait, which shows the snackbar uses the long
        // duration.
        idleFor(2000); // past a short snackbar's time
        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals("No connection", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(View.TEXT_ALIGNMENT_CENTER, text.getTextAlignment());
        // The background is read from the view two levels above the text view, where the snackbar
        // layout sits.
        View snackbar = (View) text.getParent().getParent();
        assertEquals(activity.getResources().getColor(R.color.error), ((ColorDrawable) snackbar.getBackground()).getColor());
        idleFor(5000);
        // After the long duration the snackbar is dismissed and its text view leaves the
        // hierarchy.
        assertNull(activity.findViewById(R.id.snackbar_text));
    }

    @Test
    public void backIconClosesSettings() {
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
