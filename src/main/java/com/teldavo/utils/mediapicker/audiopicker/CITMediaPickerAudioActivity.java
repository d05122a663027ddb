package com.teldavo.utils.mediapicker.audiopicker;

import com.teldavo.utils.mediapicker.CITMediaPickerActivity;

/** Picks audio files through the device's own picker. */
public class CITMediaPickerAudioActivity extends CITMediaPickerActivity {

    public CITMediaPickerAudioActivity() {
        super("audio/*");
    }
}
