/*
 * Runs a network speed test from a fragment. The start button shows the gauge and calls
 * executeTest, which checks connectivity and then starts the ping, download and upload tasks one
 * after another. Download and upload share the large value text and the gauge, and each task
 * writes its result to its own TextView. Preferences supply the download host, the gauge maximum
 * and the test length; they are read in onCreateView and read again in onResume. resetAsync
 * cancels the stored tasks on resume, pause, stop and destroy, and mobInfo is carried across
 * recreation in the saved instance state.
 */
package com.vallafen.speedtest.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.NativeExpressAdView;
import com.vallafen.speedtest.R;
import com.vallafen.speedtest.asyntask.DownloadAsync;
import com.vallafen.speedtest.asyntask.PingAsync;
import com.vallafen.speedtest.asyntask.UploadAsync;
import com.vallafen.speedtest.helper.GradeProgressView;
import com.vallafen.speedtest.helper.LoadingView;
import com.vallafen.speedtest.object.TestInfo;

import ru.bullyboo.text_animation.TextCounter;

public class SpeedCheckerFrag extends Fragment {

    public static final int socketTimeOut = 5000; // ms;
    /**
     * This is static and is overwritten from preferences on every onCreateView and onResume, so
     * all instances share the latest value.
     */
    public static int testDuration = 15000; //ms
    public static final String MOB_INFO = "mobInfo";
    public NativeExpressAdView adView;


    public GradeProgressView gradeProgressView;
    public Button btnStartTest,btnTesting;
    public TextCounter.Builder builder;
    public LoadingView loadingView;

    public TextView tvPingSpeedTest;
    public TextView tvDownloadSpeedTest;
    public TextView tvUploadSpeedTest;
    public TextView tvLargeValuesTest;
    public CoordinatorLayout layoutAds;
    public View rootView,lineView;
    public TestInfo mobInfo;
    public Context mAppContext;
    public LinearLayout layoutLimit;
    /**
     * This holds a zero-based index taken from the one-based preference value.
     */
    private static int speedMeterMaxIdx;

    private String serverUri = "http://www.speedtest-host.example/3gtests";
    /**
     * Both URIs are built from serverUri when the field is initialised, so a later change to
     * serverUri would not reach them.
     */
    private String upLoadServerUri = serverUri + "/en/upload.php";
    private String downloadServerUri = serverUri + "/files_db/8MB.bin";

    private UploadAsync uploadAsync = null;
    private DownloadAsync downloadAsync = null;
    private PingAsync pingAsync = null;

    public String TAG = "SpeedCheckerFrag";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        speedMeterMaxIdx = getSpeedMeterMaxIdx();
        testDuration = getSpeedTestLen();
        rootView = inflater.inflate(R.layout.frag_speedtest, container, false);
        gradeProgressView = rootView.findViewById(R.id.frag_speedtest_speedometor);
        btnStartTest = rootView.findViewById(R.id.frag_speedtest_btn_start);
        btnTesting = rootView.findViewById(R.id.frag_speedtest_btn_testing);
        tvLargeValuesTest = rootView.findViewById(R.id.frag_speedtest_tv_large_values);
        tvPingSpeedTest = rootView.findViewById(R.id.frag_speedtest_tv_ping);
        tvDownloadSpeedTest = rootView.findViewById(R.id.frag_speedtest_tv_download);
        tvUploadSpeedTest = rootView.findViewById(R.id.frag_speedtest_tv_upload);
        adView = rootView.findViewById(R.id.frag_speedtest_adView);
        layoutAds = rootView.findViewById(R.id.frag_speedtest_ads);
        loadingView = rootView.findViewById(R.id.frag_speedtest_loading_view);
        lineView = rootView.findViewById(R.id.frag_speedtest_lineView);
        layoutLimit = rootView.findViewById(R.id.frag_speedtest_speedometor_limit);


        btnStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutLimit.setVisibility(View.VISIBLE);
                tvLargeValuesTest.setVisibility(View.VISIBLE);
                gradeProgressView.setVisibility(View.VISIBLE);
                layoutAds.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
                // This places lineView below the gauge limit row, which the line above made
                // visible.
                params.addRule(RelativeLayout.BELOW, R.id.frag_speedtest_speedometor_limit);
                executeTest();
            }
        });


        // A restored TestInfo takes priority. The else-if keeps an existing mobInfo when the same
        // fragment instance recreates its view.
        if (savedInstanceState != null) {
            mobInfo = savedInstanceState.getParcelable(MOB_INFO);
            mobInfo.showInfo(this);
        } else if (mobInfo == null) {
            mobInfo = new TestInfo(serverUri);

        }

        // isNetworkAvailable reads mAppContext, so it has to be set here before the start button
        // can be clicked.
        mAppContext = getActivity();
        mobInfo.showInfo(this);

        return rootView;
    }

    /**
     * This returns true only when there is an active network and that network is connected or
     * connecting.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    protected void executeTest() {

        // This sets up a counter that animates the large value text from 0 to 100 over 1000 ms. It
        // starts only if both connectivity checks pass.
        builder = TextCounter.newBuilder();
        builder.setTextView(tvLargeValuesTest);
        builder.setType(6);
        builder.setDuration(1000L);
        builder.from(0).to(100);



        if (!isNetworkConnected(getContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.dialog_message))
                    .setTitle(getResources().getString(R.string.dialog_title))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.dialog_button), null);
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            if (isNetworkAvailable()) {
                gradeProgressView.setProgressWidthAnimation(100);
                builder.build().start();
                tvPingSpeedTest.setText("0.0 ms");
                tvDownloadSpeedTest.setText("0.0 Mbps");
                tvUploadSpeedTest.setText("0.0 Mbps");
                btnStartTest.setVisibility(View.GONE);
                btnTesting.setVisibility(View.VISIBLE);
                try {
                    // execute returns the task itself, hence the casts. The references are stored
                    // so that resetAsync can cancel the tasks later.
                    pingAsync = (PingAsync) new PingAsync(tvPingSpeedTest, "www.google.ca").execute();
                    // The download URL comes from the "downloadhost" preference and falls back to
                    // the default 8MB file URI.
                    downloadAsync = (DownloadAsync) new DownloadAsync(this, tvLargeValuesTest, tvDownloadSpeedTest, gradeProgressView).execute(getDownloadUrl());
                    uploadAsync = (UploadAsync) new UploadAsync(this, getActivity(), tvLargeValuesTest, tvUploadSpeedTest, gradeProgressView).execute("http://kolkata.v-speed.eu/vtester/speedtest.php");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.dialog_message), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // mobInfo must be parcelable, because onCreateView reads it back with getParcelable under
        // the same key.
        savedInstanceState.putParcelable(MOB_INFO, mobInfo);
        super.onSaveInstanceState(savedInstanceState);
    }


    private String getDownloadUrl() {
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return SP.getString("downloadhost", downloadServerUri);
    }

    private int getSpeedMeterMaxIdx() {
        String speedMeterMaxIdxStr = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("speedmeterMax", "2");
        // The preference is stored as a one-based string. With the default "2" the index is 1, and
        // a non-numeric value throws NumberFormatException.
        return Integer.parseInt(speedMeterMaxIdxStr) - 1;
    }

    private int getSpeedTestLen() {
        // The test length is in milliseconds and defaults to "15000". Like the gauge setting, a
        // non-numeric value throws NumberFormatException.
        String speedLenStr = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("speedtestlen", "15000");
        return Integer.parseInt(speedLenStr);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Unlike isNetworkConnected, this only checks that there is an active network and ignores
        // whether it is connected.
        return (info != null);
    }

    @Override
    public void onResume() {
        super.onResume();
        int tmpInt = getSpeedMeterMaxIdx();
        if (speedMeterMaxIdx != tmpInt) {
            speedMeterMaxIdx = tmpInt;
        }
        testDuration = getSpeedTestLen();
        // Tasks still held from an earlier test are cancelled when the fragment comes back to the
        // foreground.
        resetAsync();
    }

    @Override
    public void onPause() {
        super.onPause();
        resetAsync();
        Log.e(TAG, "onPause: " );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetAsync();
        Log.e(TAG, "onDestroy: " );
    }

    @Override
    public void onStop() {
        super.onStop();
        resetAsync();
        Log.e(TAG, "onStop: " );
    }

    //m-1048576, k-1024
    enum speedUnit {
        bps, Kbps, Mbps, Gbps
    }

    /**
     * This scales by powers of 1024 and formats with two decimals in the default locale. For
     * example, 1536 gives "1.50 Kbps", 5242880 / 1048576 gives "5.00 Mbps", and 512 gives "512.00"
     * with no unit suffix. A null value throws NullPointerException when it is unboxed for the
     * first comparison.
     */
    public static String getRateWithUnit(Double value) {


        speedUnit unit = speedUnit.bps;
        String str_unit = "";


        // Each branch's lower bound repeats the one before it, so exactly one branch applies to
        // any non-NaN value.
        if (value < (1024)) {
            unit = speedUnit.bps;
        } else if (value >= 1024 && value < 1048576) {
            unit = speedUnit.Kbps;
            value = value / 1024;
            str_unit = " Kbps";
        } else if (value >= 1048576 && value < 1073741824) {
            unit = speedUnit.Mbps;
            value = value / 1048576;
            str_unit = " Mbps";
        } else if (value >= 1073741824) {
            unit = speedUnit.Gbps;
            value = value / 1073741824;
            str_unit = " Gbps";
        }

        return String.format("%.2f%s", value, str_unit);
    }

    /**
     * Each field is null until executeTest first runs, hence the null checks. cancel(true) also
     * asks for a running task's thread to be interrupted.
     */
    protected void resetAsync() {
        if (uploadAsync != null && !uploadAsync.isCancelled()) {
            uploadAsync.cancel(true);
        }

        if (downloadAsync != null && !downloadAsync.isCancelled()) {
            downloadAsync.cancel(true);
        }

        if (pingAsync != null && !pingAsync.isCancelled()) {
            pingAsync.cancel(true);
        }
    }

}
