/*
 * Holds the caller's path list by reference, so removeItem also changes the caller's list. It
 * reports row positions rather than paths, leaving the caller to look the path up. Each holder is
 * wired once in onCreateViewHolder and reads its position at click time, so clicks stay correct
 * after rows above it are removed.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.mycreation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbetix.camscanner.R;
import com.scanlibrary.utils.Ui;

import java.util.ArrayList;

/**
 * Rows for PDF paths: a fixed PDF icon and the file name. A tap on a row goes to onOpen; the
 * row's menu control offers onShare and onDelete.
 */
public class CreationPdfAdapter extends RecyclerView.Adapter<CreationPdfAdapter.CategoryHolder> {

    Context mContext;
    /**
     * The empty list is replaced in the constructor by the caller's list.
     */
    ArrayList<String> photoList = new ArrayList<>();
    public MyCreation myCreation;

    public CreationPdfAdapter(Context context, ArrayList<String> paths, MyCreation myCreation) {
        mContext = context;
        photoList = paths;
        this.myCreation = myCreation;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_creation_pdf, parent, false);
        CategoryHolder categoryHolder = new CategoryHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open reports the holder's current position, not the one it was bound with.
                myCreation.onOpen(categoryHolder.getPosition());
            }
        });
        // The row's menu control offers share and delete of the same row.
        categoryHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(mContext, v);
                menu.getMenu().add(0, 0, 0, "Share");
                menu.getMenu().add(0, 1, 1, "Delete");
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Item id 0 is Share. Any other id, which here can only be 1, is Delete.
                        if (item.getItemId() == 0) {
                            myCreation.onShare(categoryHolder.getPosition());
                        } else {
                            myCreation.onDelete(categoryHolder.getPosition());
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });
        return categoryHolder;
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, final int position) {
        String path=photoList.get(position);
        holder.iv_icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.iv_icon.setImageResource(R.drawable.pdf_ic); // onscreen icon load

        // Takes the text after the last slash: /docs/scan.pdf shows as scan.pdf. A path with no
        // slash gives lastIndexOf -1, so the substring starts at index 0 and shows the whole path.
        String file_name=path.substring(path.lastIndexOf("/")+1);
        holder.tv_file.setText(file_name);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }


    /**
     * Falls back to the default, so every row uses one view type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Removes the entry and animates only that row. Later rows shift up by one, and holders read
     * their new positions on the next click.
     */
    public void removeItem(int position){
        photoList.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * Non-static, so its constructor can use the adapter's mContext for sizing.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon,iv_share, iv_open;
        TextView tv_file;
        ImageView photo;
        LinearLayout linar_conatiner;
        RelativeLayout relative_main;
        public CategoryHolder(View itemView) {
            super(itemView);
            relative_main = (RelativeLayout) itemView.findViewById(R.id.relative_main);
            linar_conatiner = (LinearLayout) itemView.findViewById(R.id.linar_conatiner);
            tv_file = (TextView) itemView.findViewById(R.id.tv_file);
            iv_share = (ImageView) itemView.findViewById(R.id.iv_up);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);

            // Row, icon and menu control are sized through Ui using the adapter's context.
            Ui.setHeightWidth(mContext,relative_main, 1046,142);
            Ui.setPadding(mContext,relative_main,12,12,12,15);
            Ui.setHeightWidth(mContext,iv_icon, 115,115);
            Ui.setHeightWidth(mContext,iv_share, 100,146);
        }


    }
}
