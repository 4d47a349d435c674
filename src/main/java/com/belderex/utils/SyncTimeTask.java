package com.belderex.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks a time server (SNTP, RFC 4330) for the time and stores how many seconds the device clock is
 * behind it (Utils.setNtpTimeDiff), which Utils.getUtcTimestamp adds. Without an answer the stored
 * difference stays.
 */
public class SyncTimeTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "SyncTimeTask";
    private static final String TIME_SERVER = "pool.ntp.org";
    // seconds from 1900 (NTP) to 1970 (Unix)
    private static final long NTP_EPOCH_OFFSET = 2208988800L;

    @Override
    protected Void doInBackground(Void... params) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(5000);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // version 3, client mode
            InetAddress address = InetAddress.getByName(TIME_SERVER);
            long sent = System.currentTimeMillis();
            socket.send(new DatagramPacket(buffer, buffer.length, address, 123));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long received = System.currentTimeMillis();
            // transmit timestamp: seconds since 1900 in bytes 40 to 43
            long seconds = 0;
            for (int i = 40; i < 44; i++) {
                seconds = (seconds << 8) | (buffer[i] & 0xFF);
            }
            long serverTime = seconds - NTP_EPOCH_OFFSET;
            long localTime = (sent + received) / 2000;
            Utils.setNtpTimeDiff(serverTime - localTime);
        } catch (Exception e) {
            Log.d(TAG, "time sync failed: " + e);
        }
        return null;
    }
}
