/*
 * Shows a full-screen black FrameLayout and, when the launching intent carries a data URI, adds a
 * centred VideoViewContainer whose texture view gets that URI and starts playing. Without a URI
 * only the black layout appears.
 */
package com.teldavo.screennavigation;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.teldavo.controls.VideoViewContainer;

public class CITVideoActivity extends Activity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout layout = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		layout.setLayoutParams(params);
		layout.setBackgroundColor(Color.BLACK);

		try {
			
			Uri uri = getIntent().getData();

			if(uri != null){
				VideoViewContainer view = new VideoViewContainer(this);
				layout.addView(view,params);
                view.getVideoTextureView().setDataSource(uri);
                view.getVideoTextureView().play();
			}
		} catch (Exception e) {
			// Any failure while setting up playback shows a short toast.
			Toast.makeText(this, "Can not able to setDataSource this video", Toast.LENGTH_SHORT).show();
		}
		// The layout becomes the content view in every case, even after a failure.
		setContentView(layout);		
	}
}
