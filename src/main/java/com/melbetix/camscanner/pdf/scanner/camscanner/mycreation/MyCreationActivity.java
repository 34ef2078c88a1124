/*
 * Shows the user's saved documents as a two-page ViewPager, images on page 0 and PDFs on page 1,
 * with the iv_img and iv_pdf buttons acting as tabs. onCreate must look up the views in ui()
 * before setupViewPager and setSelection use them. After that, setSelection keeps the tab
 * highlight in step with the page, called once at start and then by the page-change listener for
 * each selected page. Tapping a tab switches the page and may show an interstitial ad. That ad is
 * paced by static counters on SplashScreen, which the image page's preview taps also use.
 */
package com.melbetix.camscanner.pdf.scanner.camscanner.mycreation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melbetix.camscanner.R;
import com.melbetix.camscanner.pdf.scanner.camscanner.activity.SplashScreen;
import com.scanlibrary.utils.Ui;

import java.util.ArrayList;
import java.util.List;

public class MyCreationActivity extends FragmentActivity {

    private ImageView imgBack, ivImg, ivPdf;
    private RelativeLayout toolbar;
    private LinearLayout linear_buttons;
    public ViewPager viewpager;
    private Context mContext;
    private TextView tvHeading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        mContext = this;

        // The full-screen flag hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setupViewPager and setSelection, which use the views it looks up.
        ui();

        setupViewPager(viewpager);
        // The page-change listener is attached only below, so the starting tab highlight is set
        // here directly.
        setSelection(0);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for tab-button setCurrentItem calls that change the page,
                // so both paths update the highlight here.
                setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Ad pacing uses the static SplashScreen.increment shared with the preview taps in
        // CreationPhotoFragment. Tab taps and preview opens count toward the same cycle. If adtype
        // is neither value, the tap changes the page as with ads off.
        ivPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!SplashScreen.interstitialAds())
                {
                    viewpager.setCurrentItem(1);
                }else {
                    if (SplashScreen.adtype.equals("facebook"))
                    {
                        // With the ad not loaded at the matching count, increment stays equal to
                        // counter and the next tab tap tries again.
                        if (SplashScreen.counter==SplashScreen.increment)
                        {
                            if (SplashScreen.interstitialAd.isAdLoaded())
                            {
                                SplashScreen.increment=1;
                                viewpager.setCurrentItem(1);
                                // The page is switched before show() is called, in both ad paths.
                                SplashScreen.interstitialAd.show();
                            }else {
                                viewpager.setCurrentItem(1);
                            }
                        }else{
                            // This counts even when the tapped tab is the page already on screen.
                            SplashScreen.increment++;
                            viewpager.setCurrentItem(1);
                        }
                    }else if(SplashScreen.adtype.equals("admob"))
                    {
                        if (SplashScreen.counter==SplashScreen.increment)
                        {
                            if (SplashScreen.admobInterstitialAd.isLoaded())
                            {
                                SplashScreen.increment=1;
                                viewpager.setCurrentItem(1);
                                SplashScreen.admobInterstitialAd.show();
                            }else {
                                viewpager.setCurrentItem(1);
                            }
                        }else{
                            SplashScreen.increment++;
                            viewpager.setCurrentItem(1);
                        }
                    }
                }

            }
        });

        // Same pacing as the PDF tab, but it moves to page 0 instead of 1.
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!SplashScreen.interstitialAds())
                {
                    viewpager.setCurrentItem(0);
                }else {
                    if (SplashScreen.adtype.equals("facebook"))
                    {
                        if (SplashScreen.counter==SplashScreen.increment)
                        {
                            if (SplashScreen.interstitialAd.isAdLoaded())
                            {
                                SplashScreen.increment=1;
                                viewpager.setCurrentItem(0);
                                SplashScreen.interstitialAd.show();
                            }else {
                                viewpager.setCurrentItem(0);
                            }
                        }else{
                            SplashScreen.increment++;
                            viewpager.setCurrentItem(0);
                        }
                    }else if(SplashScreen.adtype.equals("admob"))
                    {
                        if (SplashScreen.counter==SplashScreen.increment)
                        {
                            if (SplashScreen.admobInterstitialAd.isLoaded())
                            {
                                SplashScreen.increment=1;
                                viewpager.setCurrentItem(0);
                                SplashScreen.admobInterstitialAd.show();
                            }else {
                                viewpager.setCurrentItem(0);
                            }
                        }else{
                            SplashScreen.increment++;
                            viewpager.setCurrentItem(0);
                        }
                    }
                }

            }
        });
    }

    /**
     * Any position other than 0 highlights the PDF tab, which with two pages means page 1; exactly
     * one button is selected after each call.
     */
    public void setSelection(int position) {
        if (position == 0) {
            ivImg.setSelected(true);
            ivPdf.setSelected(false);
        } else {
            ivImg.setSelected(false);
            ivPdf.setSelected(true);
        }
    }

    private void ui() {
        toolbar = findViewById(R.id.toolbar);
        linear_buttons = findViewById(R.id.linear_buttons);
        imgBack = findViewById(R.id.imgBack);
        tvHeading = findViewById(R.id.tv_heading);
        ivImg = findViewById(R.id.iv_img);
        ivPdf = findViewById(R.id.iv_pdf);
        viewpager = findViewById(R.id.viewpager);

        // The toolbar, back button, both tab buttons and the button row get fixed sizes through
        // Ui; the two tabs get the same pair, 420 and 120.
        Ui.setHeight(mContext,toolbar,160);
        Ui.setHeightWidth(mContext,imgBack,160,160);
        Ui.setHeightWidth(mContext,ivImg,420,120);
        Ui.setHeightWidth(mContext,ivPdf,420,120);
        Ui.setHeight(mContext,linear_buttons,165);
    }

    private void setupViewPager(ViewPager viewpager) {
        // The order of adding fixes the page indices, photos at 0 and PDFs at 1, which
        // setSelection and the tab buttons' setCurrentItem calls rely on.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new CreationPhotoFragment(), "img");
        adapter.addFragment(new CreationPDFFragment(), "pdf");
        viewpager.setAdapter(adapter);
    }

    public void back(View v) {
        // Ignores the view and runs the same handling as the system back key.
        onBackPressed();
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments and titles are parallel lists; addFragment appends to both, so index i in each
         * belongs to page i.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter asks for it only for a page it has
            // not yet created, and an out-of-range position throws.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles are "img" and "pdf", as passed in setupViewPager.
            return mFragmentTitleList.get(position);
        }
    }
}
