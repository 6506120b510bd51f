/*
 * Builds two page cells from XML items and checks what they display. The text cell runs its count
 * SQL against the show database, which must be copied first. It refreshes its title when a resume
 * event is fired on the register it joined. The web item takes the entity id from the opening
 * intent through IntentExtrasInjector, and the logged user from shared preferences. It loads its
 * page with both appended, placed as the activity's content through a minimal IViewGroup.
 */
package com.syrivel.infrastructure.android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasInjector;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.event.PageEventListenerRegister;
import com.syrivel.infrastructure.android.view.list.ListItemView;
import com.syrivel.infrastructure.plist.XMLNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Page cells: a text cell counting rows of the show database, and a web item showing the page of
 * the entity the page is about.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCellsTest {

    @Test
    public void aTextCellShowsItsCountAgainOnEachResume() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatabaseService.createShowLocalizedDatabase(activity);
        // The count SQL sits in an XML attribute, where <= must be written as &lt;=; only note
        // rows with delete_dt of at most 0 are counted.
        ListItemView cell = new ListItemView(activity, node("<item xmltype=\"item\" type=\"text\" title=\"My notes\" "
                + "count=\"SELECT COUNT(*) FROM user_data WHERE group_name = 'note' AND delete_dt &lt;= 0\"/>"));
        PageEventListenerRegister page = new PageEventListenerRegister();
        cell.register(page);
        TextView title = (TextView) cell.findViewById(R.id.title);
        // Before any resume the title is just the title attribute.
        assertEquals("My notes", title.getText().toString());

        // The new row appears only after the resume below, which reruns the count and appends it
        // in parentheses, giving "My notes (1)".
        SQLiteQueryFactory.buildShowDataQuery(activity, "INSERT INTO user_data (sherpa_key, class, group_name, target_type, target_id) "
                + "VALUES ('note0001', 'text_ex', 'note', 'exhibitor', 1)").exec();
        page.fire(new OnResumeEvent());
        assertEquals("My notes (1)", title.getText().toString());
    }

    @Test
    public void aWebItemOpensItsPageForTheEntityWithTheUsersCredentials() throws Exception {
        Intent opening = new Intent().putExtra("targetParameterValue", "42");
        Activity activity = Robolectric.buildActivity(Activity.class, opening).setup().get();
        // Sets the logged_user preferences directly, giving a logged user without going through a
        // login.
        activity.getSharedPreferences("logged_user", Context.MODE_PRIVATE).edit()
                .putBoolean("logged", true).putString("login", "jdoe").putString("password", "12345").commit();
        WebViewItem item = new WebViewItem(activity, node("<item xmltype=\"item\" type=\"webviewitem\" auth=\"true\" "
                + "src=\"http://127.0.0.1:8703/pages/badge.html\"/>"));
        // Copies the targetParameterValue extra into the item, which ends up as id=42 at the end
        // of the URL.
        new IntentExtrasInjector(activity).injectDependencies(item);
        // Only add matters here, since it makes the item's view the activity content; the other
        // members do nothing.
        item.addTo(new IViewGroup<android.view.View>() {
            @Override
            public void add(android.view.View view) {
                activity.setContentView(view);
            }

            @Override
            public void onCompositionComplete() {
            }

            @Override
            public void addTo(IViewGroup<android.view.View> container) {
            }

            @Override
            public void apply(IViewBehavior<android.view.View> behavior, XMLNode node) {
            }

            @Override
            public void register(IEventListenerRegister register) {
            }
        });
        // The item's first child is its WebView; the URL carries the login as confirmationNumber
        // and the password as zipCode, then the injected id.
        WebView web = (WebView) item.getChildAt(0);
        assertEquals("http://127.0.0.1:8703/pages/badge.html?confirmationNumber=jdoe&zipCode=12345&id=42",
                shadowOf(web).getLastLoadedUrl());
    }

    private static XMLNode node(String xml) throws Exception {
        return XMLNode.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
