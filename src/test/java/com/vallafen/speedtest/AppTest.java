/*
 * Runs the app under Robolectric against a local HTTP server process that is started once for the
 * whole class. The app's requests go to this server as a proxy, so any host name reaches it. Every
 * line the server prints is collected in requests, where tests look for the URLs that were
 * fetched. Each test builds a new MainActivity with a 300 ms test length. It drives the app by
 * clicks, menu items and lifecycle calls, and uses idleUntil to run the main looper while the
 * AsyncTasks work.
 */
package com.vallafen.speedtest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import com.vallafen.speedtest.database.TestHistoryDatabase;
import com.vallafen.speedtest.fragment.SpeedCheckerFrag;
import com.vallafen.speedtest.object.TestObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.vallafen.speedtest.fragment.SpeedCheckerFrag.getRateWithUnit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static final StringBuffer requests = new StringBuffer();
    private static Process server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server's first output line, "listening on " followed by the port, is read below;
        // reading it blocks until the server is up.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SpeedTestServer.java", "0").start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // These proxy properties send the app's HttpURLConnection requests to the local server,
        // whatever host they name.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", out.readLine().replace("listening on ", ""));
        // Reads the server's output on its own thread, so later request lines keep arriving;
        // StringBuffer is synchronized for this appending.
        new Thread(() -> out.lines().forEach(line -> requests.append(line).append("\n"))).start();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms and runs pending main-looper tasks each time, so AsyncTask callbacks
        // get delivered. The test fails once 30 s pass without the condition becoming true.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class);
        // The length is stored before setup, so it is already in place when the activity first
        // starts.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("speedtestlen", "300").commit();
        activity = controller.setup().get();
    }

    private SpeedCheckerFrag frag() {
        return (SpeedCheckerFrag) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private String readings() {
        return frag().tvPingSpeedTest.getText() + ", " + frag().tvDownloadSpeedTest.getText() + ", " + frag().tvUploadSpeedTest.getText();
    }

    private void runTest() throws InterruptedException {
        frag().btnStartTest.performClick();
        assertTrue(frag().btnTesting.isShown());
        idleUntil(() -> frag().btnStartTest.isShown());
    }

    @Test
    public void startsOnTheSpeedTestWithStartShown() {
        assertTrue(frag().btnStartTest.isShown());
    }

    @Test
    public void startMeasuresStoresTheTestAndKeepsReadingsAcrossRecreation() throws Exception {
        runTest();
        String shown = readings();
        // The ping must not start with "0.0 ", and download and upload must begin with a nonzero
        // digit followed by a unit.
        assertTrue(shown, shown.matches("(?!0\\.0 )\\S+ ms, [1-9]\\S* \\w+, [1-9]\\S* \\w+"));
        List<TestObject> tests = new TestHistoryDatabase(activity).getAllTests();
        assertEquals(1, tests.size());
        TestObject test = tests.get(0);
        assertEquals(shown, test.getPing() + ", " + test.getDownload() + ", " + test.getUpload());
        assertTrue(requests.toString().contains("GET http://www.speedtest-host.example/3gtests/files_db/8MB.bin"));

        // After recreation the readings must return, and there must be exactly one fragment.
        activity = controller.recreate().get();
        assertEquals(shown, readings());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void withoutNetworkStartShowsTheDialogAndRunsNothing() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        frag().btnStartTest.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(", , ", readings());
    }

    @Test
    public void pausingMidTestCancelsItAndBringsStartBack() throws Exception {
        SpeedCheckerFrag.testDuration = 20000;
        frag().btnStartTest.performClick();
        // Waiting until the readings no longer start with 0.0 ensures that measuring has begun
        // before the pause.
        idleUntil(() -> !readings().startsWith("0.0"));
        controller.pause();
        idleUntil(() -> frag().btnStartTest.isShown());
        assertTrue(new TestHistoryDatabase(activity).getAllTests().isEmpty());
    }

    @Test
    public void rateUnitsStepBy1024() {
        // Each unit step divides by 1024: 1572864 is 1.5 × 1024², so Mbps, and 2147483648 is 2 ×
        // 1024³, so Gbps.
        assertEquals(String.format("%.2f|%.2f Kbps|%.2f Mbps|%.2f Gbps", 1023.0, 1.0, 1.5, 2.0), getRateWithUnit(1023.0)
                + "|" + getRateWithUnit(1024.0) + "|" + getRateWithUnit(1572864.0) + "|" + getRateWithUnit(2147483648.0));
    }

    private String history() {
        // Idles first so the RecyclerView binds its rows before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return StartApp.texts(activity.findViewById(R.id.frag_history_rcv));
    }

    @Test
    public void historyListsStoredTestsInOrderAndClearHistoryEmptiesIt() {
        TestHistoryDatabase db = new TestHistoryDatabase(activity);
        db.addTest(new TestObject("WIFI", "2026-12-01", "1 Mbps", "2 Mbps", "3 ms"));
        db.addTest(new TestObject("MOBILE", "2026-12-02", "4 Mbps", "5 Mbps", "6 ms"));
        shadowOf(activity).clickMenuItem(R.id.menu_history);
        assertEquals("WIFI|2026-12-01|1 Mbps|2 Mbps|3 ms|MOBILE|2026-12-02|4 Mbps|5 Mbps|6 ms|", history());
        shadowOf(activity).clickMenuItem(R.id.menu_clear_history);
        assertEquals("", history());
        // Back pops the single history entry and shows the speed test again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frag().btnStartTest.isShown());
    }

    @Test
    public void settingsStoreTheLengthAndUrlThatTheNextTestUses() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditTextPreference) settings.findPreference("speedtestlen")).setText("400");
        ((EditTextPreference) settings.findPreference("downloadhost")).setText("http://files.example/big.bin");
        // Pausing and resuming makes the fragment pick up the new length, as the testDuration
        // assertion confirms.
        controller.pause().resume();
        assertEquals(400, SpeedCheckerFrag.testDuration);
        runTest();
        assertTrue(requests.toString().contains("GET http://files.example/big.bin"));
    }
}
