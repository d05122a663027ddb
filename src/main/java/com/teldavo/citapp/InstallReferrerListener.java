/*
 * Reads the Play install referrer once the client's setup finishes and hands it to CITScreen,
 * which keeps it in installReferrer for its attribution event. On success it saves the medium and
 * runs StartupStepTask step 2 directly on the callback's thread.
 */
package com.teldavo.citapp;

import android.net.Uri;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.teldavo.screennavigation.CITCoreActivity;

/**
 * Install referrer listener: on a connection it keeps the referrer, stores its utm_medium as
 * session "share_source", sends the install attribution and closes the client.
 */
class InstallReferrerListener implements InstallReferrerStateListener {
    public final CITScreen screen;
    public final InstallReferrerClient client;

    public InstallReferrerListener(CITScreen screen, InstallReferrerClient client) {
        this.screen = screen;
        this.client = client;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                String referrer = client.getInstallReferrer().getInstallReferrer();
                screen.installReferrer = referrer == null ? "" : referrer;
                // Prefixing "?" lets Uri read the referrer as a query string, so
                // "utm_source=a&utm_medium=share" gives "share". Without utm_medium, share_source
                // is left as it was.
                String medium = Uri.parse("?" + screen.installReferrer).getQueryParameter("utm_medium");
                if (medium != null) {
                    CITCoreActivity.saveSessionValue(screen, "share_source", medium, false);
                }
                new StartupStepTask(screen, 2).run();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Runs for every response code and after a RemoteException, so the client is released once
        // setup has finished.
        client.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
