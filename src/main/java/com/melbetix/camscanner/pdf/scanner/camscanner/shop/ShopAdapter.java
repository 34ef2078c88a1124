/*
 * Binds ShopActivity's path list to picker cards. Each entry becomes an image loaded through Glide
 * with a delete icon, while the final entry is drawn as an add button without one. The adapter
 * keeps the caller's list itself, so removeItem shrinks the same list the activity reads. Taps and
 * deletes are forwarded to the RVClickListener2 with the card's position at tap time.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melbetix.camscanner.R;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.RVClickListener2;
import com.bumptech.glide.Glide;
import com.scanlibrary.utils.Ui;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {
    private ArrayList<String> data;
    RVClickListener2 listener;
    Context mContext;

    public ShopAdapter(Context mContext, ArrayList<String> data, RVClickListener2 listener) {
        // No copy is made: data is the caller's list, so a change on either side shows up in both.
        this.data = data;
        this.listener = listener;
        this.mContext = mContext;
    }

    public ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return new ViewHolder(LayoutInflater.from(group.getContext()).inflate(R.layout.item_shop_card, group, false));
    }

    /**
     * Click handlers read the card's position when the click happens, so it still holds after
     * earlier cards are removed.
     */
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // the last item is the "add" button, without a delete icon
        if (position == this.data.size() - 1) {
            // Both branches set the delete visibility and the scale type, because a recycled
            // holder may still carry the state of the other kind of card.
            holder.delete.setVisibility(View.GONE);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(holder.itemView.getContext()).load(R.drawable.btn_add).into(holder.image);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(holder.itemView.getContext()).load(data.get(position)).into(holder.image);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShopAdapter.this.listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShopAdapter.this.listener.onItemDelete(holder.getAdapterPosition());
            }
        });
    }

    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Removes the entry and animates only that card away. An index out of range throws inside the
     * try and is ignored, leaving the list unchanged.
     */
    public void removeItem(int position) {
        try {
            this.data.remove(position);
            this.notifyItemRemoved(position);
        } catch (Exception e) {
        }

    }

    /**
     * The holder is an inner class so it can use the adapter's mContext for Ui sizing; each holder
     * sizes its card, delete icon and padding once when it is created, not on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView delete;
        private RelativeLayout relative_card;

        public ViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.image);
            this.delete = view.findViewById(R.id.delete);
            this.relative_card = view.findViewById(R.id.relative_card);
            Ui.setHeightWidth(mContext, this.relative_card, 676, 816);
            Ui.setHeightWidth(mContext, this.delete, 90, 90);
            Ui.setPadding(mContext, this.relative_card, 30, 30, 30, 35);
        }
    }
}
