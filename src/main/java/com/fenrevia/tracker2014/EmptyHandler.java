/*
 * Handler that discards every message it receives and ignores the fragment passed in.
 */
package com.fenrevia.tracker2014;

import android.os.Handler;
import android.os.Message;

// empty handler
final class EmptyHandler extends Handler {
    EmptyHandler(DetailFragment2 outer) {
        super();
    }
    
    @Override
    public final void handleMessage(Message message) {
    }
}
