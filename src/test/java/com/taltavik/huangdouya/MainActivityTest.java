/*
 * Drives MainActivity and SettingsActivity under Robolectric the way a user would, by launching
 * from the manifest's launcher intent, tapping views and moving the main looper's fake clock
 * forward so the countdown ticks without real waiting. Consent is checked through the dialog that
 * ShadowDialog reports as newest and through the "MyPrefs" file, while timer lengths go through
 * "PomodoroPrefs". Robolectric resets application state between tests, so a test that launches
 * twice sees only what its own first launch stored.
 */
package com.taltavik.huangdouya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared by the helpers below for preferences, strings, colours and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts MainActivity from the manifest's launcher entry, as the home screen does. */
    private ActivityController<MainActivity> launch() {
        // Asserting the resolved component proves that the manifest's launcher entry points at
        // MainActivity, rather than building the activity by class alone.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() carries the activity through create, start and resume, so anything shown at
        // startup is already on screen when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Checks that the newest dialog is the full-text one with this title and string. */
    private void assertTextDialog(String title, int content) {
        // Only the most recent alert dialog is returned, so each call checks the dialog that was
        // just opened; its content view is expected to be a ScrollView whose first child holds the
        // text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        ScrollView scroll = (ScrollView) shadowOf(dialog).getView();
        assertEquals(app.getString(content), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    @Test
    public void firstLaunchShowsWorkLengthRoundAndConsent() {
        MainActivity activity = launch().get();
        // With nothing saved, the work length defaults to 25 minutes and shows as "25:00".
        assertEquals("25:00", text(activity, R.id.textTimer));
        assertEquals("当前轮次：1（工作）", text(activity, R.id.textRound));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShowAgrementDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeingStoresTheFlagSoTheDialogStaysAway() {
        launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.agreeBtn).performClick();
        assertFalse(consent.isShowing());
        assertTrue(prefs("MyPrefs").getBoolean("agreed", false));

        // The second launch sees the stored flag and opens no dialog, so the newest dialog is
        // still the first one.
        launch();
        assertSame(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingClosesTheAppAndStoresNothing() {
        MainActivity activity = launch().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.notAgreeBtn).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(prefs("MyPrefs").contains("agreed"));

        // Nothing was stored, so a second launch builds a new consent dialog.
        launch();
        assertNotSame(consent, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowAgrementDialog);
    }

    @Test
    public void consentLinksAreColouredAndOpenTheirTexts() {
        launch();
        Spanned text = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.userArgTv)).getText();
        // Spans are probed at the first character of each link text, so these checks hold as long
        // as each span covers that character.
        int service = text.toString().indexOf("《服务协议》");
        int privacy = text.toString().indexOf("《隐私政策》");
        assertEquals(app.getColor(R.color.orange_color),
                text.getSpans(service, service + 1, ForegroundColorSpan.class)[0].getForegroundColor());
        // For the privacy link, only the presence of exactly one colour span is checked, not its
        // colour.
        assertEquals(1, text.getSpans(privacy, privacy + 1, ForegroundColorSpan.class).length);

        // onClick needs some View, and a throwaway one is enough because the result is checked
        // only through the dialog it opens.
        TextView view = new TextView(app);
        text.getSpans(service, service + 1, ClickableSpan.class)[0].onClick(view);
        assertTextDialog("用户协议", R.string.content2);
        text.getSpans(privacy, privacy + 1, ClickableSpan.class)[0].onClick(view);
        assertTextDialog("隐私政策", R.string.content4_1);
    }

    @Test
    public void mainScreenButtonsOpenPrivacyPolicyAndUserAgreement() {
        MainActivity activity = launch().get();
        activity.findViewById(R.id.privacyButton).performClick();
        assertTextDialog("隐私政策", R.string.content4_1);
        activity.findViewById(R.id.userAgreementButton).performClick();
        assertTextDialog("用户协议", R.string.content2);
    }

    /** Taps the button, then lets the main looper's clock run on. */
    private static void tapAndWait(MainActivity activity, int button, int seconds) {
        activity.findViewById(button).performClick();
        // idleFor moves the paused looper's clock forward and runs every message due by then, so
        // with one-second ticks, 3 seconds take "25:00" to "24:57".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startPauseResumeAndReset() {
        MainActivity activity = launch().get();
        tapAndWait(activity, R.id.buttonStart, 3);
        assertEquals("24:57", text(activity, R.id.textTimer));
        // While paused, 5 seconds pass with no change.
        tapAndWait(activity, R.id.buttonPause, 5);
        assertEquals("24:57", text(activity, R.id.textTimer));
        // Start resumes from "24:57" rather than starting over: 2 seconds later the timer reads
        // "24:55".
        tapAndWait(activity, R.id.buttonStart, 2);
        assertEquals("24:55", text(activity, R.id.textTimer));
        // Reset restores the full work length and round 1, whatever time has passed.
        tapAndWait(activity, R.id.buttonReset, 2);
        assertEquals("25:00", text(activity, R.id.textTimer));
        assertEquals("当前轮次：1（工作）", text(activity, R.id.textRound));
    }

    @Test
    public void workEndsInABreakAndTheBreakInTheNextRound() {
        MainActivity activity = launch().get();
        // 25 × 60 = 1500 seconds ends the work phase exactly, which switches to a 5-minute break
        // and runs the vibrator for 300 ms.
        tapAndWait(activity, R.id.buttonStart, 25 * 60);
        assertEquals("当前轮次：1（休息）", text(activity, R.id.textRound));
        assertEquals("05:00", text(activity, R.id.textTimer));
        assertEquals(300, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());

        // One more second shows that the break is counting down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("04:59", text(activity, R.id.textTimer));
        // 1 + 299 = 300 seconds ends the break, so the round moves to 2 and the work length starts
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertEquals("当前轮次：2（工作）", text(activity, R.id.textRound));
        assertEquals("25:00", text(activity, R.id.textTimer));
    }

    @Test
    public void closingTheScreenStopsItsTimer() {
        ActivityController<MainActivity> main = launch();
        tapAndWait(main.get(), R.id.buttonStart, 1);
        // The activity is destroyed one second in, and 25 minutes of clock would otherwise have
        // finished the work phase.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
        // The destroyed instance keeps its last text, so "24:59" and a 0 ms vibration show that
        // ticking stopped with the screen.
        assertEquals("24:59", text(main.get(), R.id.textTimer));
        assertEquals(0, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void settingsOpenFromTheMainScreenAndTheirLengthsApplyOnReturn() {
        ActivityController<MainActivity> main = launch();
        main.get().findViewById(R.id.buttonSettings).performClick();
        // The intent is captured instead of started, so the test builds SettingsActivity from it
        // itself.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Backgrounding the main screen here lets restart, start and resume later replay a real
        // return to it.
        main.pause().stop();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        TextView work = settings.findViewById(R.id.editWork);
        TextView rest = settings.findViewById(R.id.editBreak);
        // With nothing saved, the fields show the defaults of 25 and 5.
        assertEquals("25", work.getText().toString());
        assertEquals("5", rest.getText().toString());
        work.setText("30");
        rest.setText("10");
        settings.findViewById(R.id.buttonSave).performClick();
        assertEquals("设置已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // Only the break length is read back here; the work length is checked through the main
        // screen.
        assertEquals(10, prefs("PomodoroPrefs").getInt("breakMinutes", 0));

        main.restart().start().resume();
        // After the return, the main screen shows the new 30-minute work length.
        assertEquals("30:00", text(main.get(), R.id.textTimer));
    }
}
