/*
 * Builds explicit intents for the audio, image and video pickers, the barcode capture screen and
 * the YouTube screen. Each method looks up its activity class by fully qualified name at run time.
 * If that class is not in the app, the lookup exception is printed and an empty Intent with no
 * target component is returned, so callers always get a non-null Intent but must expect that it
 * may not open anything.
 */
package com.teldavo.utils;

import android.content.Context;
import android.content.Intent;

public class StartActivityConstants {

	public static Intent getAudioPickerIntent(Context context) {
		// This empty Intent is the fallback result; it is replaced only when Class.forName finds
		// the activity.
		Intent audioPickerIntent = new Intent();
		try {
			Class<?> audioActvity = Class.forName("com.teldavo.utils.mediapicker.audiopicker.CITMediaPickerAudioActivity");
			audioPickerIntent = new Intent(context, audioActvity);
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
		return audioPickerIntent;
	}

	/**
	 * Same lookup pattern; a ClassNotFoundException here leaves the returned Intent without a
	 * component.
	 */
	public static Intent getBarcodeIntent(Context context) {
		Intent barcodeIntent = new Intent();
		try {
			Class<?> barcodeActivity = Class.forName("com.teldavo.barcode.CaptureActivity");
			barcodeIntent = new Intent(context, barcodeActivity);
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
		return barcodeIntent;
	}

	public static Intent getImagePickerIntent(Context context) {
		Intent imagePickerintent = new Intent();
		try {
			Class<?> imageActvity = Class.forName("com.teldavo.utils.mediapicker.imagepicker.CITMediaPickerImageActivity");
			imagePickerintent = new Intent(context, imageActvity);
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
		return imagePickerintent;

	}

	public static Intent getVideoPickerIntent(Context context) {
		Intent videoIntent = new Intent();
		try {
			Class<?> videoActvity = Class.forName("com.teldavo.utils.mediapicker.videopicker.CITMediaPickerVideoActivity");
			videoIntent = new Intent(context, videoActvity);
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
		return videoIntent;
	}

	public static Intent getYoutubeIntent(Context context) {
		Intent videoIntent = new Intent();
		try {
			Class<?> youtubeActivity = Class.forName("com.teldavo.social.youtube.CITYoutubeActivity");
			videoIntent = new Intent(context, youtubeActivity);
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
		return videoIntent;
	}

}
