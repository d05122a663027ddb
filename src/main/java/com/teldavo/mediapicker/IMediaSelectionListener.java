package com.teldavo.mediapicker;

import android.content.Intent;

/**
 * Receives the media picked from the camera, the album or a recorder.
 */
public interface IMediaSelectionListener {

    void onMediaSelectedCallback(int requestCode, int resultCode, Intent data, SelectedMediaDetails selectedMediaDetails);
}
