/*
 * Application entry that inherits all setup from GameSDKApplication, adding none.
 */
package com.lordarel.sdk.demo;

import com.lordarel.gamessdk.GameSDKApplication;

public class MainApplication extends GameSDKApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
