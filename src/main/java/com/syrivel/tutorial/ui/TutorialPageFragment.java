/*
 * Builds the view of one tutorial page. newInstance puts the page in the fragment arguments and
 * the cache in a static field that every page shares. onCreateView sets the text and its colour,
 * then loads the image in the background through that cache. After releaseCache, pages load their
 * images without a cache until newInstance sets one again.
 */
package com.syrivel.tutorial.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.uicomponents.recycling.LRUBitmapCache;
import com.syrivel.tutorial.R;
import com.syrivel.tutorial.appdriver.repository.TutorialPage;

/**
 * One page of the tutorial pager: the page's image and text over the background the activity
 * draws.
 */
public class TutorialPageFragment extends Fragment {

    private static final String PAGE = "tutorialPage";

    /**
     * Shared by the pages of the tutorial shown, until {@link #releaseCache()}.
     */
    private static LRUBitmapCache bitmapCache;

    public static TutorialPageFragment newInstance(TutorialPage page, LRUBitmapCache cache) {
        // Each call replaces the shared cache, so all pages use the cache passed last.
        bitmapCache = cache;
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle arguments = new Bundle();
        // TutorialPage is Serializable, so it can go in the arguments and be read back in
        // onCreateView.
        arguments.putSerializable(PAGE, page);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Empties and drops the cache of the pages.
     */
    public static void releaseCache() {
        if (bitmapCache != null) {
            bitmapCache.evictAll();
            bitmapCache = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TutorialPage page = (TutorialPage) getArguments().getSerializable(PAGE);
        View view = inflater.inflate(R.layout.screens_tutorial_page, container, false);

        TextView text = (TextView) view.findViewById(R.id.tutorial_page_text);
        text.setText(page.getText());
        // parseColor throws for a string it cannot read, such as an empty one; TutorialLoader
        // gives pages with no fore colour #FFFFFF instead.
        text.setTextColor(Color.parseColor(page.getForeColor()));

        // An empty image path means the page has no image, so no load task is started.
        if (!page.getImage().isEmpty()) {
            ImageView image = (ImageView) view.findViewById(R.id.tutorial_page_image);
            // The task gets the application context, not the activity, and holds the image view
            // only weakly.
            new BitmapWorkerTask(getActivity().getApplicationContext(), image, bitmapCache).execute(page.getImage());
        }
        return view;
    }
}
