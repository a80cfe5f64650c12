/*
 * Handler that takes encoded logo bytes for a SealLogoView, decodes them and scales them to the
 * view's current size and settings, then stores the bitmap and its placement rectangle on the view
 * and asks it to re-layout and redraw.
 */
package cn.talbenia.seal.sdk.ui;

import android.os.Handler;
import android.os.Message;

import cn.talbenia.seal.sdk.util.BitmapDecoder;

class LogoHandler extends Handler {
    final SealLogoView logoView;

    LogoHandler(SealLogoView logoView) {
        this.logoView = logoView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0 :
                // A null payload is ignored, and any exception while decoding or scaling is
                // swallowed, which leaves the earlier logoBitmap and logoRect in place.
                if (msg.obj != null) {
                    byte[] obj = (byte[]) msg.obj;
                    
                    try {
                    	logoView.logoBitmap = logoView.scaleLogo(BitmapDecoder.decode(obj), logoView.scaleMode, logoView.getWidth(), logoView.getHeight(), logoView.targetWidth, logoView.targetHeight);
                      // A null scaled bitmap skips the rect update and the redraw, so logoRect
                      // keeps its earlier value.
                      if (logoView.logoBitmap != null) {
                      	logoView.logoRect = logoView.computeLogoRect(logoView.alignment, logoView.getWidth(), logoView.getHeight(), logoView.logoBitmap.getWidth(), logoView.logoBitmap.getHeight());
                      	logoView.requestLayout();
                      	logoView.invalidate();
                      }
                    } catch (Exception e) {
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
