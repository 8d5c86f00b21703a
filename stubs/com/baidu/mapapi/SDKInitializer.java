// Stand-in for the Baidu map SDK initializer: there is no engine to load, so it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
