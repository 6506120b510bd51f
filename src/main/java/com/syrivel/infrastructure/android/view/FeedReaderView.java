/*
 * Shows a feed as a vertical list of tappable titles. The constructor reads the cap from the node
 * and starts a FeedTask right away. The task downloads the feed and parses it with parseFeed off
 * the main thread. Its result comes back to showEntries on the main thread, which builds one
 * TextView per entry up to the cap. A failed download or parse yields an empty list, so the view
 * stays empty.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A "feedReader" item: the titles of the entries of the RSS or Atom feed at its "url" attribute,
 * at most "maximum" of them when it is set. A title opens its entry's link in the web view.
 */
public class FeedReaderView extends LinearLayout implements IView<View> {

    /**
     * Padding around each title, in dp; showEntries turns it into pixels with the screen density,
     * so 12 dp at a density of 2.0 gives 24 px.
     */
    private static final int PADDING_IN_DP = 12;

    /**
     * Cap on the titles shown: Integer.MAX_VALUE when the attribute is not an integer, and zero or
     * a negative value shows none.
     */
    private final int maximum;

    public FeedReaderView(Context context, XMLNode node) {
        super(context);
        setOrientation(VERTICAL);
        // Set before the task starts, since showEntries reads it when the result arrives.
        maximum = parseMaximum(node.getAttribute("maximum"));
        new FeedTask().execute(node.getAttribute("url"));
    }

    /**
     * Surrounding blanks are trimmed, so " 5 " gives 5; text that is not an integer, such as
     * "five" or "5.0", falls back to Integer.MAX_VALUE, meaning no cap.
     */
    private static int parseMaximum(String maximum) {
        try {
            return Integer.parseInt(maximum.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * @return the entries of the feed, in feed order: the title then the link of each
     */
    static List<String[]> parseFeed(String feed) throws XmlPullParserException, IOException {
        List<String[]> entries = new ArrayList<String[]>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(feed));
        String title = null;
        String link = null;
        boolean inEntry = false;
        // Walks every parse event; getName is null for text events, and the string comparisons
        // below simply do not match them.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                // An RSS item or Atom entry starts afresh, so the previous entry's title or link
                // never leaks into this one. Titles and links outside any entry, such as the
                // channel's own title, are skipped because inEntry is false there.
                if ("item".equals(name) || "entry".equals(name)) {
                    inEntry = true;
                    title = null;
                    link = null;
                } else if (inEntry && "title".equals(name)) {
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the loop's next() moves on past it.
                    title = parser.nextText().trim();
                } else if (inEntry && "link".equals(name)) {
                    // Atom keeps the link in href, RSS in the element text.
                    String href = parser.getAttributeValue(null, "href");
                    // When an entry has several link elements, the last one read wins.
                    link = href != null ? href : parser.nextText().trim();
                }
            } else if (event == XmlPullParser.END_TAG && ("item".equals(name) || "entry".equals(name))) {
                inEntry = false;
                // An entry without a title is dropped; one without a link is kept with a null
                // link. For "<item><title> A </title><link>u</link></item>" the list gets {"A",
                // "u"}.
                if (title != null) {
                    entries.add(new String[] {title, link});
                }
            }
        }
        return entries;
    }

    private void showEntries(List<String[]> entries) {
        // Clears any earlier titles, so a second call replaces the list instead of adding to it.
        removeAllViews();
        int padding = Math.round(PADDING_IN_DP * getResources().getDisplayMetrics().density);
        // Stops at the smaller of the entry count and maximum, keeping feed order: 30 entries with
        // a maximum of 10 give the first 10 titles.
        for (int i = 0; i < entries.size() && i < maximum; i++) {
            final String[] entry = entries.get(i);
            TextView title = new TextView(getContext());
            title.setText(entry[0]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setPadding(padding, padding, padding, padding);
            // A title with a null or empty link gets no click listener, so tapping it does
            // nothing.
            if (entry[1] != null && entry[1].length() > 0) {
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.getContext().startActivity(NavigationIntentFactory.buildOpenWebViewIntent(view.getContext(), entry[1]));
                    }
                });
            }
            addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void addTo(IViewGroup<View> container) {
        container.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
        behavior.apply(this, node);
    }

    @Override
    public void register(IEventListenerRegister register) {
        // The feed is read once, when the view is built.
    }

    /**
     * Reads and parses the feed off the main thread; a feed that cannot be read shows nothing.
     */
    private class FeedTask extends AsyncTask<String, Void, List<String[]>> {

        @Override
        protected List<String[]> doInBackground(String... urls) {
            try {
                // Any failure, network or XML, is caught below and turned into an empty list.
                return parseFeed(HttpUtil.get(urls[0]));
            } catch (Exception e) {
                Logger.getLogger().w(FeedReaderView.class, "Unable to read the feed " + urls[0], e);
                return new ArrayList<String[]>();
            }
        }

        @Override
        protected void onPostExecute(List<String[]> entries) {
            // Runs on the main thread, where the views may be changed.
            showEntries(entries);
        }
    }
}
