/*
 * Lets the user turn voice over on or off, pick an English accent and choose a speech rate, all
 * stored in the app_settings preferences. Turning it on, or opening the screen with it already on,
 * first starts the system voice-data check. Only when that check passes is a TextToSpeech engine
 * created, and its onInit shows the accent and speed controls and then applies a saved accent or
 * picks one. The accent dialog reports back through selectAccent. ACCENT_CODES and ACCENT_NAMES
 * are parallel arrays matched by index.
 */
package com.lanrizo.theorytest.startscreen.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.lanrizo.theorytest.auxiliary.AppHelpers;

import java.util.Arrays;
import java.util.Locale;

import app.settings2.AccentDialogFragment;
import app.settings2.AccentSelectionListener;

public class VoiceOverSettingsActivity extends AppCompatActivity implements TextToSpeech.OnInitListener,  AccentSelectionListener {

    private Toolbar toolbar;
    private Switch enableSwitch;
    private TextView statusText, accentText, speedLabel;
    private LinearLayout accentLayout;
    private SeekBar speedSeekBar;
    private TextToSpeech tts;
    private SharedPreferences prefs;
    /**
     * Links onActivityResult to the voice-data check started in startVoiceDataCheck.
     */
    private static final int CHECK_VOICE_DATA_REQUEST_CODE = 555;
    /**
     * Country codes joined with "en" to form locales. Their order is the order of preference in
     * selectDefaultAccent, and it must stay index-aligned with ACCENT_NAMES.
     */
    private static final String[] ACCENT_CODES = {"GB", "IE", "US", "CA", "AU", "IN", "SG", "NZ", "ZA"};
    public final static String[] ACCENT_NAMES = {"United Kingdom", "Ireland", "U.S.", "Canada", "Austrailia", "India", "Singapore", "New Zealand", "South Africa"};
    /**
     * Seek bar position i selects SPEED_VALUES[i]; for example, position 3 selects 1.5f. Bar
     * positions must stay within the array's indexes 0 to 4.
     */
    public static final float[] SPEED_VALUES = {0.25f, 0.5f, 1.0f, 1.5f, 2.0f};
    private boolean ttsReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(AppHelpers.isNightModeOn(this)) {
            setTheme(2131951916);
        } else {
            int themeStyle = AppHelpers.getThemeStyle(this);
            setTheme(themeStyle);
        }
        setContentView(2131492913);

        ActivityHelper.setupActivity(this);

        enableSwitch = findViewById(R.id.switch_voice_over);
        statusText = findViewById(R.id.voice_over_status);
        accentLayout = findViewById(R.id.accent_layout);
        accentText = findViewById(R.id.accent_text_view);
        speedLabel = findViewById(R.id.txt_speed_label);
        speedSeekBar = findViewById(R.id.seekbar_speed);

        prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
        boolean isVoiceOverEnabled = prefs.getBoolean("voice_over_enabled", false);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   onBackPressed();
                }
            });
        }

        // The start state is applied before the listener is attached, so setChecked here writes no
        // preference and starts no second check.
        enableSwitch.setChecked(isVoiceOverEnabled);
        if(isVoiceOverEnabled) {
            startVoiceDataCheck();
        } else {
            showDisabledState();
        }

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The preference is written only when it changes, but the check or the disabled
                // state runs on every toggle.
                boolean currentValue = prefs.getBoolean("voice_over_enabled", false);
                if (currentValue != isChecked) {
                    prefs.edit().putBoolean("voice_over_enabled", isChecked).apply();
                }

                if(isChecked) {
                    startVoiceDataCheck();
                } else {
                    showDisabledState();
                }
            }
        });

        accentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored code is turned into its display name for the dialog. An empty or "no
                // accent" value gives an empty name.
                String savedAccent = prefs.getString("chosen_accent", "");

                String accentName = accentNameForCode(savedAccent);
                FragmentManager fragmentManager = getSupportFragmentManager();
                AccentDialogFragment dialogFragment = AccentDialogFragment.newInstance(accentName);
                dialogFragment.show(fragmentManager, "chooseEnglishAccentDialogFragment");
            }
        });

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are saved, so setProgress in restoreSpeedControls writes
                // nothing. Example: dragging to position 1 saves 0.5f.
                if (fromUser) {
                    float selectedRate = SPEED_VALUES[progress];
                    prefs.edit().putFloat("chosen_speech_rate", selectedRate).apply();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.setTitle("Voice Over");
    }

    @Override
    public void onDestroy() {
        // The engine exists only after a voice-data check has passed, so it may still be null
        // here.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // Called by the engine that onActivityResult creates. An empty saved accent makes
        // selectDefaultAccent choose one, "no accent" records that none worked, and any other code
        // is applied to the engine and shown by its name.
        if (status == TextToSpeech.SUCCESS) {
            if(!ttsReady) {
                ttsReady = true;
            }
            statusText.setText(getString(2131886578));
            accentLayout.setVisibility(View.VISIBLE);
            restoreSpeedControls();
            String savedAccent = prefs.getString("chosen_accent", "");
            if (TextUtils.isEmpty(savedAccent)) {
                selectDefaultAccent();
            } else if (TextUtils.equals(savedAccent, "no accent")) {
                accentText.setText("No accent found");
            } else {
                Locale locale = new Locale("en", savedAccent);
                tts.setLanguage(locale);
                String accentName = accentNameForCode(savedAccent);
                accentText.setText(accentName);
            }
        } else {
            statusText.setText(getString(2131886576));
        }
    }

    /**
     * The result comes back in onActivityResult under CHECK_VOICE_DATA_REQUEST_CODE. The accent
     * and speed controls keep their current visibility until onInit or showDisabledState changes
     * it.
     */
    private void startVoiceDataCheck() {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, CHECK_VOICE_DATA_REQUEST_CODE);
        statusText.setText(getString(2131886575));
    }

    /**
     * Tries each code in ACCENT_CODES order and saves the first one the engine accepts. For
     * example, if en-GB is missing data and en-IE is available, IE is saved. If none is accepted,
     * "no accent" is stored, so later inits skip this search.
     */
    private void selectDefaultAccent() {
        // Check English Locales in the order of preference
        Locale currentLocale;
        for (int i = 0; i < ACCENT_CODES.length; i++) {
            currentLocale = new Locale("en", ACCENT_CODES[i]);
            int result = tts.setLanguage(currentLocale);
            // Any result other than missing data or not supported counts as usable, which includes
            // a match on the language alone.
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                saveAccent(ACCENT_CODES[i], ACCENT_NAMES[i]);
                return;
            }
        }
        prefs.edit().putString("chosen_accent", "no accent").apply();
        accentText.setText("No accent found");
    }

    /**
     * Moves the bar to the index whose rate equals the stored one; the default 1.0f maps to index
     * 2. A stored rate not in SPEED_VALUES leaves the bar where it was.
     */
    private void restoreSpeedControls() {
        speedLabel.setVisibility(View.VISIBLE);
        speedSeekBar.setVisibility(View.VISIBLE);
        float storedSpeed = prefs.getFloat("chosen_speech_rate", 1.0f);
        for (int i = 0; i < SPEED_VALUES.length; i++) {
            if (SPEED_VALUES[i] == storedSpeed) {
                speedSeekBar.setProgress(i);
            }
        }
    }

    private void hideSpeedControls() {
        speedLabel.setVisibility(View.GONE);
        speedSeekBar.setVisibility(View.GONE);
    }

    /**
     * Hides the accent row and the speed controls. The stored accent and rate are kept for the
     * next time voice over is turned on.
     */
    private void showDisabledState() {
        statusText.setText(getString(2131886577));
        accentLayout.setVisibility(View.GONE);
        hideSpeedControls();
    }

    /**
     * Returns the display name at the code's index, or an empty string when the code is not in
     * ACCENT_CODES, such as "" or "no accent".
     */
    private String accentNameForCode(String code) {
        int index = Arrays.asList(ACCENT_CODES).indexOf(code);
        return index < 0 ? "" : ACCENT_NAMES[index];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A passing check creates the engine. Any other result opens the system's voice-data
        // install screen, and no engine is created until a later check passes.
        if (requestCode == CHECK_VOICE_DATA_REQUEST_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                statusText.setText(getString(2131886579));
                // Switching off and on again passes a new check; the old engine is released first.
                if (tts != null) {
                    tts.shutdown();
                }
                tts = new TextToSpeech(this, this);
            } else {
                statusText.setText(getString(2131886580));
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }

    /**
     * Stores the code rather than the name, so accentNameForCode can map it back on later starts.
     */
    public void saveAccent(String code, String accentName) {
        prefs.edit().putString("chosen_accent", code).apply();
        accentText.setText(accentName);
    }

    /**
     * Maps the chosen name to its code by index and keeps it only if the engine accepts that
     * locale; otherwise the previous accent stays stored and shown. The accent row becomes visible
     * only after a successful onInit, so tts exists when the dialog is opened from it.
     */
    @Override
    public void selectAccent(String accentName) {
        int index = Arrays.asList(ACCENT_NAMES).indexOf(accentName);
        String code = ACCENT_CODES[index];
        Locale locale = new Locale("en", code);
        int result = tts.setLanguage(locale);
        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
            saveAccent(code, accentName);
        } else {
            Toast.makeText(this, "Chosen accent is not supported", Toast.LENGTH_SHORT).show();
        }
    }


}
