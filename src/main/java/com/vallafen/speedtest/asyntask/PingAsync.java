/*
 * Times three HEAD requests to the host's root and shows their mean in milliseconds. connect is
 * also used by DownloadAsync, so both apply the fragment's socket timeout to connecting and
 * reading.
 */
package com.vallafen.speedtest.asyntask;

import android.os.AsyncTask;
import android.widget.TextView;

import com.vallafen.speedtest.fragment.SpeedCheckerFrag;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PingAsync extends AsyncTask<Void, Void, Double> {

    private TextView tvPing;
    private String host;

    public PingAsync(TextView tvPing, String host) {
        this.tvPing = tvPing;
        this.host = host;
    }

    static HttpURLConnection connect(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(SpeedCheckerFrag.socketTimeOut);
        connection.setReadTimeout(SpeedCheckerFrag.socketTimeOut);
        return connection;
    }

    @Override
    protected Double doInBackground(Void... voids) {
        long total = 0;
        try {
            for (int i = 0; i < 3; i++) {
                long start = System.nanoTime();
                HttpURLConnection connection = connect("http://" + host + "/");
                connection.setRequestMethod("HEAD");
                connection.getResponseCode();
                total += System.nanoTime() - start;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any failure returns null, and onPostExecute then leaves the ping text unchanged.
            return null;
        }
        // Dividing the total nanoseconds by 3e6 gives the mean of the three requests in ms:
        // 30,000,000 ns in total gives 10.0 ms.
        return total / 3e6;
    }

    @Override
    protected void onPostExecute(Double ms) {
        if (ms != null) tvPing.setText(String.format("%.1f ms", ms));
    }
}
