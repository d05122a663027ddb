/*
 * Wraps a deferred call as a Runnable: the kind number picks one branch, which casts the stored
 * target and argument to that branch's types and passes them to a fixed handler, so one class
 * serves many posted callbacks. Kinds 11 and 12 chain: kind 11 composes a puzzle overlay image,
 * writes it to the cache directory and posts a kind 12 task through the given Handler, which
 * records the file on the Jigsaw. Any kind without its own case, including negatives and numbers
 * above 27, falls to the default branch.
 */
package tasks;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener;
import com.applovin.sdk.AppLovinAd;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.torvalin.jigsawblocks.Jigsaw;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.unity3d.services.ads.gmascar.models.BiddingSignals;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.unity3d.services.store.core.api.Store;
import com.vungle.ads.BidTokenCallback;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.BannerAdImpl;
import com.vungle.ads.internal.BannerAdImpl$adPlayCallback$1;
import com.vungle.ads.internal.VungleInitializer;
import com.vungle.ads.internal.VungleInternal;
import com.vungle.ads.internal.load.DefaultAdLoader;
import com.vungle.ads.internal.load.DefaultAdLoader$fetchAdMetadata$1;
import com.vungle.ads.internal.network.TpatSender;
import com.vungle.ads.internal.persistence.FilePreferences;
import com.vungle.ads.internal.platform.AndroidPlatform;
import com.vungle.ads.internal.session.UnclosedAdDetector;
import com.vungle.ads.internal.ui.VungleWebClient;
import com.vungle.ads.internal.util.ActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

import kotlin.Lazy;

public final class DispatchTask implements Runnable {
    /**
     * Read once per run; it must match the types stored in target and argument, or the casts throw
     * ClassCastException.
     */
    public final int kind;
    /**
     * Receiver or first parameter for the chosen branch; for kind 18 it is a boxed Integer and for
     * the default branch a Context.
     */
    public final Object target;
    /**
     * Second parameter; it may be null where the branch accepts it, as kind 12 does after a failed
     * image.
     */
    public final Object argument;

