/*
 * Shows the PDFs under the scan output folder's PDFDocuments directory as a single-column list and
 * reloads them on each resume. LoadPhotos reads the folder in the background and compares it with
 * photoList. Only when they differ does it swap in the new list, reverse it and build a
 * CreationPdfAdapter around that same list object. The adapter's callbacks share, delete or open a
 * row by its index into photoList. Delete goes through ConfirmationDialog, which removes both the
 * file and the row. Views and photoList are set up in onViewCreated, so they exist before onResume
 * starts the first load.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.mycreation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbetix.camscanner.R;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.PdfPreviewActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.SplashScreen;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.FileHelper;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.FileUtils;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.RVGridSpacing;
import com.scanlibrary.ScanActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class CreationPDFFragment extends Fragment {
    public Context mContext;
    /**
     * Paths currently shown. After a load it is the same list object the adapter holds, so
     * removals in the adapter shrink it too.
     */
    public ArrayList<String> photoList;
    public static int position;
    public FileUtils fileUtils;
    public RecyclerView mCategory;
    public TextView tvNoData;
    public ProgressBar progressBar;
    /**
     * Null until the first load that finds files; deletes reach it only from rows it created.
     */
    public CreationPdfAdapter adapter;

    public CreationPDFFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_creation_photo, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        mContext = getActivity();
        fileUtils = new FileUtils(getActivity());
        // A fresh empty list each time the view is created makes the next load rebuild the rows,
        // since an empty list always counts as changed.
        photoList = new ArrayList<>();
        ui(view);
    }

    private void ui(View view) {
        mCategory = view.findViewById(R.id.rv_photos);
        tvNoData = view.findViewById(R.id.no_data);
        progressBar = view.findViewById(R.id.progress_bar);
        mCategory.addItemDecoration(new RVGridSpacing(1, 10, true));
        // One span gives a single column, one PDF per row.
        mCategory.setLayoutManager(new GridLayoutManager(mContext, 1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so files added or deleted elsewhere show up. The check in
        // doInBackground skips the rebuild when nothing changed.
        new LoadPhotos().execute();
    }

    private class LoadPhotos extends AsyncTask<Void, Void, Boolean> {
        /**
         * Result of the background scan, handed from doInBackground to onPostExecute.
         */
        private ArrayList<String> files;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner shows for every load, including loads that end up changing nothing;
            // onPostExecute hides it in both cases.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // Runs off the main thread. photoList, which the adapter callbacks also read, is
            // only replaced in onPostExecute.
            String basePath = ScanActivity.getOutputPath(mContext);
            // With an output path of /out, the folder read is /out, then the separator, then
            // PDFDocuments, which is /out/PDFDocuments on Android.
            basePath+= File.separator+"PDFDocuments";
            files = FileHelper.loadFiles(basePath);

            // Only reload the list when it is empty or the files changed
            if (photoList.isEmpty()) {
                // An empty list counts as changed even when the folder is empty too, so
                // onPostExecute still switches to the no-data view.
                return true;
            } else {
                // The file names are compared, in any order, so the adapter keeps its old rows
                // only when the folder holds the same files.
                if (new HashSet<>(photoList).equals(new HashSet<>(files))) {
                    // Order and duplicates are ignored here: [a, b] and [b, a] match, so the
                    // reversed list from an earlier load still equals a fresh, unreversed scan.
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public void onPostExecute(Boolean changed) {
            super.onPostExecute(changed);
            if (changed){
                // The adapter gets this same list, so it is reversed in place before the adapter
                // is built; the callbacks below index into it by row position.
                photoList = files;
                if (photoList.size()>0) {
                    // Reverses the order FileHelper.loadFiles returned, so the last path in the
                    // scan becomes the first row.
                    Collections.reverse(photoList);
                    tvNoData.setVisibility(View.GONE);
                    mCategory.setVisibility(View.VISIBLE);
                    adapter = new CreationPdfAdapter(mContext, photoList, new MyCreation() {
                        @Override
                        public void onShare(int position) {
                            fileUtils.shareFile(new File(photoList.get(position)));
                        }

                        @Override
                        public void onDelete(int position) {
                            ConfirmationDialog(photoList.get(position), position);
                        }

                        // Opens the tapped PDF in PdfPreviewActivity, passing its path as the
                        // "path" extra. With interstitial ads on, SplashScreen.increment counts
                        // opens toward SplashScreen.counter. With counter 3 and increment 1, the
                        // first two taps raise increment to 2, then 3, and open the preview
                        // directly. The third tap finds them equal, resets increment to 1, starts
                        // the preview and then shows a loaded ad.
                        @Override
                        public void onOpen(int position) {
                            if (!SplashScreen.interstitialAds()){
                                Intent preview_intent = new Intent(mContext, PdfPreviewActivity.class);
                                preview_intent.putExtra("path", photoList.get(position));
                                startActivity(preview_intent);
                            }
                            else {

                                if (SplashScreen.adtype.equals("facebook")){

                                    // On a match with no ad loaded, increment is left unchanged,
                                    // so each later tap retries until an ad is ready.
                                    if (SplashScreen.counter==SplashScreen.increment){
                                        if (SplashScreen.interstitialAd.isAdLoaded()){
                                            SplashScreen.increment=1;
                                            Intent preview_intent = new Intent(mContext, PdfPreviewActivity.class);
                                            preview_intent.putExtra("path", photoList.get(position));
                                            startActivity(preview_intent);
                                            SplashScreen.interstitialAd.show();
                                        } else {
                                            Intent preview_intent = new Intent(mContext, PdfPreviewActivity.class);
                                            preview_intent.putExtra("path", photoList.get(position));
                                            startActivity(preview_intent);
                                        }
                                    }
                                    else {
                                        SplashScreen.increment++;
                                        Intent preview_intent = new Intent(mContext, PdfPreviewActivity.class);
                                        preview_intent.putExtra("path", photoList.get(position));
                                        startActivity(preview_intent);

                                    }
                                }
                                else {
                                    // Same counting as the facebook branch, using the AdMob
                                    // interstitial.
                                    if (SplashScreen.adtype.equals("admob")){
                                        if (SplashScreen.counter==SplashScreen.increment){
                                            if (SplashScreen.admobInterstitialAd.isLoaded()){
                                                SplashScreen.increment=1;
                                                Intent preview_intent = new Intent(mContext, PdfPreviewActivity.class);
                                                preview_intent.putExtra("path", photoList.get(position));
                                                startActivity(preview_intent);
                                                SplashScreen.admobInterstitialAd.show();
                                            } else {
                                                Intent preview_intent = new Intent(mContext, PdfPreviewActivity.class);
                                                preview_intent.putExtra("path", photoList.get(position));
                                                startActivity(preview_intent);
                                            }
                                        }
                                        else {
                                            SplashScreen.increment++;
                                            Intent preview_intent = new Intent(mContext, PdfPreviewActivity.class);
                                            preview_intent.putExtra("path", photoList.get(position));
                                            startActivity(preview_intent);

                                        }
                                    }

                                }
                            }
                        }
                    });
                    mCategory.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty folder hides the list instead of attaching an adapter.
                    tvNoData.setVisibility(View.VISIBLE);
                    mCategory.setVisibility(View.GONE);
                }
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Asks before deleting the file at path. position is the row index the callback received and
     * is used to drop that row after the delete call. Choosing No only closes the dialog.
     */
    public void ConfirmationDialog(final String path, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Confirmation");
        builder.setMessage("Are you sure want to delete this file?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // The delete result is not checked, so the row is removed either way. After a
                // successful delete, the list and folder match again, so the next resume
                // does not rebuild.
                FileHelper.delete(path);
                dialogInterface.dismiss();
                // Removes the entry from the list shared with photoList, so share and open indexes
                // stay aligned with the rows after a delete.
                adapter.removeItem(position);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }
}
