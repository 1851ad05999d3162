/*
 * Runs a repeating work/break countdown. Start builds a CountDownTimer from timeLeftInMillis, each
 * tick stores the remaining time and redraws it, and onFinish switches phase, vibrates, plays the
 * notification sound and calls startTimer again, so phases chain until paused or reset. Session
 * lengths are minutes read from "PomodoroPrefs", the store SettingsActivity writes. They are
 * reloaded in onCreate and onResume, and onResume reapplies them whenever no countdown is running.
 * A separate "MyPrefs" boolean records acceptance of the agreement dialog shown at launch.
 */
package com.taltavik.huangdouya;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    private TextView textTimer, textRound;
    private Button buttonStart, buttonPause, buttonReset, buttonSettings;

    private CountDownTimer countDownTimer;
    /**
     * Guards startTimer so only one CountDownTimer counts at a time; it is set after start() and
     * cleared by pause and finish.
     */
    private boolean isRunning = false;
    /**
     * Decides which duration onFinish and onResume load into timeLeftInMillis, and which label
     * updateRoundText shows.
     */
    private boolean isWorkSession = true;
    /**
     * Starts at 1 and grows only when a break ends, so one round is a work phase plus its break.
     */
    private int roundCount = 1;
    private long workDuration;
    private long breakDuration;
    /**
     * Remaining milliseconds of the current phase, and the starting value of the next
     * CountDownTimer, which is how a paused phase continues where it stopped.
     */
    private long timeLeftInMillis;

    private static final String PREFS_NAME = "MyPrefs";
    private static final String AGREED_KEY = "agreed";

    private boolean isAgreed() {
        // 读取用户是否已同意
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The false default means a first launch, with nothing stored yet, counts as not agreed.
        return prefs.getBoolean(AGREED_KEY, false);
    }

    private void saveAgreement(boolean agreed) {
        // 保存用户是否已同意
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(AGREED_KEY, agreed);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        textTimer = findViewById(R.id.textTimer);
        textRound = findViewById(R.id.textRound);
        buttonStart = findViewById(R.id.buttonStart);
        buttonPause = findViewById(R.id.buttonPause);
        buttonReset = findViewById(R.id.buttonReset);
        buttonSettings = findViewById(R.id.buttonSettings);

        buttonStart.setOnClickListener(v -> startTimer());
        buttonPause.setOnClickListener(v -> pauseTimer());
        buttonReset.setOnClickListener(v -> resetTimer());
        buttonSettings.setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, SettingsActivity.class)));

        // Must come before resetTimer, which copies workDuration into timeLeftInMillis; in the
        // other order the first display would read 00:00.
        loadDurations();
        resetTimer();
        
        //隐私协议和用户协议
        findViewById(R.id.privacyButton).setOnClickListener(view -> showPrivacyPolicyDialog());
        findViewById(R.id.userAgreementButton).setOnClickListener(view -> showUserAgreementDialog());

        // The agreement dialog appears on every launch until the user accepts. AGREE_BTN_CLICK
        // accepts and stores the flag. NOT_AGREE_BTN_CLICK closes the activity without storing
        // anything, so the dialog comes back next time.
        if(!isAgreed()){
            ShowAgrementDialog showAgrementDialog = new ShowAgrementDialog(this);
            showAgrementDialog.show();
            showAgrementDialog.setOnBtnClickListener(btnId -> {
                switch (btnId) {
                case ShowAgrementDialog.NOT_AGREE_BTN_CLICK:
                    // 用户选择不同意，关闭应用程序
                    showAgrementDialog.dismiss();
                    finish();
                    break;
                case ShowAgrementDialog.AGREE_BTN_CLICK:
                    showAgrementDialog.dismiss();
                    saveAgreement(true);
                    requestPermission();
                    break;
                }
            });

        } else {
            requestPermission();
        }
    }

    private void showPrivacyPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("隐私政策");

        // Wrapping the TextView in a ScrollView lets long policy text scroll inside the dialog.
        ScrollView scrollView = new ScrollView(this);
        TextView textView = new TextView(this);
        textView.setText(R.string.content4_1); // 隐私政策内容
        textView.setPadding(10, 10, 10, 10);
        scrollView.addView(textView);
        builder.setView(scrollView);

        // The empty handler is enough because AlertDialog closes itself when one of its buttons is
        // pressed.
        builder.setPositiveButton("返回", (dialog, which) -> {
            // 关闭对话框
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showUserAgreementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("用户协议");

        ScrollView scrollView = new ScrollView(this);
        TextView textView = new TextView(this);
        textView.setText(R.string.content2); // 用户协议内容
        textView.setPadding(10, 10, 10, 10);
        scrollView.addView(textView);
        builder.setView(scrollView);

        builder.setPositiveButton("返回", (dialog, which) -> {
            // 关闭对话框
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDurations();
        // Refilling while stopped also applies to a paused phase, which then starts again at full
        // length with any new duration from settings.
        if (!isRunning) {
            if (isWorkSession) {
                timeLeftInMillis = workDuration;
            } else {
                timeLeftInMillis = breakDuration;
            }
            updateTimerText();
            updateRoundText();
        }
    }

    @Override
    protected void onDestroy() {
        // A countdown left running would outlive this activity and keep restarting itself.
        pauseTimer();
        super.onDestroy();
    }

    private void loadDurations() {
        SharedPreferences preferences = getSharedPreferences("PomodoroPrefs", MODE_PRIVATE);
        int workMinutes = preferences.getInt("workMinutes", 25);
        int breakMinutes = preferences.getInt("breakMinutes", 5);

        // For example, 25 minutes gives 25 * 60 = 1500, then 1500 * 1000L = 1,500,000 ms; the long
        // literal makes the last multiplication long.
        workDuration = workMinutes * 60 * 1000L;
        breakDuration = breakMinutes * 60 * 1000L;
    }

    private void startTimer() {
        if (isRunning) return;

        // The 1000 ms interval means onTick runs about once a second and receives the milliseconds
        // still left.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Storing each tick is what lets pauseTimer and a later startTimer continue from
                // the last shown time.
                timeLeftInMillis = millisUntilFinished;
                updateTimerText();
            }

            @Override
            public void onFinish() {
                // Must be cleared before startTimer below, whose isRunning guard would otherwise
                // return early and stop the chain.
                isRunning = false;
                vibrate();
                playSound();

                if (isWorkSession) {
                    isWorkSession = false;
                    timeLeftInMillis = breakDuration;
                } else {
                    isWorkSession = true;
                    timeLeftInMillis = workDuration;
                    roundCount++;
                }

                updateRoundText();
                updateTimerText();
                // Starts the next phase at once from the newly loaded timeLeftInMillis.
                startTimer();
            }
        }.start();

        isRunning = true;
    }

    private void pauseTimer() {
        if (countDownTimer != null) {
            // timeLeftInMillis keeps its last ticked value, so progress is kept to within about
            // one second.
            countDownTimer.cancel();
            isRunning = false;
        }
    }

    private void resetTimer() {
        // Cancels first so a running countdown can't overwrite the state restored below.
        pauseTimer();
        isWorkSession = true;
        timeLeftInMillis = workDuration;
        roundCount = 1;
        updateRoundText();
        updateTimerText();
    }

    private void updateTimerText() {
        // Integer division drops the leftover milliseconds: 1,499,400 ms becomes 1499 s, which is
        // 24 minutes and 59 seconds, shown as "24:59".
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeFormatted = String.format("%02d:%02d", minutes, seconds);
        textTimer.setText(timeFormatted);
    }

    private void updateRoundText() {
        String sessionType = isWorkSession ? "（工作）" : "（休息）";
        textRound.setText("当前轮次：" + roundCount + sessionType);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The null check and hasVibrator() skip vibration on devices without a vibrator.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(300); // 振动300毫秒
        }
    }

    private void playSound() {
        MediaPlayer mediaPlayer = MediaPlayer.create(this, Settings.System.DEFAULT_NOTIFICATION_URI);
        // 未设置通知铃声时 create 返回 null
        if (mediaPlayer != null) {
            // Each finished phase creates a new player, and releasing it once playback completes
            // frees it.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        }
    }

    void requestPermission() {
    }
}
