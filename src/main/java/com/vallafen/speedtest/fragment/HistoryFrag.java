/*
 * Shows the saved speed-test history in a vertical RecyclerView. When the view is created, it
 * builds the database helper, finds the list view and loads every stored test into a
 * HistoryAdapter in one pass.
 */
package com.vallafen.speedtest.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallafen.speedtest.R;
import com.vallafen.speedtest.adapter.HistoryAdapter;
import com.vallafen.speedtest.database.TestHistoryDatabase;

public class HistoryFrag extends Fragment {

    protected RecyclerView rcvHistory;
    private TestHistoryDatabase testHistoryDB = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_histoty, container, false);

        testHistoryDB = new TestHistoryDatabase(getActivity());
        rcvHistory = rootView.findViewById(R.id.frag_history_rcv);

        // This must run after testHistoryDB and rcvHistory are assigned, because showHistoryList
        // uses both of them.
        showHistoryList();

        return rootView;
    }

    protected void showHistoryList() {
        LinearLayoutManager vertiLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter gets the list as it is at this moment, so tests saved later only appear when
        // showHistoryList runs again.
        HistoryAdapter historyAdapter = new HistoryAdapter(testHistoryDB.getAllTests(), getActivity());

        vertiLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // This tells the RecyclerView that adapter changes do not alter its own size, so it can
        // skip re-measuring itself.
        rcvHistory.setHasFixedSize(true);
        rcvHistory.setLayoutManager(vertiLayoutManager);
        rcvHistory.setAdapter(historyAdapter);

    }
}
