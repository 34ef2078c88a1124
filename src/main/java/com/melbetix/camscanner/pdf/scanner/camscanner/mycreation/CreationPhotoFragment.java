/*
 * Lists saved image documents in a two-column grid and opens a tapped one in ImagePreviewActivity,
 * passing its path as the "path" extra. Each onResume starts a LoadPhotos task that reads the
 * folder off the main thread. Back on the main thread, the task swaps in the new list and builds a
 * fresh adapter, or shows the empty message. The progress bar is shown before each load and hidden
 * after it, whether or not anything changed. A tap may first go through an interstitial pacing
 * step that shares static counters on SplashScreen with MyCreationActivity.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.mycreation;

import android.content.Context;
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
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.ImagePreviewActivity;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.SplashScreen;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.FileHelper;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.RVClickListener;
import com.melbetix.camscanner.pdf.scanner.camscanner.util.RVGridSpacing;
import com.scanlibrary.ScanActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Grid of saved image documents. The list reloads on every resume, and the grid is rebuilt only
 * when the files change.
 */
public class CreationPhotoFragment extends Fragment {
    public RecyclerView mCategory;
    /**
     * Holds the list last shown in the grid, reversed from the load order; the load task compares
     * against it and the tap handler reads paths from it.
     */
    public ArrayList<String> photoList;
    public CreationPhotoAdapter adapter;
    public TextView tvNoData;
    public ProgressBar progressBar;
    /**
     * Set to the host activity in onViewCreated, which runs before onResume, so the load task
     * started from onResume finds it set.
     */
    public Context mContext;
    public static int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_creation_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        photoList = new ArrayList<>();
        ui(view);
    }

    private void ui(View view) {
        mCategory = view.findViewById(R.id.rv_photos);
        tvNoData = view.findViewById(R.id.no_data);
        progressBar = view.findViewById(R.id.progress_bar);

        // The spacing decoration and the layout manager are both given 2, the number of grid
        // columns.
        mCategory.addItemDecoration(new RVGridSpacing(2, 10, true));
        mCategory.setLayoutManager(new GridLayoutManager(mContext, 2));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up documents added or removed while another screen was in
        // front, such as after coming back from the preview.
        new LoadPhotos().execute();
    }

    private class LoadPhotos extends AsyncTask<Void, Void, Boolean> {
        /**
         * Filled in the background and handed to photoList only in onPostExecute; it is kept in a
         * field so the main-thread step can read it.
         */
        private ArrayList<String> list;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // Always reads the "ImageDocuments" folder under the output path. The result replaces
            // photoList, on the main thread in onPostExecute, only when one of the checks below
            // passes.
            list = FileHelper.loadFiles(ScanActivity.getOutputPath(mContext) + File.separator + "ImageDocuments");
            // An empty shown list always counts as changed, so the first load, and every load
            // while the folder stays empty, reaches the rebuild or empty-message branch in
            // onPostExecute.
            if (photoList.isEmpty()) {
                return true;
            }
            // The file names are compared, in any order, so only the same files leave the shown
            // list and adapter unchanged.
            if (!new HashSet<>(photoList).equals(new HashSet<>(list))) {
                return true;
            }
            // For example, shown [c, b, a] and loaded [a, b, c] are equal sets, so nothing is
            // rebuilt even though one list is the reverse of the other.
            return false;
        }

        @Override
        public void onPostExecute(Boolean changed) {
            super.onPostExecute(changed);
            // When unchanged, the grid keeps its adapter and list; only the progress bar is hidden
            // below.
            if (changed) {
                photoList = list;
                if (photoList.size() > 0) {
                    // Reversing in place changes only the displayed order; the set comparison on
                    // the next load ignores order, so it does not force a rebuild.
                    Collections.reverse(photoList);
                    tvNoData.setVisibility(View.GONE);
                    mCategory.setVisibility(View.VISIBLE);
                    // A new adapter is built on every change rather than updating the old one; the
                    // listener reads photoList at tap time, which is this same list until the next
                    // change.
                    adapter = new CreationPhotoAdapter(mContext, photoList, new RVClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Every branch opens the preview with the tapped path. The branches
                            // differ only in the ad step. An adtype that is neither "facebook" nor
                            // "admob" opens it as with ads off.
                            if (!SplashScreen.interstitialAds())
                            {
                                Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                                intent.putExtra("path", photoList.get(position));
                                startActivity(intent);
                            }else {
                                if (SplashScreen.adtype.equals("facebook"))
                                {
                                    // Pacing example: with counter 3 and increment 1, the first
                                    // two taps raise increment to 2, then 3, and open the preview
                                    // directly; the third tap matches and, if the ad is loaded,
                                    // resets increment to 1 and shows it.
                                    if (SplashScreen.counter==SplashScreen.increment)
                                    {
                                        if (SplashScreen.interstitialAd.isAdLoaded())
                                        {
                                            SplashScreen.increment = 1;
                                            Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                                            intent.putExtra("path", photoList.get(position));
                                            startActivity(intent);
                                            // The preview is started before show() is called, in
                                            // this path and in the AdMob one.
                                            SplashScreen.interstitialAd.show();
                                        }else {
                                            // With the ad not loaded, increment is left equal to
                                            // counter, so the next tap tries the ad again.
                                            Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                                            intent.putExtra("path", photoList.get(position));
                                            startActivity(intent);
                                        }
                                    }else {
                                        SplashScreen.increment++;
                                        Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                                        intent.putExtra("path", photoList.get(position));
                                        startActivity(intent);
                                    }
                                }else if (SplashScreen.adtype.equals("admob"))
                                {
                                    // Same pacing as the Facebook branch, but it checks the AdMob
                                    // interstitial with isLoaded.
                                    if (SplashScreen.counter==SplashScreen.increment)
                                    {
                                        if (SplashScreen.admobInterstitialAd.isLoaded()) {
                                            SplashScreen.increment = 1;
                                            Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                                            intent.putExtra("path", photoList.get(position));
                                            startActivity(intent);
                                            SplashScreen.admobInterstitialAd.show();
                                        }else {
                                            Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                                            intent.putExtra("path", photoList.get(position));
                                            startActivity(intent);
                                        }
                                    }else {
                                        SplashScreen.increment++;
                                        Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                                        intent.putExtra("path", photoList.get(position));
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    });

                    // Setting a new adapter already makes the list redraw; notifyDataSetChanged
                    // follows it.
                    mCategory.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty folder hides the grid and shows the no-data text instead.
                    tvNoData.setVisibility(View.VISIBLE);
                    mCategory.setVisibility(View.GONE);
                }
            }
            // Runs whether or not anything changed, matching the show in onPreExecute.
            progressBar.setVisibility(View.GONE);
        }
    }
}
