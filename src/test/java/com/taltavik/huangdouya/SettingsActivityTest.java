/*
 * Checks that the save button on SettingsActivity rejects bad lengths with a toast, stays open and
 * writes nothing to "PomodoroPrefs".
 */
package com.taltavik.huangdouya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Enters the two lengths, taps save and returns the toast it shows. */
    private static String save(SettingsActivity settings, String work, String rest) {
        ((TextView) settings.findViewById(R.id.editWork)).setText(work);
        ((TextView) settings.findViewById(R.id.editBreak)).setText(rest);
        // Both fields are filled before the click, so every call checks the pair together.
        settings.findViewById(R.id.buttonSave).performClick();
        // If save shows no toast, this returns the text of the previous one.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusesEmptyNonDigitAndZeroLengthsWithoutStoring() {
        // Built without an intent, unlike the launch through the main screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Rejections are checked in turn for an empty field, non-digit text and a zero length.
        assertEquals("请输入有效的工作和休息时间", save(settings, "", "5"));
        assertEquals("请输入有效的数字", save(settings, "25", "abc"));
        assertEquals("时间必须大于0分钟", save(settings, "0", "5"));
        assertFalse(settings.isFinishing());
        // After all three refusals, not even the work key exists.
        assertFalse(settings.getSharedPreferences("PomodoroPrefs", Context.MODE_PRIVATE).contains("workMinutes"));
    }
}
