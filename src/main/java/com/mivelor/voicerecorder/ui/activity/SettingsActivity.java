/*
 * Builds the settings screen from SettingsBinding and wires its rows to AppPrefs. The format and
 * sample rate rows each cycle through a fixed array and redraw their label from the saved value.
 * The booster toggle saves its new state and posts a SettingsChangedEvent. The remaining rows open
 * feedback, the rating dialog, or the trash player for the first listed trash.
 */
package com.mivelor.voicerecorder.ui.activity;

import android.os.Bundle;

import com.mivelor.voicerecorder.R;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.data.model.Trash;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.activity.TitlebarActivity;
import app.binding.SettingsBinding;
import app.util.DeviceUtils;
import app.util.Theme;
import app.util.ViewExtensionsKt;
import events.SettingsChangedEvent;
import prefs.AppPrefs;
import rating.RatingAction;

/**
 * Settings opened from the main menu: the recording format and sample rate, the volume booster,
 * and the way to the feedback conversation, the rating prompt and the trash player. The footer
 * shows the app version.
 */
public final class SettingsActivity extends TitlebarActivity {

    /**
     * Formats the recorder writes; a tap on the row moves to the next one.
     */
    public static final String[] FORMATS = {"mp3", "m4a"};

    /**
     * Rates both the MP3 and the AAC encoder take; a tap on the row moves to the next one.
     */
    public static final int[] SAMPLE_RATES = {44100, 48000, 32000, 22050, 16000};

    public SettingsBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initTitlebar(binding.getRoot(), R.string.settings_title, null);

        // These six rows stay in the layout but are hidden here, and none of them gets a click
        // listener.
        ViewExtensionsKt.hide(binding.firstRow);
        ViewExtensionsKt.hide(binding.secondRow);
        ViewExtensionsKt.hide(binding.detailRowA);
        ViewExtensionsKt.hide(binding.detailRowB);
        ViewExtensionsKt.hide(binding.rowH);
        ViewExtensionsKt.hide(binding.rowI);

        bindFormat();
        binding.detailRowC.setOnClickListener(v -> {
            String format = AppPrefs.INSTANCE.getAudioFormat();
            // Moves to the next entry and wraps around: from m4a at index 1, (1 + 1) % 2 = 0 gives
            // mp3. A saved format not in FORMATS has index -1 and also lands on mp3.
            AppPrefs.INSTANCE.setAudioFormat(FORMATS[(indexOf(FORMATS, format) + 1) % FORMATS.length]);
            bindFormat();
        });

        bindSampleRate();
        binding.detailRowD.setOnClickListener(v -> {
            int rate = AppPrefs.INSTANCE.getSampleRate();
            // index stays 0 when the saved rate is not in SAMPLE_RATES, so the next tap saves
            // 44100. From 16000 at index 4 it becomes 5, and 5 % 5 = 0 wraps back to 44100.
            int index = 0;
            for (int i = 0; i < SAMPLE_RATES.length; i++) {
                if (SAMPLE_RATES[i] == rate) {
                    index = i + 1;
                }
            }
            AppPrefs.INSTANCE.setSampleRate(SAMPLE_RATES[index % SAMPLE_RATES.length]);
            bindSampleRate();
        });

        binding.toggle.animateChecked(AppPrefs.INSTANCE.isUseVolumeBooster());
        binding.toggleRow.setOnClickListener(v -> {
            // The switch is flipped before its checked value is read, so the saved preference is
            // the new state.
            binding.toggle.toggle();
            AppPrefs.INSTANCE.setUseVolumeBooster(binding.toggle.checked);
            DeviceUtils.postEvent(new SettingsChangedEvent());
        });

        binding.rowE.setOnClickListener(v -> RecorderApp.companion.getFeedback().openFeedback(this, Theme.DARK));
        // Only DIALOG_FEEDBACK is handled in the rating callback, and it opens the same feedback
        // screen as rowE.
        binding.rowF.setOnClickListener(v -> RecorderApp.companion.getRater().showRatingDialog(this, Theme.DARK, action -> {
            if (action == RatingAction.DIALOG_FEEDBACK) {
                RecorderApp.companion.getFeedback().openFeedback(this, Theme.DARK);
            }
        }));
        binding.rowG.setOnClickListener(v -> openNewestTrash());

        binding.footerLabel.setText(getString(R.string.settings_version, DeviceUtils.getVersionName()));
    }

    public final void bindFormat() {
        binding.detailLabelA.setText(AppPrefs.INSTANCE.getAudioFormat().toUpperCase(Locale.ROOT));
    }

    public final void bindSampleRate() {
        binding.detailLabelB.setText(getString(R.string.settings_sample_rate_value, AppPrefs.INSTANCE.getSampleRate()));
    }

    /**
     * The trash store lists the newest item first.
     */
    public final void openNewestTrash() {
        List<Trash> trash = getRecorderStore().getTrashStore().listAll();
        if (trash.isEmpty()) {
            showMessage(R.string.trash_empty);
            return;
        }
        // Only the id is passed, under arg_trash_id. With an empty list the code above shows
        // trash_empty and starts nothing.
        startActivityWithParams(TrashPlayActivity.class, Collections.singletonMap("arg_trash_id", trash.get(0).getId()));
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            // equals is called on the array entry, so a null value finds no match and the method
            // returns -1.
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
