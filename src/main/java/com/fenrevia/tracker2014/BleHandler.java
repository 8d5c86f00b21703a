package com.fenrevia.tracker2014;

import android.os.Handler;

/**
 * The scan screen's message handler (BleScanActivity.msgHandler).
 */
final class BleHandler extends Handler {
}
