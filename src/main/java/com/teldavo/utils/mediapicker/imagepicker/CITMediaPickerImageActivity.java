package com.teldavo.utils.mediapicker.imagepicker;

import com.teldavo.utils.mediapicker.CITMediaPickerActivity;

/** Picks image files through the device's own picker. */
public class CITMediaPickerImageActivity extends CITMediaPickerActivity {

    public CITMediaPickerImageActivity() {
        super("image/*");
    }
}
