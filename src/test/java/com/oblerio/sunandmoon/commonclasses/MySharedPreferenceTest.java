/*
 * Checks that values written through one MySharedPreference are read by a second instance on the
 * same context, and that removals and clearing through either instance are seen by both. It also
 * pins the results for absent keys: 0 for an int, an empty string, and false.
 */
package com.oblerio.sunandmoon.commonclasses;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MySharedPreferenceTest {

    @Test
    public void valuesSurviveANewInstanceAndAbsentOnesReadEmpty() {
        Application context = RuntimeEnvironment.getApplication();
        MySharedPreference preference = new MySharedPreference(context);
        preference.putString(MySharedPreference.Current_Time_Fromat_IN_CLOCK, "24");
        preference.putInt("count", 7);
        preference.putboolean(MySharedPreference.AUTO_BG_CHANGE, true);
        // Both boolean writers, and below both readers, are used, so each pair is shown to reach
        // the same storage.
        preference.setBoolean(MySharedPreference.SHOW_MOONPHaSE, true);

        MySharedPreference reopened = new MySharedPreference(context);
        assertEquals("24", reopened.getString(MySharedPreference.Current_Time_Fromat_IN_CLOCK));
        assertEquals(7, reopened.getInt("count"));
        assertTrue(reopened.getboolean(MySharedPreference.AUTO_BG_CHANGE));
        assertTrue(reopened.isBoolean(MySharedPreference.SHOW_MOONPHaSE));

        reopened.removeString("count");
        // Read through the first instance, so the removal must be shared storage and not local to
        // reopened.
        assertEquals(0, preference.getInt("count"));
        assertEquals("24", preference.getString(MySharedPreference.Current_Time_Fromat_IN_CLOCK));
        reopened.removeAll();
        assertEquals("", preference.getString(MySharedPreference.Current_Time_Fromat_IN_CLOCK));
        assertFalse(preference.getboolean(MySharedPreference.AUTO_BG_CHANGE));
    }
}
