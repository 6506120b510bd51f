package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.service.BadgeCountWebService;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

/**
 * A grid cell with a badge over its icon: the notification count the web service at its
 * "badgeURL" gives, read each time the page resumes (a page resumes right after it is built).
 * No badge shows for a count of zero.
 */
public class GridBadgeCellView extends GridCellView {

    private final String badgeUrl;

    private final TextView badge;

    public GridBadgeCellView(Context context, XMLNode node) {
        super(context, node);
        badgeUrl = node.getAttribute("badgeURL");
        badge = new TextView(context);
        badge.setBackgroundResource(R.drawable.badge_background);
        badge.setTextColor(getResources().getColor(android.R.color.white));
        badge.setGravity(Gravity.CENTER);
        badge.setVisibility(View.GONE);
        iconFrame.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    public void register(IEventListenerRegister register) {
        register.register(this);
    }

    @Subscribe
    public void onResume(OnResumeEvent event) {
        refreshBadge();
    }

    private void refreshBadge() {
        new BadgeCountTask().execute(badgeUrl);
    }

    /**
     * Asks the count off the main thread and shows it on the main thread.
     */
    private class BadgeCountTask extends AsyncTask<String, Void, Integer> {

        private final BadgeCountWebService webService = new BadgeCountWebService(getContext());

        @Override
        protected Integer doInBackground(String... urls) {
            return webService.getCount(urls[0]);
        }

        @Override
        protected void onPostExecute(Integer count) {
            if (count > 0) {
                badge.setText(count.toString());
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        }
    }
}
