package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.start.ShowFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void storesTheSearchAndShowsTheSearchResultPage() throws Exception {
        ShowFixture.installShow(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("query", "drill");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        CustomListView results = search.findViewById(R.id.custom_list_view_id);
        assertEquals(3, results.getAdapter().getCount());
        assertEquals("drill", SQLiteQueryFactory.buildShowDataQuery(search,
                "SELECT pl_str1 FROM user_data WHERE group_name = 'search' AND delete_dt <= 0").execForString());
    }
}
