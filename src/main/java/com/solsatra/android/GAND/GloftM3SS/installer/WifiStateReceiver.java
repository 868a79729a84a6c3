/*
 * Moves the installer to state 6 when a network-state broadcast arrives while Wi-Fi is enabled,
 * unless installer.ignoreWifiChange asks to skip a broadcast.
 */
package com.solsatra.android.GAND.GloftM3SS.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

final class WifiStateReceiver extends BroadcastReceiver
{
	private GameInstaller installer;
	
	WifiStateReceiver(GameInstaller g)
	{
		installer = g;
	}
	
	@Override
	public final void onReceive(Context c, Intent intent)
	{
		String action = intent.getAction();
		// The flag is cleared on the first broadcast it suppresses, so it skips exactly one event
		// of any action.
		if (installer.ignoreWifiChange)
		{
			installer.ignoreWifiChange = false;
		}
		else
		{
			WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) && wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED && installer.installerState != 6)
				installer.setState(6);
		}
	}
}
