/*
 * Reads the current network state into string fields on each refresh: connection type, SIM and
 * network operator codes for slot 0, the first IPv4 address, and the Wi-Fi address; each part
 * falls back to an empty or none value when it can't be read.
 */
package com.zenratra.analytics.modle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.zenratra.analytics.utils.SimInfoReader;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * The network's fields of an event: connection type, the first SIM's operator and codes
 * (MCC+MNC of the SIM and of the network) and the device's addresses.
 */
public class NetInfo {
    private final Context context;

    public String netType;
    public String operator;
    public String pcode;
    public String mcode;
    public String cellIp;
    public String deviceIp;
    public String wifiIp;

    public NetInfo(Context context) {
        this.context = context;
    }

    public void refresh() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        String typeName = info != null && info.isConnected() ? info.getTypeName() : "none";
        // The type name is lower-cased with a fixed locale, so WIFI becomes wifi and no connection
        // gives none.
        netType = typeName == null ? "" : typeName.toLowerCase(Locale.ENGLISH);

        operator = SimInfoReader.getSimOperatorName(context, 0);
        pcode = SimInfoReader.getSimOperator(context, 0);
        mcode = SimInfoReader.getNetworkOperator(context, 0);

        deviceIp = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // The isEmpty check keeps the first non-loopback IPv4 address found; later
                    // ones are skipped.
                    if (deviceIp.isEmpty() && !address.isLoopbackAddress() && address instanceof Inet4Address) {
                        deviceIp = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        // cellIp repeats deviceIp only on a mobile connection.
        cellIp = "mobile".equals(netType) ? deviceIp : "";

        wifiIp = "";
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wifi.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                wifiIp = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
            }
        } catch (Exception e) {
            // no Wi-Fi
        }
    }
}
