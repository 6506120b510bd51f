package com.syrivel.infrastructure.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.UserSearch;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.android.view.search.SearchViewItem;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Date;

/**
 * Search result page, whose page id is fixed by a string resource and not read from the intent.
 */
public class SearchActivity extends PageActivity {

	/* (non-Javadoc)
	 * @see com.syrivel.infrastructure.android.activity.PageActivity#getPageId()
	 */
	@Override
	protected String getPageId() {
		return this.getString(R.string.search_result_menu_page_id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and only on the first creation of the activity, not when
		// it is recreated from a saved state. The "query" extra may be absent.
		if (savedInstanceState == null) {
			sendStatEvent();
			// insert search in db
			UserSearch search = new UserSearch(new Date(), getIntent().getStringExtra("query"));
			UserDataProvider.insert(this, search);
		}
		super.onCreate(savedInstanceState);
	}

	private void sendStatEvent() {
		StatisticSender.sendFromCurrentPage(this, EventStatType.DO_SEARCH, getIntent().getStringExtra("query"),
				"global");
	}

	/* (non-Javadoc)
	 * @see com.syrivel.infrastructure.android.activity.PageActivity#loadPage(com.syrivel.infrastructure.plist.XMLNode)
	 */
	@Override
	protected synchronized void loadPage(XMLNode node) {
		// super builds the views first, so the list can be found. The loaded page must contain
		// custom_list_view_id, and its rows must be SearchViewItem views.
		super.loadPage(node);
		CustomListView list = (CustomListView) findViewById(R.id.custom_list_view_id);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/* (non-Javadoc)
			 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((SearchViewItem) view).onSearchSelected();

			}
		});
	}
}
