package consent;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.teldavo.citapp.CITScreen;

/**
 * Called when the UMP consent form is closed or was not needed: the consent answer goes to
 * AppLovin, which is then started.
 */
public class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final CITScreen screen;

    public ConsentDismissListener(CITScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        if (formError != null) {
            Log.w("TAG", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        screen.appLovinConsent = UserMessagingPlatform.getConsentInformation(screen).canRequestAds();
        screen.initAppLovin();
    }
}
