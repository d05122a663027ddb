/*
 * Extends CITCoreFragment; the constructor builds a Handler whose callback calls showSoftKeyboard
 * with R.id.NO_CONTROL and the message's what value, then returns false.
 */
package com.teldavo.citapp;

import android.os.Handler;
import android.os.Message;

import com.teldavo.screennavigation.CITCoreFragment;
import com.torvalin.jigsawblocks.R;

public class BaseFragment extends CITCoreFragment {
    public BaseFragment() {
        Handler mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                showSoftKeyboard(R.id.NO_CONTROL, msg.what);
                return false;
            }
        });
    }
}
