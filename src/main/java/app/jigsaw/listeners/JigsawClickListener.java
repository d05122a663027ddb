/*
 * Maps one click action index, fixed per listener, onto actions of a shared Jigsaw screen. The
 * actions are toggling and persisting audio mute, hiding the entry animation or the paywall,
 * opening the in-app purchase flow with an analytics event, sharing the finished puzzle image or a
 * text message, and going back. Share actions reset the screen's resumedOnce flag and bump the
 * "Share" counter.
 */
package app.jigsaw.listeners;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.teldavo.citapp.CITScreen;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torvalin.jigsawblocks.Jigsaw;
import com.torvalin.jigsawblocks.MyBroadcastReceiver;
import com.torvalin.jigsawblocks.R;

import java.io.File;
import java.util.Objects;

/** Click handlers of the Jigsaw screen, selected by the action index. */
public final class JigsawClickListener implements View.OnClickListener {
    public final int action;
    public final Jigsaw jigsaw;

    public JigsawClickListener(Jigsaw jigsaw, int action) {
        this.action = action;
        this.jigsaw = jigsaw;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The new mute state is stored on the screen and given to the board first, then
                // saved, then used to refresh the music and the icon.
                boolean muted = !jigsaw.muted;
                jigsaw.muted = muted;
                jigsaw.boardView.setMuted(muted);
                SharedPreferences.Editor edit = jigsaw.prefs.edit();
                edit.putBoolean("isMuted", jigsaw.muted);
                // apply() saves "isMuted" asynchronously, so the click handler does not block on
                // disk I/O.
                edit.apply();
                jigsaw.updateBackgroundMusic();
                jigsaw.updateVolumeIcon();
                if (jigsaw.muted) {
                    // The "Audio" user property records the state after the toggle, either "Mute"
                    // or "Unmute".
                    jigsaw.setUserProperty("Audio", "Mute");
                    return;
                } else {
                    jigsaw.setUserProperty("Audio", "Unmute");
                    return;
                }
            case 1:
                jigsaw.rootView.findViewById(R.id.entryLottie).setVisibility(View.GONE);
                return;
            case 2:
                jigsaw.paywallView.setVisibility(View.GONE);
                return;
            // Actions 2 and 3 both hide the paywall.
            case 3:
                jigsaw.paywallView.setVisibility(View.GONE);
                return;
            // Actions 4 and 7 run the same steps. They count "Paywall Seen", log a "paywall_seen"
            // event with Source "Jigsaw", and start the purchase flow.
            case 4:
                jigsaw.incrementCounter("Paywall Seen");
                Bundle bundle = new Bundle();
                bundle.putString("Source", "Jigsaw");
                FragmentActivity activity = jigsaw.getActivity();
                // Throws NullPointerException before anything is logged if the fragment has no
                // activity. requireActivity then requires the host to be a CITScreen, or the cast
                // fails.
                Objects.requireNonNull(activity);
                FirebaseAnalytics.getInstance(activity).logEvent("paywall_seen", bundle);
                ((CITScreen) jigsaw.requireActivity()).startPurchaseFlowInApp();
                return;
            case 5:
                // The image is shared only if this file is non-null and exists. Otherwise the
                // share falls back to text only.
                File imageFile = jigsaw.imageFile;
                // The chooser tells MyBroadcastReceiver ("Result - ShareSheet") the chosen target.
                IntentSender chosenTarget = PendingIntent.getBroadcast(jigsaw.context, 0, new Intent(jigsaw.context, MyBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender();
                if (imageFile == null || !imageFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // "zzz" in the message is replaced by piecesCount. For example, with 100
                    // pieces "zzz" becomes "100", and the store link follows after a blank line.
                    String str = jigsaw.context.getResources().getString(R.string.share_app_success_1).replace("zzz", String.valueOf(jigsaw.piecesCount)) + "\n\n https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks";
                    intent.putExtra(Intent.EXTRA_TEXT, str);
                    Intent createChooser = Intent.createChooser(intent, jigsaw.context.getResources().getString(R.string.share_score_intent_title), chosenTarget);
                    jigsaw.context.startActivity(createChooser);
                    jigsaw.resumedOnce = Boolean.FALSE;
                } else {
                    // The authority is the package name plus ".fileprovider". It must match a
                    // FileProvider declared for this app, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uriForFile = FileProvider.getUriForFile(jigsaw.context, jigsaw.context.getPackageName() + ".fileprovider", jigsaw.imageFile);
                    Intent intent2 = new Intent(Intent.ACTION_SEND);
                    intent2.setType("image/*");
                    intent2.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    String str2 = jigsaw.context.getResources().getString(R.string.share_app_success_1).replace("zzz", String.valueOf(jigsaw.piecesCount)) + "\n\n https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks";
                    intent2.putExtra(Intent.EXTRA_TEXT, str2);
                    // Lets the receiving app read the content URI.
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    jigsaw.context.startActivity(Intent.createChooser(intent2, jigsaw.context.getResources().getString(R.string.share_score_intent_title), chosenTarget));
                    jigsaw.resumedOnce = Boolean.FALSE;
                }
                // Counted once per click in either branch, right after the chooser starts.
                jigsaw.incrementCounter("Share");
                return;
            // Action 6 shares a generic app message without the piece count and without a
            // chosen-target callback.
            case 6:
                Objects.requireNonNull(jigsaw);
                Intent intent3 = new Intent(Intent.ACTION_SEND);
                intent3.setType("text/plain");
                String str3 = jigsaw.context.getResources().getString(R.string.share_app_2) + "\n\n https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks";
                intent3.putExtra(Intent.EXTRA_TEXT, str3);
                jigsaw.context.startActivity(Intent.createChooser(intent3, jigsaw.context.getResources().getString(R.string.share_score_intent_title)));
                jigsaw.resumedOnce = Boolean.FALSE;
                jigsaw.incrementCounter("Share");
                return;
            case 7:
                jigsaw.incrementCounter("Paywall Seen");
                Bundle bundle2 = new Bundle();
                bundle2.putString("Source", "Jigsaw");
                FragmentActivity activity2 = jigsaw.getActivity();
                Objects.requireNonNull(activity2);
                FirebaseAnalytics.getInstance(activity2).logEvent("paywall_seen", bundle2);
                ((CITScreen) jigsaw.requireActivity()).startPurchaseFlowInApp();
                return;
            // Any index other than 0 to 7 goes back. It calls onBack with an empty string, false
            // and true.
            default:
                jigsaw.onBack("", false, true);
                return;
        }
    }
}
