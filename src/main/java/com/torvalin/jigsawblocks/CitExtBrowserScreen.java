/*
 * Fragment screen that shows an in-app web view and loads the link passed in its arguments.
 * onCreateView reuses the view cached through getV and setV, so the same inflated layout is
 * returned each time the fragment's view is recreated.
 */
package com.torvalin.jigsawblocks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.screennavigation.CITCoreFragment;

public class CitExtBrowserScreen extends CITCoreFragment {
    public View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = getV();
        super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.cit_ext_browser_screen, container, false);
            setV(contentView);
        } else {
            // A cached view may still be attached to its previous container. It must be detached
            // first, because adding a view that already has a parent throws IllegalStateException.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    /** Loads the link that openURL hands on for in-app browsing. */
    @Override
    public void onScreenLoad() {
        super.onScreenLoad();
        // Nothing is loaded when the arguments are missing or lack the link key.
        if (getArguments() != null && getArguments().containsKey("cit_ext_web_view_link")) {
            ((com.renmetra.lib.uicontrols.HBWebView) contentView.findViewById(R.id.cit_sys_ext_webview)).getCitWebView().loadUrl(getArguments().getString("cit_ext_web_view_link"));
        }
    }
}
