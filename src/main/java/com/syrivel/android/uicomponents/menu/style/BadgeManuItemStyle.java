/*
 * Shows an item's notification count in the row's counter TextView. The count is computed on a
 * background AsyncTask, and the view is updated in onPostExecute on the UI thread.
 */
package com.syrivel.android.uicomponents.menu.style;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.atouch.domain.notification.NotificationCounter;

class BadgeManuItemStyle implements MenuItemStyle {

    private final NotificationCounter counter;

    public BadgeManuItemStyle(NotificationCounter counter) {
        this.counter = counter;
    }

    @Override
    public View applyTo(View sideBarView) {
        // Every applyTo starts a new task and returns the view at once, before the count is known.
        TextView badgeCounter = (TextView) sideBarView.findViewById(R.id.counter);
        new UpdateBadgeTask(badgeCounter, counter, sideBarView.getContext()).execute();
        return sideBarView;
    }

    private class UpdateBadgeTask extends AsyncTask<Void, Void, Integer> {

        private final TextView badgeTextView;
        private final NotificationCounter counter;
        private final Context context;

        public UpdateBadgeTask(TextView badgeTextView, NotificationCounter counter, Context context) {
            this.badgeTextView = badgeTextView;
            this.counter = counter;
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs off the UI thread, so the counter may query storage without blocking the UI.
            return counter.count(context);
        }

        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);
            // A positive count is shown as text. Zero or a negative count clears the text and sets
            // the badge to GONE, so it takes no layout space.
            if(count > 0){
                badgeTextView.setText(count.toString());
                badgeTextView.setVisibility(View.VISIBLE);
            } else {
                badgeTextView.setText("");
                badgeTextView.setVisibility(View.GONE);
            }
        }
    }
}
