/*
 * Shows stored tests in a RecyclerView, one item_history row per test, in the order of the given
 * list. Rows use a plain anonymous ViewHolder that keeps no view references, so binding reaches
 * each row's TextViews by child index.
 */
package com.vallafen.speedtest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallafen.speedtest.R;
import com.vallafen.speedtest.object.TestObject;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TestObject> testList;
    private Context context;

    public HistoryAdapter(List<TestObject> testList, Context context) {
        this.testList = testList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TestObject test = testList.get(position);
        // Child i of the row gets values[i], so the row layout must start with five TextViews in
        // the order type, date, download, upload, ping. A child of another type in those places
        // throws ClassCastException.
        String[] values = {test.getType(), test.getDate(), test.getDownload(), test.getUpload(), test.getPing()};
        for (int i = 0; i < values.length; i++) {
            ((TextView) ((ViewGroup) holder.itemView).getChildAt(i)).setText(values[i]);
        }
    }

    @Override
    public int getItemCount() {
        return testList.size();
    }
}
