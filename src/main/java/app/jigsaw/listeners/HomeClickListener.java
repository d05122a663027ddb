package app.jigsaw.listeners;

import android.content.Intent;
import android.view.View;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.jigsawblocks.Home;
import com.torvalin.jigsawblocks.R;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.Objects;

/** Click handlers of the Home screen, selected by the action index. */
public final class HomeClickListener implements View.OnClickListener {
    public final int action;
    public final Home directInstance;

    public HomeClickListener(Home home, int action) {
        this.action = action;
        this.directInstance = home;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The action index is fixed at construction. 0 hides three views and the ad, 1–3 switch
        // list tabs, 4 opens the left side panel, 5 shares the app, and any other value hides the
        // paywall.
        switch (this.action) {
            case 0:
                Home home = this.directInstance;
                int i = Home.DEFAULT_INDEX;
                home.changeObjectProperty(R.id.IMAGE_VIEW, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                home.changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                home.changeObjectProperty(R.id.BUTTON6, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                // 8 is View.GONE, so the ad view also stops taking layout space.
                home.adView.setVisibility(8);
                CITCoreActivity.saveSessionValue(home.getCitCoreActivity(), "bankselectionexit", "0", true);
                return;
            case 1:
                Home home2 = this.directInstance;
                // Tab highlight and filter change together, and each tab maps to one filter key.
                home2.selectTab(home2.tabAll);
                home2.applyFilter("all");
                return;
            case 2:
                Home home3 = this.directInstance;
                home3.selectTab(home3.tabInProgress);
                home3.applyFilter("in_progress");
                return;
            case 3:
                Home home4 = this.directInstance;
                home4.selectTab(home4.tabCompleted);
                home4.applyFilter("completed");
                return;
            case 4:
                CITCoreFragment fragment = this.directInstance;
                int i2 = Home.DEFAULT_INDEX;
                Objects.requireNonNull(fragment);
                fragment.changeSidePanelProperties(ConfigTags.SidePanelProperty.LEFT_PANEL_SHOW, "home", false);
                return;
            case 5:
                Home home5 = this.directInstance;
                int i3 = Home.DEFAULT_INDEX;
                Objects.requireNonNull(home5);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                // The referral suffix is percent-encoded so it stays a single query value inside
                // the link. When the session "share_source" equals "pai1", ignoring case, the
                // medium "org1" is swapped for "pai1".
                String referralES = home5.getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "share_source").equalsIgnoreCase("pai1") ? "&referrer=utm_source%3Dappshare%26utm_medium%3Dorg1%26utm_campaign%3Dhs".replace("org1", "pai1") : "&referrer=utm_source%3Dappshare%26utm_medium%3Dorg1%26utm_campaign%3Dhs";
                // The session "language" value goes after hl=, followed by the suffix. For
                // example, "en" gives "...&hl=en&referrer=utm_source%3Dappshare...".
                intent.putExtra("android.intent.extra.TEXT", home5.hostContext.getString(R.string.share_app_2) + "\n\n https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks&hl=" + home5.getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language") + referralES);
                Intent createChooser = Intent.createChooser(intent, home5.hostContext.getResources().getString(R.string.share_score_intent_title));
                home5.hostContext.startActivity(createChooser);
                // Counted when the chooser is started, whether or not anything is actually shared.
                home5.incrementUserProperty("Share");
                return;
            case 6:
                // 8 is View.GONE.
                this.directInstance.paywallView.setVisibility(8);
                return;
            default:
                this.directInstance.paywallView.setVisibility(8);
                return;
        }
    }
}
