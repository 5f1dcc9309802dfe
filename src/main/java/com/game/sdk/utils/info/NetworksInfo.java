/*
 * Answers network questions through static methods: whether a network is connected, its type name,
 * the Wi-Fi MAC and the first non-loopback IPv4 address. All of them except getIPAddress read the
 * static mContext, which stays null until initNetworksInfo is called on the instance from
 * getInstance, so that call must come first.
 */
package com.game.sdk.utils.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworksInfo {

    private static Context mContext;
    private static NetworksInfo instance = null;
    /** 用于实现线程锁 */
    private static byte[] lock = new byte[0];
    /** The MAC address that the system answers where it hides the real one. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    /**
     * Double-checked locking on lock: the first call creates the single instance, and later calls
     * return it without taking the lock.
     */
    public static NetworksInfo getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NetworksInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化得到网络信息
     *
     * @param context 上下文
     */
    public void initNetworksInfo(Context context) {
        mContext = context;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null answer, whether from a missing service or from no active network, is read by the
        // callers as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 是否有已连接的网络
     */
    public static boolean hasNetwork() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 获取网络类型，例如 WIFI、MOBILE
     */
    public static String getNetWorkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // Gives type names such as "WIFI" or "MOBILE", and "" when there is no active network.
        return info == null ? "" : info.getTypeName();
    }

    /**
     * 获取WiFi MAC地址
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress() {
        WifiManager manager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // A missing MAC and the hidden value both come back as "", so callers have only one value
        // to check for "unknown".
        return mac == null || HIDDEN_MAC.equals(mac) ? "" : mac;
    }

    /**
     * 获取第一个非回环的IPv4地址
     */
    public static String getIPAddress() {
        try {
            // Interfaces are walked in the order the system lists them; IPv6 and loopback
            // addresses are skipped, and the first IPv4 address found is the answer.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A SocketException from the listing, or any other exception, also yields "".
            return "";
        }
        // Reached when no interface has such an address, for example when only loopback is up.
        return "";
    }
}
