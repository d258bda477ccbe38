/*
 * Hosts the speed test screen and, from the options menu, opens settings or swaps in the history
 * list. SpeedCheckerFrag is added only on first creation, because after a recreation the fragment
 * manager restores it and adding it again would stack a second copy. Clear history deletes every
 * stored test and then runs the history branch, so the emptied list is shown.
 */
package com.vallafen.speedtest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.vallafen.speedtest.database.TestHistoryDatabase;
import com.vallafen.speedtest.fragment.HistoryFrag;
import com.vallafen.speedtest.fragment.SpeedCheckerFrag;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new SpeedCheckerFrag())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.menu_clear_history:
                new TestHistoryDatabase(this).deleteAll();
                // falls through: shows the emptied history
            case R.id.menu_history:
                // one history at most on the back stack
                getSupportFragmentManager().popBackStack();
                // Replace rather than add, so the speed test view is removed while history shows;
                // Back undoes this through the back stack entry.
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new HistoryFrag())
                        .addToBackStack(null)
                        .commit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
