/*
 * Shows image paths as a grid of cards, each loaded by Glide from its path string. Taps go to an
 * RVClickListener with the holder's position at click time. The path list is the caller's own
 * list, so removeItem changes it too. This adapter has no delete control of its own.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.mycreation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melbetix.camscanner.R;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.RVClickListener;
import com.bumptech.glide.Glide;
import com.scanlibrary.utils.Ui;

import java.util.ArrayList;

public class CreationPhotoAdapter extends RecyclerView.Adapter<CreationPhotoAdapter.CategoryHolder> {

    Context mContext;
    ArrayList<String> photoList = new ArrayList<>();
    public RVClickListener myCreation;

    public CreationPhotoAdapter(Context context, ArrayList<String> paths, RVClickListener myCreation) {
        mContext = context;
        photoList = paths;
        this.myCreation = myCreation;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_creation_photo, parent, false);
        CategoryHolder categoryHolder = new CategoryHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCreation.onItemClick(categoryHolder.getPosition());
            }
        });
        return categoryHolder;
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, final int position) {
        // Glide loads the path into the holder's icon, replacing any image left from an earlier
        // binding of a reused holder.
        Glide.with(mContext).load(photoList.get(position)).into(holder.iv_icon);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Callers remove by position after their own delete; the list and the shown rows stay in step
     * only if this is called for each removal.
     */
    public void removeItem(int position){
        photoList.remove(position);
        notifyItemRemoved(position);
    }
    public class CategoryHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        RelativeLayout relative_card;
        public CategoryHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            relative_card = (RelativeLayout) itemView.findViewById(R.id.relative_card );
        // Uses the adapter's mContext, which the holder can reach because it is an inner class.
        Ui.setHeightWidth(mContext,relative_card,508,614);

        Ui.setPadding(mContext,relative_card,24,21,25,28);
    }

}
 }
