/*
 * Collects the current GSM cell identity, signal strength and nearby Wi-Fi access points into a
 * LocationInfo. The constructor registers this object as a phone state listener, and the two
 * callbacks store the cell area, cell id and signal values that collect later reads. collect also
 * packs the latest Wi-Fi scan results into one string. It starts a fresh scan at most once per 30
 * seconds, and that timestamp is a static field shared by all instances. Call stop to unregister
 * the callbacks.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

public final class CellWifiScanner extends PhoneStateListener
{
	private TelephonyManager telephony;
	private WifiManager wifi;
	private int lac;
	private int cid;
	private String mcc;
	private String mnc;
	private int signalStrength;
	private boolean hasSignal = false;
	private static volatile long lastScanTime = 0;
	private final boolean wifiEnabled;
	private volatile boolean ready = false;

	public CellWifiScanner(Context context, boolean wifiEnabled)
	{
		// Resetting the shared timestamp means the first collect after construction starts a Wi-Fi
		// scan at once, if Wi-Fi is on.
		lastScanTime = 0;
		this.wifiEnabled = wifiEnabled;
		try
		{
			telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			telephony.listen(this, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
			String operator = telephony.getNetworkOperator();
			// The operator string is a 3-digit MCC followed by the MNC, so "25001" gives mcc "250"
			// and mnc "01". With 3 characters or fewer there is no MNC, so cell data is turned off
			// and the listener is unregistered.
			if (operator == null || operator.length() <= 3)
			{
				mnc = mcc = null;
				telephony.listen(this, PhoneStateListener.LISTEN_NONE);
			}
			else
			{
				mcc = operator.substring(0, 3);
				mnc = operator.substring(3);
			}
			if (this.wifiEnabled)
				wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// ready becomes true only if every step above succeeded; an exception leaves it false.
			ready = true;
		}
		catch (Exception ex)
		{
		}
	}

	public void stop()
	{
		telephony.listen(this, PhoneStateListener.LISTEN_NONE);
		telephony = null;
	}

	public LocationInfo collect()
	{
		LocationInfo info = null;
		// If construction failed, collect waits once for 300 ms and then returns null.
		if (!ready)
		{
			try
			{
				Thread.sleep(300);
			}
			catch (Exception e)
			{
			}
			if (!ready)
				return null;
		}
		try
		{
			if (mcc != null && mnc != null)
			{
				info = new LocationInfo();
				info.cellId = cid;
				info.lac = lac;
				info.mcc = mcc;
				info.mnc = mnc;
				// Converts ASU to dBm as 2*asu - 113, so asu 20 gives -73. Before any signal
				// callback this is -113, with signalReceived false.
				info.signalDbm = signalStrength * 2 - 113;
				info.signalReceived = hasSignal;
			}
			// Without Wi-Fi this returns the cell data, or null when the operator was unknown.
			if (wifi == null || !wifi.isWifiEnabled())
				return info;
			List<ScanResult> scans = wifi.getScanResults();
			if (info == null)
				info = new LocationInfo();
			if (scans != null && scans.size() > 0)
			{
				StringBuilder sb = new StringBuilder(200);
				int len = scans.size();
				for (int i = 0; i < len; i++)
				{
					ScanResult scan = scans.get(i);
					// BSSID "aa:bb:cc:dd:ee:ff" at level -60 becomes "AABBCCDDEEFF:-60", and
					// entries are joined by commas.
					for (char ch : scan.BSSID.toUpperCase().toCharArray())
						if (ch != ':')
							sb.append(ch);
					sb.append(':');
					sb.append(scan.level);
					if (i < len - 1)
						sb.append(',');
				}
				info.wifiData = sb.toString();
			}
			else
				info.wifiData = null;

				long now = System.currentTimeMillis();
				// If the clock moved backwards, the 30-second window restarts from now.
				if (lastScanTime > now)
					lastScanTime = now;
				else if (now - lastScanTime > 30000)
				{   /* at most one scan per 30 seconds */
					try
					{
						// The time is stored before startScan, so a scan that throws is not
						// retried until 30 seconds pass. New results only show up in a later
						// collect.
						lastScanTime = now;
						wifi.startScan();
					}
					catch (Throwable e)
					{
						try
						{
							Thread.sleep(300);
						}
						catch (Exception e2)
						{
						}
					}
				}
		}
		finally
		{
			// Returning from finally discards any exception and hands back whatever info was built
			// so far.
			return info;
		}
	}

	@Override
	public void onCellLocationChanged(CellLocation loc)
	{
		// Only GSM locations update lac and cid; other kinds keep the previous values, which start
		// at 0.
		if (loc != null && loc instanceof GsmCellLocation)
		{
			GsmCellLocation gsm = (GsmCellLocation) loc;
			lac = gsm.getLac();
			cid = gsm.getCid();
		}
	}

	@Override
	public void onSignalStrengthChanged(int asu)
	{
		hasSignal = true;
		signalStrength = asu;
	}
}
