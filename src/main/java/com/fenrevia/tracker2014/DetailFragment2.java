/*
 * Shows the detail screen for the selected tracker. The screen has a three-digit countdown built
 * from digit images, a strip of six tab icons with labels that can be dragged sideways, a
 * fix-status line and a progress bar, and a container whose child fragment changes with the chosen
 * tab. onCreateView inflates the layout and collects the views. It then wires the touch and click
 * listeners, draws the digits and selects tab 0. Last, it places every view by scaling coordinates
 * from a 720 by 1144 design grid to the screen area left below the status and action bars. A
 * RefreshRunnable posted on the static handler redraws the digits and status about once a second
 * until onDestroy removes it. SlideTouchListener and RefreshRunnable read and change this
 * fragment's package-private fields directly.
 */
package com.fenrevia.tracker2014;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevia.service.MainService;

public final class DetailFragment2 extends Fragment {

    // widgets
    private ImageView digitHundreds;
    private ImageView digitTens;
    private ImageView digitOnes;
    private ImageView tabIcon1;
    private ImageView tabIcon2;
    private ImageView tabIcon3;
    private ImageView tabIcon4;
    private ImageView tabIcon5;
    private ImageView tabIcon6;
    private TextView tabLabel1;
    private TextView tabLabel2;
    private TextView tabLabel3;
    private TextView tabLabel4;
    private TextView tabLabel5;
    private TextView tabLabel6;

    /**
     * Held in a static field, so every instance of this class shares the most recently inflated
     * layout.
     */
    private static View rootView;
          
    // handlers here
    final Runnable refreshTask;
    /**
     * Static, so one handler is shared by all instances. new Handler() binds it to the looper of
     * the thread that first initializes this class.
     */
    static Handler handler = new Handler();

    public DetailFragment2() {
        new EmptyHandler(this);
        refreshTask = new RefreshRunnable(this);
        Logger.error("!!", " !!!!!!! ----- > DetailFragment DetailFragment()");
    }

    // on create view
    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The first run is due one second later, by which time this method has assigned the views
        // it updates.
        handler.postDelayed(refreshTask, 1000L);
        rootView = inflater.inflate(
                R.layout.fragment_detail2,
                container,
                false);
        
        Logger.info("!!", " DetailFragment onCreateView ListActivity.mWhichOne = " +
                String.valueOf(ListActivity.selectedIndex) + " NavIndex = " + String.valueOf(navIndex));
        
        digitHundreds = (ImageView) rootView.findViewById(R.id.digit_hundreds);
        digitTens = (ImageView) rootView.findViewById(R.id.digit_tens);
        digitOnes = (ImageView) rootView.findViewById(R.id.digit_ones);
        tabIcon1 = (ImageView) rootView.findViewById(R.id.TabImage1);
        tabIcon2 = (ImageView) rootView.findViewById(R.id.TabImage2);
        tabIcon3 = (ImageView) rootView.findViewById(R.id.TabImage3);
        tabIcon4 = (ImageView) rootView.findViewById(R.id.TabImage4);
        tabIcon5 = (ImageView) rootView.findViewById(R.id.TabImage5);
        tabIcon6 = (ImageView) rootView.findViewById(R.id.TabImage6);
        tabLabel1 = (TextView) rootView.findViewById(R.id.LabelC1);
        tabLabel2 = (TextView) rootView.findViewById(R.id.LabelC2);
        tabLabel3 = (TextView) rootView.findViewById(R.id.LabelC3);
        tabLabel4 = (TextView) rootView.findViewById(R.id.LabelC4);
        tabLabel5 = (TextView) rootView.findViewById(R.id.LabelC5);
        statusText = (TextView) rootView.findViewById(R.id.StatusLabel);
        tabLabel6 = (TextView) rootView.findViewById(R.id.LabelC6);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        sliderLayout = (FrameLayout) rootView.findViewById(R.id.SliderFrameLayout);
        
        // setup some views
        setupViews();

        // updateDigitImages needs the digit views found above. selectTab(0) after it loops over
        // buttonLabels, which setupViews fills. So these three calls must follow the findViewById
        // block and keep this order.
        updateDigitImages();

