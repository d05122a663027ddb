/*
 * Maps one click action index, fixed per listener, onto state changes of a shared Home screen:
 * hiding the bank-selection views, switching the list tab and filter, opening the left side panel,
 * sharing an app link, or closing the paywall. Each case ends with return, so one click runs
 * exactly one action.
 */
package app.jigsaw.listeners;

import android.content.Intent;
import android.view.View;

import com.teldavo.screennavigation.CITCoreActivity;
import com.torvalin.jigsawblocks.Home;
import com.torvalin.jigsawblocks.R;
import com.renmetra.lib.utils.common.ConfigTags;

import java.util.Objects;

/** Click handlers of the Home screen, selected by the action index. */
public final class HomeClickListener implements View.OnClickListener {
    public final int action;
    public final Home home;

    public HomeClickListener(Home home, int action) {
        this.action = action;
        this.home = home;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Action 0 hides three views through the screen's property mechanism. It then
                // records "bankselectionexit" as "0" in the session store.
                home.changeObjectProperty(R.id.IMAGE_VIEW, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                home.changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                home.changeObjectProperty(R.id.BUTTON6, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                // GONE, so the ad view also stops taking layout space.
                home.adView.setVisibility(View.GONE);
                CITCoreActivity.saveSessionValue(home.getCitCoreActivity(), "bankselectionexit", "0", true);
                return;
            case 1:
                // Actions 1 to 3 follow the same pattern. Each selects the matching tab and then
                // applies the filter key of the same name, so the highlighted tab and the shown
                // list agree.
                home.selectTab(home.tabAll);
                home.applyFilter("all");
                return;
            case 2:
                home.selectTab(home.tabInProgress);
                home.applyFilter("in_progress");
                return;
            case 3:
                home.selectTab(home.tabCompleted);
                home.applyFilter("completed");
                return;
            case 4:
                Objects.requireNonNull(home);
                home.changeSidePanelProperties(ConfigTags.SidePanelProperty.LEFT_PANEL_SHOW, "home", false);
                return;
            case 5:
                Objects.requireNonNull(home);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Builds the referrer suffix appended to the link. If the session's "share_source"
                // equals "pai1" in any case, for example "PAI1", the "org1" token is replaced by
                // "pai1". Otherwise the suffix is sent unchanged.
                String referrerSuffix = home.getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "share_source").equalsIgnoreCase("pai1") ? "&referrer=utm_source%3Dappshare%26utm_medium%3Dorg1%26utm_campaign%3Dhs".replace("org1", "pai1") : "&referrer=utm_source%3Dappshare%26utm_medium%3Dorg1%26utm_campaign%3Dhs";
                // The store link carries the session "language" as its hl value, followed by the
                // referrer suffix. For example, language "en" gives "...&hl=en&referrer=...".
                intent.putExtra(Intent.EXTRA_TEXT, home.hostContext.getString(R.string.share_app_2) + "\n\n https://play.google.com/store/apps/details?id=com.torvalin.jigsawblocks&hl=" + home.getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "language") + referrerSuffix);
                Intent createChooser = Intent.createChooser(intent, home.hostContext.getResources().getString(R.string.share_score_intent_title));
                home.hostContext.startActivity(createChooser);
                // The "Share" user property is counted as soon as the chooser is launched.
                // startActivity does not wait, so the count does not depend on the user completing
                // a share.
                home.incrementUserProperty("Share");
                return;
            case 6:
                home.paywallView.setVisibility(View.GONE);
                return;
            // Any index other than 0 to 5, including 6, hides the paywall.
            default:
                home.paywallView.setVisibility(View.GONE);
                return;
        }
    }
}
