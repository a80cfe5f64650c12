/*
 * Touch listener for the VerifyBrowser web view; returning false leaves every touch event
 * unconsumed, so the web view goes on to handle it itself.
 */
package cn.talbenia.seal.sdk.ui;

import android.view.MotionEvent;
import android.view.View;

class BrowserTouchListener implements View.OnTouchListener {
    final VerifyBrowser browser;

    BrowserTouchListener(VerifyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	return false;
    }
}
