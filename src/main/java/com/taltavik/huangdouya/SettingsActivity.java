/*
 * Edits the work and break lengths in minutes. The fields start with the stored values, or 25 and
 * 5, and Save checks them before writing them to the "PomodoroPrefs" keys that MainActivity reads.
 * After a successful save the screen closes, and MainActivity's onResume picks up the new values.
 */
package com.taltavik.huangdouya;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    private EditText editWork, editBreak;
    private Button buttonSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        editWork = findViewById(R.id.editWork);
        editBreak = findViewById(R.id.editBreak);
        buttonSave = findViewById(R.id.buttonSave);

        loadSettings();

        buttonSave.setOnClickListener(v -> saveSettings());
    }

    private void loadSettings() {
        SharedPreferences preferences = getSharedPreferences("PomodoroPrefs", MODE_PRIVATE);
        // These defaults match MainActivity.loadDurations, so both screens agree before anything
        // has been saved.
        int workMinutes = preferences.getInt("workMinutes", 25);
        int breakMinutes = preferences.getInt("breakMinutes", 5);

        editWork.setText(String.valueOf(workMinutes));
        editBreak.setText(String.valueOf(breakMinutes));
    }

    private void saveSettings() {
        String workStr = editWork.getText().toString();
        String breakStr = editBreak.getText().toString();

        // Checking for empty text first gives its own message before parsing is tried.
        if (TextUtils.isEmpty(workStr) || TextUtils.isEmpty(breakStr)) {
            Toast.makeText(this, "请输入有效的工作和休息时间", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Text that isn't a whole number in int range throws NumberFormatException, handled by
            // the catch below.
            int workMinutes = Integer.parseInt(workStr);
            int breakMinutes = Integer.parseInt(breakStr);

            // "0" or "-3" parse without error but are rejected here; nothing is stored and the
            // screen stays open.
            if (workMinutes < 1 || breakMinutes < 1) {
                Toast.makeText(this, "时间必须大于0分钟", Toast.LENGTH_SHORT).show();
                return;
            }

            SharedPreferences preferences = getSharedPreferences("PomodoroPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("workMinutes", workMinutes);
            editor.putInt("breakMinutes", breakMinutes);
            // Both values go in one editor, so they are committed together.
            editor.apply();

            Toast.makeText(this, "设置已保存", Toast.LENGTH_SHORT).show();
            finish();
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入有效的数字", Toast.LENGTH_SHORT).show();
        }
    }
}