        // select tab force
        selectTab(0);
        
        // location
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        
        // The layout gets the full screen width and the screen height minus the status and action
        // bar heights. layoutHeight and layoutWidth start at -1 and must be set before the first
        // placeView call, because placeView scales every margin by them.
        h = ListActivity.screenHeight - ListActivity.statusBarHeight - ListActivity.actionBarHeight;
        layoutHeight = h;
        w = ListActivity.screenWidth;
        layoutWidth = w;
        
        // positions are given in a 720 * 1144 design layout
        x = 602;
        y = 74;
        w = 41;
        h = 138;
        placeView(rootView.findViewById(R.id.digit_hundreds), x, y, w, h);

        x = 643;
        y = 74;
        w = 41;
        h = 138;
        placeView(rootView.findViewById(R.id.digit_tens), x, y, w, h);

        x = 684;
        y = 74;
        w = 41;
        h = 138;
        // The three digits are each 41 units wide and sit side by side at 602, 643 and 684. The
        // ones digit ends at 725, so its right margin is 720 - 725 = -5 design units.
        placeView(rootView.findViewById(R.id.digit_ones), x, y, w, h);

        //TabImage1
        x = 67;
        y = 412;
        w = 103;
        h = 104;
        // Tab icons step by 158 or 157 design units (67, 225, 382, 539, 696, 853). From TabImage5
        // on they pass the 720-unit width. For example, TabImage6 ends at 956 and gets a
        // rightMargin of 720 - 956 = -236 units, so it starts outside the visible width until the
        // strip is shifted.
        placeView(rootView.findViewById(R.id.TabImage1), x, y, w, h);

        //TabImage2
        x = 225;
        y = 412;
        w = 103;
        h = 104;
        placeView(rootView.findViewById(R.id.TabImage2), x, y, w, h);

        //TabImage3
        x = 382;
        y = 412;
        w = 103;
        h = 104;
        placeView(rootView.findViewById(R.id.TabImage3), x, y, w, h);

        //TabImage4
        x = 539;
        y = 412;
        w = 103;
        h = 104;
        placeView(rootView.findViewById(R.id.TabImage4), x, y, w, h);

        //TabImage5
        x = 696;
        y = 412;
        w = 103;
        h = 104;
        placeView(rootView.findViewById(R.id.TabImage5), x, y, w, h);

        //TabImage6
        x = 853;
        y = 412;
        w = 103;
        h = 104;
        placeView(rootView.findViewById(R.id.TabImage6), x, y, w, h);

        // LabelC1
        x = 47;
        y = 516;
        w = 144;
        h = 80;
        // Each label is 144 wide and starts 20 units left of its icon (47 against 67), which
        // centres it under the 103-wide icon: 47 + 72 = 119 and 67 + 51.5 = 118.5. Its top at 516
        // is the icon's bottom, 412 + 104.
        placeView(rootView.findViewById(R.id.LabelC1), x, y, w, h);

        // LabelC2
        x = 205;
        y = 516;
        w = 144;
        h = 80;
        placeView(rootView.findViewById(R.id.LabelC2), x, y, w, h);

        // LabelC3
        x = 362;
        y = 516;
        w = 144;
        h = 80;
        placeView(rootView.findViewById(R.id.LabelC3), x, y, w, h);

        // LabelC4
        x = 519;
        y = 516;
        w = 144;
        h = 80;
        placeView(rootView.findViewById(R.id.LabelC4), x, y, w, h);
        
        // LabelC5
        x = 676;
        y = 516;
        w = 144;
        h = 80;
        placeView(rootView.findViewById(R.id.LabelC5), x, y, w, h);

        // StatusLabel
        x = 546;
        y = 556;
        w = 404;
        h = 40;
        // The status line runs from x 546 to 950 and y 556 to 596, across the lower half of
        // LabelC4 to LabelC6. SlideTouchListener shifts it along with the strip.
        placeView(rootView.findViewById(R.id.StatusLabel), x, y, w, h);
        
