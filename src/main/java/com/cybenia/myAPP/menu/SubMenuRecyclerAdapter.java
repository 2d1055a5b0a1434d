/*
 * Works like the top-level menu adapter, but for sub-entries: each item_sub_menu row shows the
 * label and a Picasso image or the default drawable. A tap passes the entry's url, not its
 * position, to OnSubMenuItemClicked. Entries flagged as selected are drawn with underlined cyan
 * text.
 */
package com.cybenia.myAPP.menu;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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

public class SubMenuRecyclerAdapter extends RecyclerView.Adapter<SubMenuRecyclerAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so the adapter must be notified after the list
     * changes.
     */
    private ArrayList<VoceMenu> mDataset;
    private OnSubMenuItemClicked mListener;
    /**
     * The constructor does not set this field, so the owner must assign it before binding, because
     * the image calls pass it to Picasso.
     */
    public Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    public interface OnSubMenuItemClicked {
        void onSubMenuItemClicked(String url);
    }

    public SubMenuRecyclerAdapter(ArrayList<VoceMenu> myDataset, OnSubMenuItemClicked listner) {

        mDataset = myDataset;
        mListener = listner;
    }

    @Override
    public SubMenuRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sub_menu, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        VoceMenu value = mDataset.get(position);
        View v = holder.view;

        // The url is copied into the listener at bind time, so a tap sends the entry's url as it
        // was when the row was last bound.
        v.setOnClickListener(new VoceSubMenuClickListener(value.url));

        TextView tvValue = v.findViewById(R.id.node_value);
        tvValue.setText(value.label);
        ImageView image = v.findViewById(R.id.image);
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
        // Both branches set the text color, because a recycled row may still carry cyan from a
        // selected entry it showed before.
        if (value.selected) {
            // The underline span covers the whole label, from index 0 to its length, and the
            // SpannableString is then set back on the view.
            SpannableString content = new SpannableString(tvValue.getText());
            content.setSpan(new UnderlineSpan(), 0, tvValue.getText().length(), 0);
            tvValue.setText(content);
            tvValue.setTextColor(Color.CYAN);
        } else {
            tvValue.setTextColor(v.getResources().getColor(R.color.testo_voce_menu));
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    private class VoceSubMenuClickListener implements View.OnClickListener {
        String url;

        VoceSubMenuClickListener(String u) {
            this.url = u;
        }

        @Override
        public void onClick(View v) {
            mListener.onSubMenuItemClicked(this.url);
        }
    }
}
