/*
 * RecyclerView adapter that shows each Sprinkler of an observable string-keyed map as one
 * MainDeviceViewHolder row, passing one shared listener into every row's binding.
 */
package com.eltera.sprinkler.mainscreen;

import android.databinding.ObservableArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.wetti.databinding.ItemSprinklerBinding;

public class SprinklerViewAdapter extends RecyclerView.Adapter<MainDeviceViewHolder> {

    /**
     * The caller's map is held directly; rows are addressed by index through valueAt, so position
     * order follows the map's internal ordering.
     */
    private final ObservableArrayMap<String, Sprinkler> sprinklerArrayMap;
    private final DeviceListInteractionListener mListener;

    public SprinklerViewAdapter(ObservableArrayMap<String, Sprinkler> items, DeviceListInteractionListener listener) {
        sprinklerArrayMap = items;
        mListener = listener;
    }

    @Override
    public MainDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemSprinklerBinding itemBinding = ItemSprinklerBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false);
        return new MainDeviceViewHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(final MainDeviceViewHolder holder, int position) {
        Sprinkler item = sprinklerArrayMap.valueAt(position);
        holder.bind(item, mListener);
    }

    @Override
    public int getItemCount() {
        return sprinklerArrayMap.size();
    }

    /**
     * Supplied by the adapter's creator and handed to each row binding as its listener variable.
     */
    public interface DeviceListInteractionListener {
        void onSelectDevice(View view, Sprinkler sprinkler);
    }
}
