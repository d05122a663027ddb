package com.teldavo.utils.mediapicker.videopicker;

import com.teldavo.utils.mediapicker.CITMediaPickerActivity;

/** Picks video files through the device's own picker. */
public class CITMediaPickerVideoActivity extends CITMediaPickerActivity {

    public CITMediaPickerVideoActivity() {
        super("video/*");
    }
}
