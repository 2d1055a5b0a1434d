/*
 * Fills a RecyclerView with top-level menu entries from a list of VoceMenu. Each item_menu row
 * shows the entry's label and an image loaded by Picasso, or a fixed drawable when the entry has
 * no image address. A tap reports the row's position to the OnMenuItemClicked listener.
 */
package com.cybenia.myAPP.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.myAPP.R;
import com.cybenia.myAPP.model.VoceMenu;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuRecyclerAdapter extends RecyclerView.Adapter<MenuRecyclerAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so changes to it show only after the adapter is
     * notified.
     */
    private ArrayList<VoceMenu> mDataset;
    private OnMenuItemClicked mListener;
    /**
     * The constructor does not set this field, so the owner must assign it before rows are bound,
     * because both image branches pass it to Picasso.
     */
    public Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    public interface OnMenuItemClicked {
        void onMenuItemClicked(int position);
    }

    public MenuRecyclerAdapter(ArrayList<VoceMenu> myDataset, OnMenuItemClicked listner) {

        mDataset = myDataset;
        mListener = listner;
    }

    @Override
    public MenuRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final  VoceMenu value = mDataset.get(position);
        final  View v = holder.view;

        // Each bind creates a fresh listener that holds the position this row is bound to now, so
        // a recycled view reports its new item.
        v.setOnClickListener(new VoceMenuClickListener(position));

        TextView tvValue = v.findViewById(R.id.node_value);
        tvValue.setText(value.label);
        ImageView image = v.findViewById(R.id.image);
        // A null or empty imgUrl takes the default-drawable branch below.
        if (value.imgUrl != null && value.imgUrl.length() > 0) {
            Picasso.with(context)
                    .load(value.imgUrl)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Log.e("NODEHOLDER", "IMMAGINE NON TROVATA");
                        }
                    });
        } else {
            // a recycled row must not keep, or still get, the picture of the item it showed before
            Picasso.with(context).cancelRequest(image);
            image.setImageResource(R.drawable.voce_menu);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    private class VoceMenuClickListener implements View.OnClickListener {
        int position;

        VoceMenuClickListener(int p) {
            position = p;
        }

        @Override
        public void onClick(View v) {
            mListener.onMenuItemClicked(position);
        }
    }
}
