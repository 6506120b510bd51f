/*
 * A ListView that builds its rows from an SQL query described by an XML node, fills in a parameter
 * handed over through intent extras, and runs the query again on every resume. The constructor
 * tries to resolve a plugin ListAdapterFactory; when that throws, it falls back to a
 * DataListItemFactory binder used by the inner cursor adapter. refreshData follows whichever of
 * the two was set. Scrolling pauses image loading and a 500 ms idle timer resumes it. Sorting
 * groups from the node are offered through the options menu, and picking one rebuilds the cursor
 * and section indexer.
 */
package com.syrivel.infrastructure.android.view.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.common.dialog.ProgressDialogUtil;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.image.ImageLoaderFacade;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.atouch.infrastructure.view.datalist.ApplyDelayOnResume;
import com.syrivel.atouch.infrastructure.view.datalist.DataListViewAttribute;
import com.syrivel.atouch.infrastructure.view.datalist.ListAdapterFactory;
import com.syrivel.atouch.infrastructure.view.datalist.ListAdapterFactoryRegister;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.event.OnOptionalMenuButtonClickedEventListener;
import com.syrivel.domain.event.OnPauseEventListener;
import com.syrivel.domain.event.OnResumeEventListener;
import com.syrivel.domain.view.IOptionsMenuViewDecorator;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;
import com.syrivel.infrastructure.android.view.data.binder.IDataListItemBinder;
import com.syrivel.infrastructure.android.view.data.event.DataListViewEventRegister;
import com.syrivel.infrastructure.android.view.data.group.GroupInjector;
import com.syrivel.infrastructure.android.view.data.group.GroupParser;
import com.syrivel.infrastructure.android.view.data.group.SortGroup;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataListView extends ListView implements IViewGroup<View>, IntentExtrasReceiver, AbsListView.OnScrollListener, OnResumeEventListener, OnPauseEventListener, OnOptionalMenuButtonClickedEventListener, ApplyDelayOnResume {
	private static final String SQL_NODE_TAG = "sql";
	public static final String DATA_TYPE_KEY = "DATA_TYPE_KEY";

	/**
	 * Filled from the extras that a row click puts under the same keys, so this name and value are
	 * the parameter the previous page chose.
	 */
	@InjectIntentExtraString("targetParameterName")
	private String targetParameterName;
	@InjectIntentExtraString("targetParameterValue")
	private String targetParameterValue;
	
	private List<SortGroup> sortingGroups;
	private IDataListItemBinder viewBinder;
	private Context context;
	/**
	 * Read from this node and sent on row click, where it becomes the next page's
	 * targetParameterName.
	 */
	private String targetParameterToSend;
	private final String targetRef;
	private SortGroup currentSortingStrategy;
	private final DataTypeEnum dataType;
	private final DataListViewEventRegister eventRegister = new DataListViewEventRegister();
	private ImageLoaderFacade imageLoader;
	private String rawSQlRequest;
	private DataListViewAttribute attributes;

	private ListAdapterFactory listAdapterFactory;

	private String query;

    /**
     * A single 500 ms countdown. Each idle scroll state starts it, and only a full half second
     * without scrolling reaches onFinish and resumes image downloads.
     */
    private CountDownTimer scrollIdleTimer = new CountDownTimer(500, 500) {
        public void onTick(long millisUntilFinished) {}

        public void onFinish() {
            imageLoader.resume();
        }
    };
	private boolean needDelayOnResume = false;

	public DataListView(Context context, XMLNode node) {
		super(context);
		
		this.context = context;
		this.rawSQlRequest = getSQLRequest(node);
		String dataTypeValue = node.getAttribute("dataType");
	    dataType = DataTypeEnum.fromString(dataTypeValue);
	    String actionName = node.getAttribute("actionName");
	    String featuredStyle = node.getAttribute("featuredStyle");
		String featuredColor = node.getAttribute("featuredColor");
		
		ListAdapterFactoryRegister register = new ListAdapterFactoryRegister();
		// The plugin registers its adapter factories into the register, which is then asked for
		// one that matches these attributes.
		ListAdapterFactory listAdapterFactory = PluginFactory.implementationsOf(ListAdapterFactory.class).each();
		listAdapterFactory.register(register);

		// If resolution throws, listAdapterFactory stays null and viewBinder is built instead;
		// refreshData and the inner adapter both rely on this split.
		try {
			String subLayoutRef = node.getAttribute("subLayoutRef");
			attributes = new DataListViewAttribute(actionName, featuredStyle, featuredColor, dataType, subLayoutRef, this);
			this.listAdapterFactory = register.resolveDataListAdapter(attributes);
		}
		catch (Exception e) {
			DataListItemFactory factory = new DataListItemFactory(); 
			viewBinder = factory.buildDataListItemStrategy(context, node);
			viewBinder.register(eventRegister);
		}
		
		this.targetParameterToSend = node.getAttribute("targetParameterName");
		this.targetRef = node.getAttribute("targetRef");
		
		this.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT ));

        // Any Throwable from loading or setting the overscroll footer is logged at debug level,
        // and the list is kept without a footer.
        try {
            this.setOverscrollFooter(context.getResources().getDrawable(R.drawable.listview_overscroll_footer));
        } catch (Throwable t) {
            Logger.getLogger().d(DataListView.class, "Footer color not included", t);
        }

        this.setDivider(getResources().getDrawable(R.drawable.divider));
		
		this.setFastScrollEnabled(true);
		
		List<XMLNode> groupsNode = node.getChildNodesByTag("groups");
		// Sorting groups are read only when there is exactly one groups child; with none or
		// several, the options menu stays empty.
		if(groupsNode!=null && groupsNode.size() == 1){
			sortingGroups = GroupParser.parse(groupsNode.get(0));
		}

		imageLoader = new ImageLoaderFacade(context);
	}

	@Override
	public void onInjectionDone() {}

	private void refreshData() {	
		// Rebuilt from the raw SQL on every refresh, so substitutions from an earlier refresh
		// never pile up.
		query = getQuery(rawSQlRequest);
		if (this.targetParameterName != null) {
			// Single quotes inside the value are doubled so it stays a single SQL string literal
			String quotedValue = this.targetParameterValue == null ? null : this.targetParameterValue.replace("'", "''");
			// Pattern.quote makes the placeholder match literally, and quoteReplacement keeps any
			// dollar sign or backslash in the value literal. Example: with name exhibitorId and
			// value O'Neil, ":exhibitorId" becomes 'O''Neil'.
			query = query.replaceAll(Pattern.quote(":" + this.targetParameterName), Matcher.quoteReplacement("'" + quotedValue + "'"));
		}

		if(listAdapterFactory != null) {
			ListAdapter newListAdapter = listAdapterFactory.newListAdapter(context, query, attributes);
			// An empty result still replaces the adapter here, unlike the cursor branch below.
			if (newListAdapter.isEmpty()) {
				Toast.makeText(context, R.string.no_item_found, Toast.LENGTH_SHORT).show();
			}

			ListAdapter oldAdapter = getAdapter();
			// The new adapter goes in before the old cursor is closed, so the list never holds a
			// closed cursor.
			setAdapter(newListAdapter);
			if (oldAdapter instanceof CursorAdapter && ((CursorAdapter) oldAdapter).getCursor() != null) {
				((CursorAdapter) oldAdapter).getCursor().close();
			}
		}
		else {
			Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(context, query);
			// With no rows the new cursor is closed and the previous adapter, if there is one,
			// stays on screen.
			if (cursor.getCount() == 0) {
                Toast.makeText(context, R.string.no_item_found, Toast.LENGTH_SHORT).show();
                cursor.close();
            }
            else {
                ListAdapter oldAdapter = getAdapter();
                setAdapter(new DataListViewAdapter(context, cursor));
                if (oldAdapter instanceof DataListViewAdapter) {
                    Cursor oldCursor = ((DataListViewAdapter) oldAdapter).getCursor();
                    if (oldCursor != null) {
                        oldCursor.close();
                    }
                }
                // The scroll listener, and with it pausing images during scroll, is attached only
                // on this branch.
                setOnScrollListener(this);
            }
		}
	}
	
	private String getSQLRequest(XMLNode node) {
		XMLNode sqlNode = node.getUniqueChildNodesByTag(SQL_NODE_TAG);
		String sqlRequest = sqlNode.getContent();		
		
		return addSpecificClauseNeededByCursorAdapter(sqlRequest);
	}
	
	private String addSpecificClauseNeededByCursorAdapter(String sqlRequest) {
		// The pattern matches the word after a space or comma that is followed by ".id", or by a
		// dot and later " AS id": the table alias whose id column is selected.
		String alias = StringUtils.resolveMatchedCaseInsensitiveString(sqlRequest, "(?<=(\\s|,))[0-9a-zA-Z_-]*(?=(\\.id|\\..* AS id))");
		int indexFirstAlias = StringUtils.resolveFirstIndexOfCaseInsensitiveMatchedString(sqlRequest, "(?<=(\\s|,))[0-9a-zA-Z_-]*(?=(\\.id|\\..* AS id))");
		String insertString = alias + ".id AS _id,";
		// CursorAdapter needs a column named _id. When an alias is found, "alias.id AS _id," is
		// inserted before it, so "SELECT e.id, e.name FROM exhibitor e" gives "SELECT e.id AS
		// _id,e.id, e.name FROM exhibitor e". Otherwise " id," is rewritten, so "SELECT id, name
		// FROM t" becomes "SELECT id AS _id, name FROM t".
		return indexFirstAlias == -1 ? sqlRequest.replace(" id,", " id AS _id,") : sqlRequest.substring(0, indexFirstAlias) + insertString + sqlRequest.substring(indexFirstAlias);
	}

	@Override
	public void addTo(IViewGroup<View> container) {
		container.add(this);
	}

	@Override
	public void apply(IViewBehavior<View> styleBehavior, XMLNode styleNode) {}
	
	@Override
	public void register(IEventListenerRegister eventRegister) {
		// The casts pick the registerListener overload for each interface, since this view
		// implements all three.
		eventRegister.registerListener((OnResumeEventListener)this);
		eventRegister.registerListener((OnPauseEventListener)this);
		eventRegister.registerListener((OnOptionalMenuButtonClickedEventListener)this);
	}
	
	@Override
	public void add(View view) {}

	@Override
	public void onPause() {
		imageLoader.pause();
	}

	@Override
	public void needDelayOnResume(boolean applyDelay) {
		this.needDelayOnResume = applyDelay;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	/**Pause download when list is moving.
	It resumes downloading after half a second of scrolling idling*/
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling is idle
		if (scrollState == SCROLL_STATE_IDLE) {
			scrollIdleTimer.start();
		}
		// User is scrolling
		else {
			// Downloads pause as soon as movement starts, and any pending resume is cancelled.
			imageLoader.pause();
			scrollIdleTimer.cancel();
		}
		// Listeners are told of every state change after image loading has been adjusted.
		eventRegister.fireOnScrollStateChangedEvent(scrollState);
	}

    @Override
    public void onResume() {
        if (needDelayOnResume) {
            // Two seconds with one-second ticks: onTick shows the progress dialog, then onFinish
            // does the same work as the undelayed branch and dismisses the dialog.
            CountDownTimer timer = new CountDownTimer(2000, 1000) {
                // Created along with the timer but shown only from onTick.
                ProgressDialog progressDialog = ProgressDialogUtil.create(context, context.getString(R.string.force_update_progress_title), context.getString(R.string.force_update_progress_message));

                @Override
                public void onTick(long l) {
                    progressDialog.setCancelable(true);
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();
                }
                @Override
                public void onFinish() {
                    eventRegister.fireOnResumeEvent(DataListView.this);
                    refreshData();
                    imageLoader.resume();
                    progressDialog.cancel();
                }
            };
            timer.start();
            // Cleared right away, so only the first resume after needDelayOnResume(true) is
            // delayed.
            needDelayOnResume = false;
        }
        else {
            eventRegister.fireOnResumeEvent(this);
            refreshData();
            imageLoader.resume();
        }
    }
	
	private class DataListViewAdapter extends CursorAdapter implements SectionIndexer {
		
		private ICursorSectionIndexer indexer;
		private LayoutInflater inflater;

		public DataListViewAdapter(Context context, Cursor cursor) {
			super(context, cursor);			
			
			// Only the binder path builds this adapter, so viewBinder is set whenever this
			// constructor runs.
			this.indexer = viewBinder.getIndexer(context, cursor);			
			this.inflater = LayoutInflater.from(context);
			
		}
		
		public void setIndexer(ICursorSectionIndexer newIndexer) {
			this.indexer = newIndexer;
			// Pointing the new indexer at the current cursor lets it compute sections at once,
			// without waiting for a cursor change.
			newIndexer.setCursor(this.getCursor());
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// bind the data nodes with the views in the cell
			viewBinder.bindView(inflater, view, context, cursor, DataListView.this, imageLoader);			

			// Read once per bind and captured by both listeners below, so each row's click and
			// long click carry that row's own id.
			final String id = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");
			final boolean featured = SQLiteQueryUtils.getBoolean(cursor, "featured");

			if (featured) { 
				view.setBackgroundResource(R.drawable.data_list_featured_cell_background);
				viewBinder.applyFeaturedLayoutStyle(view);
			}
			else {
				view.setBackgroundResource(R.drawable.data_list_cell_background);
				viewBinder.applyStandardLayoutStyle(view);
			}

			view.setClickable(true);
			view.setFocusable(true);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The intent keeps sticky extras and adds this view's parameter name, the row
					// id as its value, and the data type. Listeners can see it before the
					// broadcast goes out.
					Intent intent = NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(v.getContext(), targetRef);
					intent.putExtra("targetParameterName", targetParameterToSend);
					intent.putExtra("targetParameterValue", id);
					intent.putExtra(DATA_TYPE_KEY, dataType);
					eventRegister.fireOnClickEvent(v, intent);
					v.getContext().sendBroadcast(intent);
				}
			});
			
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					viewBinder.onItemLongClick(DataListView.this, v, dataType.toString(), id);
					// Returning true consumes the long press, so no normal click follows it.
					return true;
				}
			});
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return viewBinder.newView(inflater, context, cursor, parent);
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// The cursor is set again on every lookup, since changeCursor may have swapped it
			// since the indexer last saw one.
			this.indexer.setCursor(this.getCursor());
			return this.indexer.getPositionForSection(sectionIndex);
		}

		@Override
		public int getSectionForPosition(int position) {
			int sectionIndex = 0;
			try {
				sectionIndex = indexer.getSectionForPosition(position);
			} 
			catch (ArrayIndexOutOfBoundsException e) {
				// Falls back to the first section
			}
			return sectionIndex;
		}

		@Override
		public Object[] getSections() {
			return this.indexer.getSections();
		}
		
		@Override
		public void changeCursor(Cursor cursor) {
			// The indexer moves to the new cursor first; CursorAdapter.changeCursor then closes
			// the old one.
			this.indexer.setCursor(cursor);
			super.changeCursor(cursor);
		}
		
	}
	
	public void requery() {
		ListAdapter listAdapter = this.getAdapter();
		// Only the cursor adapter built by refreshData can be requeried; lists from a plugin
		// factory are left as they are.
		if ((listAdapter != null) && (listAdapter instanceof DataListViewAdapter)) {
			// Without a sorting group, the last query from refreshData is run again unchanged.
			if (currentSortingStrategy != null) {
				query = getQuery(rawSQlRequest);
				query = GroupInjector.injectIntoSQLQuery(query, this.currentSortingStrategy);
			}
			
			Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(getContext(), query);			
			((DataListViewAdapter)listAdapter).changeCursor(cursor);

			if (currentSortingStrategy != null) {
				ICursorSectionIndexer newIndexer;
				// Alphabet sections need an ALPHA sort with at least one field and use that first
				// field's column; any other sort gets a null indexer.
				if ((currentSortingStrategy.getSortType().equals(SortGroup.SortType.ALPHA))
						&& (currentSortingStrategy.getFieldsSort().length > 0)) {
					
					String columnName = currentSortingStrategy.getFieldsSort()[0].getFieldName();
					newIndexer = SectionIndexerFactory.createAlphabetIndexer(cursor, columnName);
				}
				else {
					newIndexer = SectionIndexerFactory.createNullIndexer();
				}
				((DataListViewAdapter)listAdapter).setIndexer(newIndexer);
			}
		}
	}

	/**
	 * Both refreshData and requery build their query through this method before any parameter or
	 * sort is applied.
	 */
	protected String getQuery(String rawSQlRequest) {
		return SQLQueryFilter.replaceCommonToken(getContext(), rawSQlRequest);
	}

	@Override
	public void onClick(IOptionsMenuViewDecorator menu) {
		menu.clearAllItems();
		// Menu item ids are group indexes, which onItemSelected reads back; a null group list adds
		// no items.
		for(int i=0 ; sortingGroups != null && i != sortingGroups.size() ; ++i){
			menu.addMenuItem(i, sortingGroups.get(i).getLabel());
		}
	}

	@Override
	public void onItemSelected(int eventId) {
		// eventId is the index assigned in onClick.
		this.currentSortingStrategy = sortingGroups.get(eventId);
		this.requery();
	}

    @Override
    public void onCompositionComplete() {}
}