    @Override
    public final void run() {
        switch (kind) {
            // Delivers the loaded typeface straight to the font callback.
            case 0 -> {
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) argument);
            }
            case 1 -> {
                ProfileInstallerInitializer.a((ProfileInstallerInitializer) target, (Context) argument);
            }
            case 2 -> {
                AppLovinFullscreenActivity.a((AppLovinFullscreenActivity) target, (Long) argument);
            }
            case 3 -> {
                com.applovin.impl.adview.a_2.p((com.applovin.impl.adview.a_2) target, (AppLovinAd) argument);
            }
            case 4 -> {
                com.applovin.impl.adview.a_2.n((com.applovin.impl.adview.a_2) target, (WebView) argument);
            }
            case 5 -> {
                com.applovin.impl.adview.a_2.e((com.applovin.impl.adview.a_2) target, (MotionEvent) argument);
            }
            case 6 -> {
                com.applovin.impl.sdk.nativeAd.b.e((com.applovin.impl.sdk.nativeAd.b) target,
                        (AppLovinNativeAdImpl) argument);
            }
            case 7 -> {
                ImageViewUtils.c((ImageView) target, (Bitmap) argument);
            }
            case 8 -> {
                AppLovinAdapterAdViewListener.a((AppLovinAdapterAdViewListener) target, (AppLovinAd) argument);
            }
            case 9 -> {
            {
                // Finishes the job with needsReschedule false, so the scheduler does not retry it.
                JobService jobInfoSchedulerService = (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) argument;
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                break;
            }
            }
            case 10 -> {
                Jigsaw.showCompletion((Jigsaw) target, (Boolean) argument);
            }
            case 11 -> {
            {
                // All decoding and file I/O run on the thread that calls run(); only the result
                // handoff goes through the handler.
                Jigsaw jigsaw = (Jigsaw) target;
                Handler handler = (Handler) argument;
                // Stays null unless every step succeeds, so kind 12 can tell success from failure.
                File file = null;
                try {
                    // Create bitmap from original image
                    Bitmap originalBitmap = BitmapFactory.decodeResource(jigsaw.context.getResources(), jigsaw.currentImage.getImageResource());

                    // Get the jigsaw drawable
                    int jigsawResourceId = jigsaw.context.getResources().getIdentifier(
                            "jigsaw_" + jigsaw.piecesCount,
                            "drawable",
                            jigsaw.context.getPackageName()
                    );
                    // The overlay is found by name, jigsaw_ plus the piece count, so 16 pieces
                    // needs a drawable named jigsaw_16; an unknown name gives id 0, and the
                    // resulting decode or scale failure ends in the catch below.
                    Bitmap jigsawBitmap = BitmapFactory.decodeResource(jigsaw.context.getResources(), jigsawResourceId);

                    // Scale the jigsaw bitmap to match original image size
                    Bitmap scaledJigsaw = Bitmap.createScaledBitmap(
                            jigsawBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), true);

                    // Create output bitmap
                    Bitmap outputBitmap = Bitmap.createBitmap(
                            originalBitmap.getWidth(),
                            originalBitmap.getHeight(),
                            originalBitmap.getConfig());

                    // Draw original image first
                    Canvas canvas = new Canvas(outputBitmap);
                    // The original is drawn first so the overlay, stretched to the same width and
                    // height, lands on top at the same origin.
                    canvas.drawBitmap(originalBitmap, 0f, 0f, null);
                    // Draw jigsaw drawable on top
                    canvas.drawBitmap(scaledJigsaw, 0f, 0f, null);

                    // Save to file
                    File imagesFolder = new File(jigsaw.context.getCacheDir(), "images");
                    // The mkdirs result is ignored; when the folder already exists it returns
                    // false and the write below still works.
                    imagesFolder.mkdirs();
                    // Every run overwrites the same cache file, so only the latest composed image
                    // is kept.
                    File imageFile = new File(imagesFolder, "shared_image.png");
                    try (FileOutputStream out = new FileOutputStream(imageFile)) {
                        // PNG is lossless, so the quality value 100 has no effect;
                        // try-with-resources closes the stream even if compress throws.
                        outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    file = imageFile;

                } catch (Exception e) {
                    // Any failure, such as an unknown overlay name or an I/O error, is only
                    // printed, leaving file null.
                    e.printStackTrace();
                }
                // Hands the result to the handler's thread as a kind 12 task whether or not the
                // image was made.
                handler.post(new DispatchTask(jigsaw, file, 12));
            }
            }
            case 12 -> {
                Jigsaw jigsaw = (Jigsaw) target;
                // Overwrites any earlier file reference, so a failed run clears the previous image
                // reference.
                jigsaw.imageFile = (File) argument;
                if (jigsaw.imageFile != null) {
                    Log.d("Share", "Image ready to share");
                } else {
                    Log.e("Share", "Failed to generate image");
                }
            }
            case 13 -> {
                UnityAdsImplementation.c((IUnityAdsLoadListener) target, (String) argument);
            }
            case 14 -> {
                BiddingBaseManager.b((BiddingBaseManager) target, (String) argument);
            }
            case 15 -> {
                BiddingBaseManager.c((BiddingBaseManager) target, (BiddingSignals) argument);
            }
            case 16 -> {
                ShowOperationState.a((ShowOperationState) target, (UnityAds.UnityAdsShowCompletionState) argument);
            }
            case 17 -> {
                ShowOperationState.b((ShowOperationState) target, (String) argument);
            }
            case 18 -> {
                // Unlike the other branches, the target here is a boxed Integer, not an object
                // instance.
                Store.a((Integer) target, (String) argument);
            }
            case 19 -> {
                BannerAdImpl$adPlayCallback$1.e((BannerAdImpl) target, (VungleError) argument);
            }
            case 20 -> {
                VungleInitializer.c((VungleInitializer) target, (VungleError) argument);
            }
            case 21 -> {
                VungleInternal.a((BidTokenCallback) target, (Lazy) argument);
            }
            case 22 -> {
                DefaultAdLoader$fetchAdMetadata$1.a((DefaultAdLoader) target, (Throwable) argument);
            }
            case 23 -> {
                TpatSender.b((TpatSender) target, (String) argument);
            }
            case 24 -> {
                FilePreferences.a((FilePreferences) target, (Serializable) argument);
            }
            case 25 -> {
                AndroidPlatform.b((AndroidPlatform) target, (Consumer) argument);
            }
            case 26 -> {
                UnclosedAdDetector.b((UnclosedAdDetector) target, (String) argument);
            }
            case 27 -> {
                VungleWebClient.c((VungleWebClient) target, (WebView) argument);
            }
            default -> {
                // Reached for every unmatched kind; here target is a Context and argument the
                // ActivityManager, so building this kind with the pair reversed throws
                // ClassCastException.
                ActivityManager.a((Context) target, (ActivityManager) argument);
            }
        }
    }

    /**
     * Parameters come in the order target, argument, kind, unlike the field order; every field is
     * final, so a task's call is fixed once built.
     */
    public DispatchTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
}
