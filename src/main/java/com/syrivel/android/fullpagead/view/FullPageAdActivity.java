/*
 * Shows one full-screen ad image and routes the user's response through a presenter, reading the
 * exhibitor id, promo ids, next page name and smart action from the launching intent's extras.
 * onCreate wires the click listeners, builds an image resource provider for the current screen,
 * and creates the presenter with this activity as both its service and its view. It then asks the
 * presenter to display the ad and records a view statistic. The presenter calls back into
 * setAdImage, goToExhibitorPage, executeSmartAction, goToNextPage and close. The decoded bitmap is
 * released in onPause and reloaded from its stored file name in onResume.
 */
package com.syrivel.android.fullpagead.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syrivel.android.fullpagead.R;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Fullscreen display to show the Full Booth Ad chosen
 */
public class FullPageAdActivity extends AbstractActivity implements FullPageAdvertisementService, FullPageAdView {
    /**
     * Assigned in onCreate after the listeners are registered; the listeners only read it when a
     * click arrives, which is after onCreate has returned.
     */
    private FullPageAdPresenter fullPageAdPresenter;

    /**
     * Holds the decoded ad only while the activity is in the foreground; onPause recycles it and
     * sets it to null.
     */
    private Bitmap currentBitmap;
    /**
     * Hashed file name of the last requested image, kept so onResume can decode it again; it stays
     * null until setAdImage has run, so onResume does nothing before then.
     */
    private String currentBitmapName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullpagead);
        initListener();

        ImageResourceProviderFactory imageResourceProviderFactory = PluginFactory.createImageResourceProviderFactory();
        DisplayContextProviderFactory displayContextProviderFactory = new DisplayContextProviderFactory();

        DisplayContextProvider androidScreenContext = displayContextProviderFactory.createScreenContext(this);
        ImageResourceProvider provider = imageResourceProviderFactory.createFullPageAdResourceProvider(androidScreenContext, this);
        // The activity is passed twice, once as the service that supplies intent data and
        // navigation and once as the view that receives the image.
        fullPageAdPresenter = new FullPageAdPresenter(this, this, provider);

        fullPageAdPresenter.displayExhibitorAd();
        // Sent on every onCreate, so a recreated activity records another view.
        sendViewStat();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; the presenter decides, as with the close
        // button.
        fullPageAdPresenter.goToNextPage();
    }

    /**
     * display the ad with the given bitmap
     *
     * @param fullPageAd the bitmap to display
     */
    public void loadAd(Bitmap fullPageAd) {
        // A null bitmap clears the view, which onPause relies on after recycling.
        ImageView ad = (ImageView) findViewById(R.id.advertisementPage);
        ad.setImageBitmap(fullPageAd);
    }

    @Override
    public int getExhibitorId() {
        // Each of these getters returns 0 when the extra is absent.
        return this.getIntent().getIntExtra("exhibitorId", 0);
    }

    @Override
    public int getPromoID() {
        return this.getIntent().getIntExtra("promoslotid", 0);
    }

    @Override
    public int getPurchasedPromoID() {
        return getIntent().getIntExtra("purchasedPromoID", 0);
    }

    @Override
    public void goToExhibitorPage(int exhibitorId) {
        // Builds a sticky go-to-page broadcast for the exhibitor detail page id from resources,
        // passing the exhibitor id as a string; the fromAd extra marks where the navigation came
        // from.
        Intent intent = NavigationIntentFactory.buildStickyGoToPageIntent(
                getApplicationContext(), getResources().getString(R.string.exhibitor_detail_page_id), String.valueOf(exhibitorId));
        intent.putExtra("fromAd", true);
        getApplicationContext().sendBroadcast(intent);
        sendClickStat();
    }

    private void sendClickStat() {
        // Both statistics use the purchased promo id, not the exhibitor or slot id, and an empty
        // second field.
        StatisticSender.send(this, EventStatType.CLICK_FPA, "", String.valueOf(getPurchasedPromoID()));
    }

    private void sendViewStat() {
        StatisticSender.send(this, EventStatType.VIEW_FPA, "", String.valueOf(getPurchasedPromoID()));
    }

    @Override
    public void goToNextPage(String pageName, int pageNumber) {
        // pageName and pageNumber are ignored; the destination comes entirely from the decorated
        // intent parcel in the launching intent.
        getDecoratedIntent().processIntent(this);
    }

    @Override
    public void close() {
        // Dropping the reference before finish means the onPause that follows skips recycling and
        // clearing the view.
        currentBitmap = null;
        finish();
    }

    @Override
    public String getSmartAction() {
        // Returns null when the launching intent has no smartAction extra.
        return getIntent().getStringExtra("smartAction");
    }

    @Override
    public void executeSmartAction(String smartAction) {
        Intent intent = NavigationIntentFactory.newSmartActionIntent(smartAction, this);
        intent.putExtra("fromAd", true);
        sendBroadcast(intent);
    }

    @Override
    public void setAdImage(ImageResource imageResource) throws UnableToLoadImageException {
        // Both failure modes, a null decode and running out of memory while decoding, become the
        // same UnableToLoadImageException, so the presenter handles a single error type.
        try {
            Bitmap imageToDisplay = loadExhibitorAd(imageResource.getImagePath());
            if (imageToDisplay == null) {
                throw new UnableToLoadImageException();
            }
            loadAd(imageToDisplay);
        } catch (OutOfMemoryError e) {
            throw new UnableToLoadImageException();
        }
    }

    @Override
    public String getNextPageName() {
        return getIntent().getStringExtra("nextPage");
    }

    /**
     * on ad click, lets the presenter handle the click
     */
    private void onFullPageAdClick() {
        ImageView adButton = (ImageView) findViewById(R.id.advertisementPage);
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullPageAdPresenter.handleFullPageAdClick();
            }
        });
    }

    /**
     * Get the decorated intent (new page, predefined booth...etc) from the current intent.
     */
    private DecoratedIntent getDecoratedIntent() {
        return getIntent().getParcelableExtra("decorateIntent");
    }

    /**
     * on close button click, asks the presenter to go to the next page
     */
    private void onCloseAdButtonClick() {
        Button closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullPageAdPresenter.goToNextPage();
            }
        });
    }

    /**
     * initialize the listeners (listen to clicks)
     */
    private void initListener() {
        onFullPageAdClick();
        onCloseAdButtonClick();
    }

    public Bitmap loadExhibitorAd(String imagePath) {
        // The file is looked up under the MD5 hash of the path, not the path itself; the name is
        // stored even if decoding then fails, so onResume will try it again.
        currentBitmapName = HashUtil.hashMD5(imagePath);
        currentBitmap = BitmapLoader.loadFromReleaseDirectory(this, currentBitmapName);
        return currentBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when an image was requested earlier and onPause has released it, for
        // example on returning from the background.
        if (currentBitmapName != null && currentBitmap == null) {
            currentBitmap = BitmapLoader.loadFromReleaseDirectory(this, currentBitmapName);
            loadAd(currentBitmap);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentBitmap != null) {
            // Recycling frees the pixel memory while the activity is not visible; the view is then
            // cleared so it no longer refers to the recycled bitmap.
            currentBitmap.recycle();
            currentBitmap = null;
            loadAd(null);
        }
    }
}
