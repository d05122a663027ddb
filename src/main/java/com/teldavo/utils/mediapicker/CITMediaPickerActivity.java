package com.teldavo.utils.mediapicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.renmetra.lib.config.exception.LOGHB;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Hands a media pick on to the device's own content picker for the subclass's type, with several
 * items allowed when cit_images_selection_size is above 1. Each returned item is copied into the
 * app's cache folder; the result is RESULT_OK with their paths in cit_select_result (an
 * ArrayList of String) and the request's cit_requestId_control_id. A cancel, or an item that
 * cannot be read, gives RESULT_CANCELED.
 */
public class CITMediaPickerActivity extends Activity {

    private final String mimeType;

    protected CITMediaPickerActivity(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("cit_images_selection_size", 1) > 1);
            startActivityForResult(pick, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            try {
                ClipData clip = data.getClipData();
                for (int i = 0; i < (clip != null ? clip.getItemCount() : 1); i++) {
                    Uri uri = clip != null ? clip.getItemAt(i).getUri() : data.getData();
                    paths.add(copyToCache(this, uri, "cit_media_" + System.currentTimeMillis() + "_" + i).getAbsolutePath());
                }
            } catch (Exception e) {
                LOGHB.e("CITMediaPickerActivity#onActivityResult", e.getMessage());
                paths.clear();
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("cit_select_result", paths)
                    .putExtra("cit_requestId_control_id", getIntent().getStringExtra("cit_requestId_control_id")));
        }
        finish();
    }

    /** Copies the content at uri into the cache folder as name plus the extension of its type. */
    public static File copyToCache(Context context, Uri uri, String name) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File file = new File(context.getCacheDir(), name + (extension == null ? "" : "." + extension));
        try (Source source = Okio.source(context.getContentResolver().openInputStream(uri)); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(source);
        }
        return file;
    }
}
