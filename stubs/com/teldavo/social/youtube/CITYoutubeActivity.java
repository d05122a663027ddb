// Stand-in for the YouTube player activity (YouTube's player, an outside service, is not available here): shows the id of the video it was asked to play; back returns.
package com.teldavo.social.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** Started for action com.teldavo.social.youtube.playvideo with the video id in v_id. */
public class CITYoutubeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView videoText = new TextView(this);
        videoText.setGravity(Gravity.CENTER);
        videoText.setTextSize(20);
        videoText.setText("YouTube video " + getIntent().getStringExtra("v_id"));
        setContentView(videoText);
    }
}
