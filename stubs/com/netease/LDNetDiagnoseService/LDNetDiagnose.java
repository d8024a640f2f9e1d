/*
 * Stand-in for LDNetDiagnoseService's network diagnosis (com.netease.LDNetDiagnoseService). One
 * diagnosis at a time, on its own thread: the network type, the DNS answer for the domain and the
 * time of a TCP connection to port 80 and 443; the text goes to the listener when done.
 */
package com.netease.LDNetDiagnoseService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LDNetDiagnose {

    public interface Listener {
        void onDiagnoseFinished(String log);
    }

    private static final LDNetDiagnose sInstance = new LDNetDiagnose();

    private Context context;
    private volatile boolean diagnosing;

    private LDNetDiagnose() {
    }

    public static LDNetDiagnose getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isDiagnosing() {
        return diagnosing;
    }

    public synchronized boolean startDiagnose(final String domain, final Listener listener) {
        if (diagnosing || context == null) {
            return false;
        }
        diagnosing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder log = new StringBuilder();
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                log.append("network: ").append(info == null ? "none" : info.getTypeName()).append('\n');
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(domain);
                    for (InetAddress address : addresses) {
                        log.append("dns ").append(domain).append(": ").append(address.getHostAddress()).append('\n');
                    }
                    for (int port : new int[]{80, 443}) {
                        long start = System.currentTimeMillis();
                        try (Socket socket = new Socket()) {
                            socket.connect(new InetSocketAddress(addresses[0], port), 5000);
                            log.append("tcp ").append(port).append(": ")
                                    .append(System.currentTimeMillis() - start).append(" ms\n");
                        } catch (Exception e) {
                            log.append("tcp ").append(port).append(": failed, ").append(e.getMessage()).append('\n');
                        }
                    }
                } catch (Exception e) {
                    log.append("dns ").append(domain).append(": failed, ").append(e.getMessage()).append('\n');
                }
                diagnosing = false;
                if (listener != null) {
                    listener.onDiagnoseFinished(log.toString());
                }
            }
        }, "LDNetDiagnose").start();
        return true;
    }
}
