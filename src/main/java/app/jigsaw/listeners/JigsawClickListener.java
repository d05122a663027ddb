package app.jigsaw.listeners;

import android.app.PendingIntent;
import android.content.Context;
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
import com.torvalin.jigsawblocks.ImageItem;
import com.torvalin.jigsawblocks.Jigsaw;
import com.torvalin.jigsawblocks.MyBroadcastReceiver;
import com.torvalin.jigsawblocks.R;

import java.io.File;
import java.util.Objects;

/** Click handlers of the Jigsaw screen, selected by the action index. */
public final class JigsawClickListener implements View.OnClickListener {
    public final int action;
    public final Jigsaw directInstance;

    public JigsawClickListener(Jigsaw jigsaw, int action) {
        this.action = action;
        this.directInstance = jigsaw;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The action index is fixed at construction. 0 toggles sound, 1 hides the entry animation,
        // 2–3 close the paywall, 4 and 7 start the purchase flow, 5–6 share, and any other value
        // goes back.
        switch (this.action) {
            case 0:
                Jigsaw jigsaw = this.directInstance;
                // The field is flipped first so the board, the stored preference, the music and
                // the icon all read the new state.
                boolean z = !jigsaw.muted;
                jigsaw.muted = z;
                jigsaw.boardView.setMuted(z);
                // Stored under "isMuted" with apply(), which writes to disk asynchronously, so the
                // setting survives restarts.
                SharedPreferences.Editor edit = jigsaw.prefs.edit();
                edit.putBoolean("isMuted", jigsaw.muted);
                edit.apply();
                jigsaw.updateBackgroundMusic();
                jigsaw.updateVolumeIcon();
                if (jigsaw.muted) {
                    jigsaw.setUserProperty("Audio", "Unmute");
                    return;
                } else {
                    jigsaw.setUserProperty("Audio", "Mute");
                    return;
                }
            case 1:
                // 8 is View.GONE.
                this.directInstance.rootView.findViewById(R.id.entryLottie).setVisibility(8);
                return;
            case 2:
                this.directInstance.paywallView.setVisibility(8);
                return;
            case 3:
                this.directInstance.paywallView.setVisibility(8);
                return;
            case 4:
                Jigsaw jigsaw2 = this.directInstance;
                ImageItem imageItem = Jigsaw.selectedImageItem;
                // The counter and the analytics event are both recorded before the purchase flow
                // starts.
                jigsaw2.incrementCounter("Paywall Seen");
                Bundle bundle = new Bundle();
                bundle.putString("Source", "Jigsaw");
                FragmentActivity activity = jigsaw2.getActivity();
                // getActivity() returns null once the fragment is detached. Failing here keeps the
                // null out of the analytics call.
                Objects.requireNonNull(activity);
                FirebaseAnalytics.getInstance(activity).logEvent("paywall_seen", bundle);
                ((CITScreen) jigsaw2.requireActivity()).startPurchaseFlowInApp();
                return;
            case 5:
                Jigsaw jigsaw3 = this.directInstance;
                File imageFile = jigsaw3.imageFile;
                // The chooser tells MyBroadcastReceiver ("Result - ShareSheet") the chosen target.
                IntentSender chosenTarget = PendingIntent.getBroadcast(jigsaw3.context, 0, new Intent(jigsaw3.context, MyBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender();
                // With no image file on disk, sharing falls back to text only, and the message and
                // link stay the same.
                if (imageFile == null || !imageFile.exists()) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    // "zzz" in the string resource is replaced by the piece count, so 100 pieces
                    // puts "100" in its place.
                    String str = jigsaw3.context.getResources().getString(R.string.share_app_success_1).replace("zzz", String.valueOf(jigsaw3.piecesCount)) + "\n\n https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks";
                    intent.putExtra("android.intent.extra.TEXT", str);
                    Intent createChooser = Intent.createChooser(intent, jigsaw3.context.getResources().getString(R.string.share_score_intent_title), chosenTarget);
                    jigsaw3.context.startActivity(createChooser);
                    // Cleared when leaving for the chooser, so the next resume sees false.
                    jigsaw3.resumedOnce = Boolean.FALSE;
                } else {
                    // The authority must match a provider declared as package name plus
                    // ".fileprovider", or getUriForFile throws IllegalArgumentException.
                    Uri uriForFile = FileProvider.getUriForFile(jigsaw3.context, jigsaw3.context.getPackageName() + ".fileprovider", jigsaw3.imageFile);
                    Intent intent2 = new Intent("android.intent.action.SEND");
                    intent2.setType("image/*");
                    intent2.putExtra("android.intent.extra.STREAM", uriForFile);
                    String str2 = jigsaw3.context.getResources().getString(R.string.share_app_success_1).replace("zzz", String.valueOf(jigsaw3.piecesCount)) + "\n\n https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks";
                    intent2.putExtra("android.intent.extra.TEXT", str2);
                    // 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                    // content URI.
                    intent2.addFlags(1);
                    Context context = jigsaw3.context;
                    context.startActivity(Intent.createChooser(intent2, context.getResources().getString(R.string.share_score_intent_title), chosenTarget));
                    jigsaw3.resumedOnce = Boolean.FALSE;
                }
                // Counted once per tap in either branch, when the chooser opens, not when sharing
                // finishes.
                jigsaw3.incrementCounter("Share");
                return;
            case 6:
                Jigsaw jigsaw4 = this.directInstance;
                ImageItem imageItem2 = Jigsaw.selectedImageItem;
                Objects.requireNonNull(jigsaw4);
                Intent intent3 = new Intent("android.intent.action.SEND");
                intent3.setType("text/plain");
                String str3 = jigsaw4.context.getResources().getString(R.string.share_app_2) + "\n\n https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks";
                intent3.putExtra("android.intent.extra.TEXT", str3);
                jigsaw4.context.startActivity(Intent.createChooser(intent3, jigsaw4.context.getResources().getString(R.string.share_score_intent_title)));
                jigsaw4.resumedOnce = Boolean.FALSE;
                jigsaw4.incrementCounter("Share");
                return;
            case 7:
                Jigsaw jigsaw5 = this.directInstance;
                ImageItem imageItem3 = Jigsaw.selectedImageItem;
                jigsaw5.incrementCounter("Paywall Seen");
                Bundle bundle2 = new Bundle();
                bundle2.putString("Source", "Jigsaw");
                FragmentActivity activity2 = jigsaw5.getActivity();
                Objects.requireNonNull(activity2);
                FirebaseAnalytics.getInstance(activity2).logEvent("paywall_seen", bundle2);
                ((CITScreen) jigsaw5.requireActivity()).startPurchaseFlowInApp();
                return;
            default:
                Jigsaw jigsaw6 = this.directInstance;
                ImageItem imageItem4 = Jigsaw.selectedImageItem;
                jigsaw6.onBack("", false, true);
                return;
        }
    }
}
