/*
 * Click listener for the web view of a VerifyBrowser, keeping that activity as its only state.
 */
package cn.talbenia.seal.sdk.ui;

import android.view.View;

class BrowserClickListener implements View.OnClickListener {
    final VerifyBrowser browser;

    BrowserClickListener(VerifyBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
    }
}
