/*
 * A Runnable that performs one startup step on a CITScreen, chosen by the step number fixed at
 * construction: 0 sends purchase events, 1 opens an install referrer connection, and any other
 * value sends install attribution.
 */
package com.teldavo.citapp;

import com.android.installreferrer.api.InstallReferrerClient;

public final class StartupStepTask implements Runnable
{
    public final int step;

    public final CITScreen screen;

    @Override
    public final void run()
    {
        switch (step)
        {
         case 0:
            screen.sendPurchaseEvents();

            break;

         case 1:
            // The screen serves as the Context for the referrer client.
            InstallReferrerClient install_referrer_client = InstallReferrerClient.newBuilder(screen).build();

            // The connection opens asynchronously. Results arrive in InstallReferrerListener, which also gets
            // the client.
            install_referrer_client.startConnection(new InstallReferrerListener(screen, install_referrer_client));

            break;

        default:
            
            screen.sendInstallAttribution();

            break;
        }
    }

    public StartupStepTask(CITScreen screen, int step)
    {

this.step = step;
this.screen = screen;
    
  }
}
