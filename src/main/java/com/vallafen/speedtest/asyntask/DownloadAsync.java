/*
 * Measures download speed off the UI thread by reading the given URL in 8 KB chunks. moved counts
 * each chunk and publishes a live rate every 200 ms, and the read loop stops at end of stream, on
 * cancel, or once SpeedCheckerFrag.testDuration ms have passed since the first call. onPostExecute
 * shows the final rate and copies the ping and download texts into the fragment's mobInfo.
 */
package com.vallafen.speedtest.asyntask;

import android.os.AsyncTask;
import android.widget.TextView;

import com.vallafen.speedtest.fragment.SpeedCheckerFrag;
import com.vallafen.speedtest.helper.GradeProgressView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

// Reads the body at the URL until it ends or the test length passes; rates in bits per second.
public class DownloadAsync extends AsyncTask<String, Double, Double> {

    SpeedCheckerFrag speedCheckerFrag;
    TextView tvLargeValues, tvReading;
    GradeProgressView gradeProgressView;
    private long bytes, start, published;

    public DownloadAsync(SpeedCheckerFrag speedCheckerFrag, TextView tvLargeValues, TextView tvReading, GradeProgressView gradeProgressView) {
        this.speedCheckerFrag = speedCheckerFrag;
        this.tvLargeValues = tvLargeValues;
        this.tvReading = tvReading;
        this.gradeProgressView = gradeProgressView;
    }

    /**
     * Converts bytes per millisecond into bits per second: 1,000,000 bytes over 2000 ms gives
     * 1,000,000 × 8000 / 2000 = 4,000,000. The max with 1 avoids dividing by zero when no time has
     * passed.
     */
    double rate() {
        return bytes * 8000.0 / Math.max(1, System.currentTimeMillis() - start);
    }

    // Counts the bytes moved and publishes the rate every 200 ms; false once the test is over.
    boolean moved(long count) {
        long now = System.currentTimeMillis();
        if (start == 0) start = published = now;
        bytes += count;
        if (now - published >= 200) {
            publishProgress(rate());
            published = now;
        }
        return !isCancelled() && now - start < SpeedCheckerFrag.testDuration;
    }

    @Override
    protected Double doInBackground(String... urls) {
        // Starts the clock before connecting, so connect time counts toward both the test length
        // and the rate.
        moved(0);
        try {
            HttpURLConnection connection = PingAsync.connect(urls[0]);
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1 && moved(read)) ;
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rate();
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        tvLargeValues.setText(SpeedCheckerFrag.getRateWithUnit(values[0]));
        // Dividing by 1048576 gives 1024-based megabits, so 52,428,800 bit/s fills 50 of the
        // gauge's 100.
        gradeProgressView.setProgressWidthAnimation((int) Math.min(100, values[0] / 1048576)); // 100 Mbps
    }

    @Override
    protected void onPostExecute(Double rate) {
        tvReading.setText(SpeedCheckerFrag.getRateWithUnit(rate));
        speedCheckerFrag.mobInfo.ping = speedCheckerFrag.tvPingSpeedTest.getText().toString();
        speedCheckerFrag.mobInfo.download = tvReading.getText().toString();
    }
}
