/*
 * Dialog that shows one image resource with a close button. newInstance stores the image id in the
 * fragment arguments, which the framework restores when it recreates the fragment. onCreateDialog
 * builds an AlertDialog around the inflated preview layout.
 */
package com.torvalin.jigsawblocks;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class PreviewDialogFragment extends DialogFragment {

    public static PreviewDialogFragment newInstance(int imageResId) {
        PreviewDialogFragment fragment = new PreviewDialogFragment();
        Bundle args = new Bundle();
        args.putInt("imageRes", imageResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflate custom layout (with close icon and ImageView)
        View view = requireActivity().getLayoutInflater()
                .inflate(R.layout.dialog_preview, null);

        ImageView previewImage = view.findViewById(R.id.dialog_preview_image);
        // A missing id falls back to 0, and then the layout's own image is left as it is.
        int imageResId = getArguments().getInt("imageRes", 0);
        if (imageResId != 0) {
            previewImage.setImageResource(imageResId);
        }

        // Close button
        view.<ImageView>findViewById(R.id.dialog_preview_close)
                .setOnClickListener(v -> dismiss());

        builder.setView(view);

        AlertDialog dialog = builder.create();
        // Tapping outside the dialog dismisses it, as does the close icon.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