        // LabelC6
        x = 833;
        y = 516;
        w = 144;
        h = 80;
        placeView(rootView.findViewById(R.id.LabelC6), x, y, w, h);

        //SliderFrameLayout
        x = 67;
        y = 412;
        w = 956;
        h = 184;
        // The frame spans y 412 to 596, covering both the icons and the labels. It carries the
        // same SlideTouchListener as the icons, so a drag can also start on it.
        placeView(rootView.findViewById(R.id.SliderFrameLayout), x, y, w, h);

        RelativeLayout.LayoutParams params;
        // These bases are read after placeView has scaled them. On release after a drag,
        // SlideTouchListener pushes the strip back whenever the first icon's leftMargin is above
        // leftMarginBase or the sixth icon's rightMargin is above rightMarginBase. rightMarginBase
        // is taken from the fourth icon.
        params = (RelativeLayout.LayoutParams) tabIcon1.getLayoutParams();
        leftMarginBase = params.leftMargin;
        params = (RelativeLayout.LayoutParams) tabIcon4.getLayoutParams();
        rightMarginBase = params.rightMargin;
        
        return rootView;
    }

    int leftMarginBase = 0;
    int rightMarginBase = 0;
    private int layoutHeight = -1;
    private int layoutWidth = -1;
    // place view
    private void placeView(View v, float fX, float fY, float fW, float fH) {
        // fX is left position
        // fY is top position
        // fW is width
        // fH is height
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) (v.getLayoutParams());
        // Each margin is the design-grid distance from that side, scaled by the real-to-design
        // ratio and truncated by the int cast. The view's parent must be a RelativeLayout for the
        // cast above to hold. Example with layoutWidth 1000 and layoutHeight 1500 for
        // digit_hundreds (602, 74, 41, 138): leftMargin is 602 / 720 * 1000 = 836.1, so 836.
        // rightMargin is 77 / 720 * 1000 = 106.9, so 106. topMargin is 74 / 1144 * 1500 = 97.0, so
        // 97. bottomMargin is 932 / 1144 * 1500 = 1222.0, so 1222.
        float fLayoutH = 1144.0f;
        relativeLayoutParams.topMargin = (int) (fY / fLayoutH * (float) (layoutHeight));
        relativeLayoutParams.bottomMargin = (int) ((fLayoutH - fY - fH) / fLayoutH * (float) (layoutHeight));
        float fLayoutW = 720.0f;
        relativeLayoutParams.leftMargin = (int) (fX / fLayoutW * (float) (layoutWidth));
        relativeLayoutParams.rightMargin = (int) ((fLayoutW - fX - fW) / fLayoutW * (float) (layoutWidth));
        v.setLayoutParams(relativeLayoutParams);
        // Every placed view is made visible, whatever the layout file set.
        v.setVisibility(View.VISIBLE);
    }
    
    FrameLayout sliderLayout;
    /**
     * Filled by setupViews in tab order. The same index in buttonImages and buttonLabels belongs
     * to one tab, and SlideTouchListener relies on this when it shifts both arrays with one loop
     * index.
     */
    ImageView[] buttonImages;
    TextView[] buttonLabels;

    /**
     * Sets the status line from commandStates[4] of the selected tracker. Values outside 0 to 6
     * leave the text unchanged, and nothing checks that selectedIndex lies within trackers.
     */
    final void updateStatusText() {
        // With no selected tracker or no tracker array, the text stays as it was.
        if (ListActivity.selectedIndex >= 0 && MainService.trackers != null) {
            switch (MainService.trackers[ListActivity.selectedIndex].commandStates[4]) {
            case 0:
                statusText.setText(R.string.fix_error);
                break;
            case 1:
            case 2:
                statusText.setText(R.string.fix_calibrating);
                break;
            case 3:
                statusText.setText(R.string.fix_none);
                break;
            case 4:
                statusText.setText(R.string.fix_2D);
                break;
            case 5:
                statusText.setText(R.string.fix_3D);
                break;
            case 6:
                statusText.setText(R.string.fix_dead);
                break;
            }
        }
    }
    
    TextView statusText;
    /**
     * Static, so it outlives the fragment. selectTab stores 0, 1, 2, 3 or 5 here, and tab 4 leaves
     * it unchanged because that tab only sends a command.
     */
    public static int navIndex = 0;
    /**
     * RefreshRunnable shows this bar while the selected tracker's commandStates[4] is 1 or 2.
     * selectTab(4) sends its command only while the bar is invisible.
     */
    ProgressBar loadingBar;

    /**
     * setupViews
     **/
    private void setupViews() {
        // setup touch
        SlideTouchListener slideTouchHandler = new SlideTouchListener(this);
        // holder
        buttonImages = new ImageView[6];
        buttonImages[0] = tabIcon1;
        buttonImages[1] = tabIcon2;
        buttonImages[2] = tabIcon3;
        buttonImages[3] = tabIcon4;
        buttonImages[4] = tabIcon5;
        buttonImages[5] = tabIcon6;
        // labels
        buttonLabels = new TextView[6];
        buttonLabels[0] = tabLabel1;
        buttonLabels[1] = tabLabel2;
        buttonLabels[2] = tabLabel3;
        buttonLabels[3] = tabLabel4;
        buttonLabels[4] = tabLabel5;
        buttonLabels[5] = tabLabel6;

        // set on touch listener
        sliderLayout.setOnTouchListener(slideTouchHandler);
        // One listener instance serves the frame and all six icons, so a gesture on any of them
        // uses the same drag state. Labels and the status text get no listener and only move with
        // the strip.
        for (ImageView button : buttonImages) {
            button.setOnTouchListener(slideTouchHandler);
        }
        
        // number click
        NumberClickListener numberClickHandler = new NumberClickListener(this);
        // All three digits share one click listener, so a click on any digit has the same effect.
        digitHundreds.setOnClickListener(numberClickHandler);
        digitTens.setOnClickListener(numberClickHandler);
        digitOnes.setOnClickListener(numberClickHandler);
    }
    
    /**
     * onNumberClick
     **/
    public static void onNumberClick() {
        // Static and tied to no instance; it only asks MainService to refresh the trackers.
        Logger.error("!!", " NumberBeenClick() !!! ");
        MainService.refreshTrackers();
    }

    /**
     * updateDigitImages
     **/
    public final void updateDigitImages() {
        // %03d pads with zeros to at least three characters, so 7 becomes "007" and 47 becomes
        // "047". For any countdown from 0 to 999, the three one-character substrings are the
        // hundreds, tens and ones digits.
        String digits = String.format("%03d", MainService.countdown);
        switch(Integer.parseInt(digits.substring(0, 1))) {
        case 0:
            // getResources needs the fragment to be attached. RefreshRunnable calls this method
            // every second until onDestroy removes the task.
            digitHundreds.setImageDrawable(getResources().getDrawable(R.drawable.num_large_100_0));
            break;
        case 1:
            digitHundreds.setImageDrawable(getResources().getDrawable(R.drawable.num_large_100_1));
            break;
        case 2:
            digitHundreds.setImageDrawable(getResources().getDrawable(R.drawable.num_large_100_2));
            break;
        case 3:
            digitHundreds.setImageDrawable(getResources().getDrawable(R.drawable.num_large_100_3));
            break;
        case 4:
            digitHundreds.setImageDrawable(getResources().getDrawable(R.drawable.num_large_100_4));
            break;
        case 5:
            digitHundreds.setImageDrawable(getResources().getDrawable(R.drawable.num_large_100_5));
            break;
        case 6:
            digitHundreds.setImageDrawable(getResources().getDrawable(R.drawable.num_large_100_6));
            break;
        case 7:
            digitHundreds.setImageDrawable(getResources().getDrawable(R.drawable.num_large_100_7));
            break;
        case 8:
            digitHundreds.setImageDrawable(getResources().getDrawable(R.drawable.num_large_100_8));
            break;
        case 9:
            digitHundreds.setImageDrawable(getResources().getDrawable(R.drawable.num_large_100_9));
            break;
        }
        switch(Integer.parseInt(digits.substring(1, 2))) {
        case 0:
            digitTens.setImageDrawable(getResources().getDrawable(R.drawable.num_large_10_0));
            break;
        case 1:
            digitTens.setImageDrawable(getResources().getDrawable(R.drawable.num_large_10_1));
            break;
        case 2:
            digitTens.setImageDrawable(getResources().getDrawable(R.drawable.num_large_10_2));
            break;
        case 3:
            digitTens.setImageDrawable(getResources().getDrawable(R.drawable.num_large_10_3));
            break;
        case 4:
            digitTens.setImageDrawable(getResources().getDrawable(R.drawable.num_large_10_4));
            break;
        case 5:
            digitTens.setImageDrawable(getResources().getDrawable(R.drawable.num_large_10_5));
            break;
        case 6:
            digitTens.setImageDrawable(getResources().getDrawable(R.drawable.num_large_10_6));
            break;
        case 7:
            digitTens.setImageDrawable(getResources().getDrawable(R.drawable.num_large_10_7));
            break;
        case 8:
            digitTens.setImageDrawable(getResources().getDrawable(R.drawable.num_large_10_8));
            break;
        case 9:
            digitTens.setImageDrawable(getResources().getDrawable(R.drawable.num_large_10_9));
            break;
        }
        switch(Integer.parseInt(digits.substring(2, 3))) {
        case 0:
            digitOnes.setImageDrawable(getResources().getDrawable(R.drawable.num_large_1_0));
            break;
        case 1:
            digitOnes.setImageDrawable(getResources().getDrawable(R.drawable.num_large_1_1));
            break;
        case 2:
            digitOnes.setImageDrawable(getResources().getDrawable(R.drawable.num_large_1_2));
            break;
        case 3:
            digitOnes.setImageDrawable(getResources().getDrawable(R.drawable.num_large_1_3));
            break;
        case 4:
            digitOnes.setImageDrawable(getResources().getDrawable(R.drawable.num_large_1_4));
            break;
        case 5:
            digitOnes.setImageDrawable(getResources().getDrawable(R.drawable.num_large_1_5));
            break;
        case 6:
            digitOnes.setImageDrawable(getResources().getDrawable(R.drawable.num_large_1_6));
            break;
        case 7:
            digitOnes.setImageDrawable(getResources().getDrawable(R.drawable.num_large_1_7));
            break;
        case 8:
            digitOnes.setImageDrawable(getResources().getDrawable(R.drawable.num_large_1_8));
            break;
        case 9:
            digitOnes.setImageDrawable(getResources().getDrawable(R.drawable.num_large_1_9));
            break;
        }
    }
    
    /**
     * onStart
     **/
    @Override
    public final void onStart() {
        super.onStart();
        Logger.debug("!!", " DetailFragment onStart");
    }
    
    /**
     * onResume
     **/
    @Override
    public final void onResume() {
        super.onResume();
        Logger.debug("!!", " DetailFragment onResume");
    }
    
    /**
     * onPause
     **/
    @Override
    public final void onPause() {
        super.onPause();
        Logger.debug("!!", " DetailFragment onPause");
    }
    
    /**
     * onStop
     **/
    @Override
    public final void onStop() {
        super.onStop();
        Logger.debug("!!", " DetailFragment onStop");
    }

    /**
     * onDestroyView
     **/
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Logger.debug("!!", " DetailFragment onDestroyView");
    }

    /**
     * onDestroy
     **/
    @Override
    public final void onDestroy() {
        Logger.info("!!", " DetailFragment onDestroy");
        // Removing refreshTask ends the once-a-second chain started in onCreateView. Without this,
        // RefreshRunnable would keep reposting itself and updating this fragment's views after it
        // is destroyed.
        if (handler != null && refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        super.onDestroy();
    }

    /**
     * onDetach
     **/
    @Override
    public final void onDetach() {
        super.onDetach();
        Logger.debug("!!", " DetailFragment onDetach");
    }

    /**
     * selectTab
     **/
    public final void selectTab(int which) {
        // Tab 4 sets this so the label highlight of the current tab is kept. Every tab that swaps
        // content leaves it false.
        boolean skipColoring = false;
        FragmentManager fragmentManager = getFragmentManager();
        // The transaction is begun on every call but committed only in the cases that replace the
        // content. So tab 4, and any value outside 0 to 5, leave the container as it was.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        TextView selTextView = null;
        switch (which) {
        case 0:
            navIndex = which;
            // Only the first tab shows the countdown. The other content tabs hide the digits with
            // INVISIBLE, which keeps their space in the layout.
            digitHundreds.setVisibility(View.VISIBLE);
            digitTens.setVisibility(View.VISIBLE);
            digitOnes.setVisibility(View.VISIBLE);
            // A new child fragment is created on every selection, even when the same tab is picked
            // again, and is stored in a static ListActivity field.
            ListActivity.infoFragment = new DetailInfoFragment();
            fragmentTransaction.replace(R.id.ContainerLayout, ListActivity.infoFragment).commit();
            
            selTextView = tabLabel1;
            break;
        case 1:
            navIndex = which;
            digitHundreds.setVisibility(View.INVISIBLE);
            digitTens.setVisibility(View.INVISIBLE);
            digitOnes.setVisibility(View.INVISIBLE);
            ListActivity.historyFragment = new DetailHistoryFragment();
            fragmentTransaction.replace(R.id.ContainerLayout, ListActivity.historyFragment).commit();
            
            selTextView = tabLabel2;
            break;
        case 2:
            navIndex = which;
            digitHundreds.setVisibility(View.INVISIBLE);
            digitTens.setVisibility(View.INVISIBLE);
            digitOnes.setVisibility(View.INVISIBLE);
            ListActivity.geofenceFragment = new GeofenceDetailFragment();
            fragmentTransaction.replace(R.id.ContainerLayout, ListActivity.geofenceFragment).commit();
            
            selTextView = tabLabel3;
            break;
        case 3:
            navIndex = which;
            digitHundreds.setVisibility(View.INVISIBLE);
            digitTens.setVisibility(View.INVISIBLE);
            digitOnes.setVisibility(View.INVISIBLE);
            ListActivity.editFragment = new DetailEditFragment();
            fragmentTransaction.replace(R.id.ContainerLayout, ListActivity.editFragment).commit();
            
            selTextView = tabLabel4;
            
            break;
        case 4:
            skipColoring = true;
            // The command is sent only while the progress bar is hidden, so a press while the bar
            // shows does nothing.
            if (loadingBar.getVisibility() == View.INVISIBLE) {
                Logger.print(" press ed");
                Logger.print(" press ed");
                Logger.print(" press ed");
                Logger.print(" press ed");
                Logger.print(" press ed");
                Logger.print(" press ed");
                Logger.print(" press ed");
                // force updating
                MainService.trackers[ListActivity.selectedIndex].lastCommand = 
                    MainService.trackers[ListActivity.selectedIndex].gpsTime;
                // Unlike updateStatusText, this path does not check that trackers is non-null or
                // that selectedIndex is at least 0. lastCommand is set from gpsTime just before
                // the send.
                MainService.trackers[ListActivity.selectedIndex].commandSender.sendCommand(4, null,
                        ListActivity.selectedIndex);
            }
            // skip coloring here
            break;
        case 5:
            navIndex = which;
            digitHundreds.setVisibility(View.INVISIBLE);
            digitTens.setVisibility(View.INVISIBLE);
            digitOnes.setVisibility(View.INVISIBLE);
            ListActivity.settingsFragment = new DetailFragment();
            fragmentTransaction.replace(R.id.ContainerLayout, ListActivity.settingsFragment).commit();
            
            selTextView = tabLabel6;
            break;
        }
        // For a value outside 0 to 5, selTextView stays null, so every label turns white and none
        // is highlighted.
        if (!skipColoring) {
            // set color
            for (TextView text : buttonLabels) {
                text.setTextColor(Color.WHITE);
            }
            if (selTextView != null) {
                selTextView.setTextColor(Color.RED);
            }
        }
    }
}
