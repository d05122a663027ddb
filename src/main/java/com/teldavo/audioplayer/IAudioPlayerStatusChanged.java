package com.teldavo.audioplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Receives the player's status changes ("playing_start", "track_pause", "progress", ...) with the
 * status values in a one-element list.
 */
public interface IAudioPlayerStatusChanged {
    void onAudioPlayerStatusChanged(String status, AudioPlayer audioPlayer, boolean progressChange, int progress, ArrayList<Object> alHybrids);

    // AudioPlayer builds its status list as maps; screens take it as plain data.
    default void onAudioPlayerStatusChanged(String status, AudioPlayer audioPlayer, boolean progressChange, int progress, List<LinkedHashMap<String, Object>> statusList) {
        onAudioPlayerStatusChanged(status, audioPlayer, progressChange, progress, new ArrayList<Object>(statusList));
    }
}
