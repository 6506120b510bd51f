/*
 * Picks the IDataListItemBinder that fills each list row, based on the node's dataType attribute.
 * The attribute is mapped case-insensitively to a private enum, with UNKNOWN for anything
 * unmatched. A switch then returns either a freshly configured binder or one of the static
 * instances held below. For EDITIONCONFIG the choice also depends on the node's
 * targetParameterName.
 */
package com.syrivel.infrastructure.android.view.data;

import android.content.Context;

import java.util.Locale;

import com.syrivel.infrastructure.android.view.data.binder.ArticleDataListBinder;
import com.syrivel.infrastructure.android.view.data.binder.DateDataListBinder;
import com.syrivel.infrastructure.android.view.data.binder.DealDataListBinder;
import com.syrivel.infrastructure.android.view.data.binder.DefaultDataListBinder;
import com.syrivel.infrastructure.android.view.data.binder.ExhibitorDataListBinder;
import com.syrivel.infrastructure.android.view.data.binder.IDataListItemBinder;
import com.syrivel.infrastructure.android.view.data.binder.IconTitleDataListBinder;
import com.syrivel.infrastructure.android.view.data.binder.NoteDataListBinder;
import com.syrivel.infrastructure.android.view.data.binder.ProductDataListBinder;
import com.syrivel.infrastructure.android.view.data.binder.SessionDataListBinder;
import com.syrivel.infrastructure.android.view.data.binder.SpeakerDataListBinder;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * PRODUCT, DEAL, EXHIBITOR and SESSION get a new binder on every call, set up for their list. Every
 * other type shares one static binder.
 */
public class DataListItemFactory {
	
	/**
	 * Every list of the matching type shares these static binders, so any state they hold is
	 * shared across those lists too.
	 */
	private static final DefaultDataListBinder defaultDataListStrategy = new DefaultDataListBinder();
	private static final DateDataListBinder dateDataListBinder = new DateDataListBinder();
	private static final SpeakerDataListBinder speakerDataListBinder = new SpeakerDataListBinder();
	private static final ArticleDataListBinder articleDataListBinder = new ArticleDataListBinder();
	private static final NoteDataListBinder noteDataListBinder = new NoteDataListBinder();	
	private static final IconTitleDataListBinder iconDataListBinder = new IconTitleDataListBinder();

	/**
	 * Créer le IDataListItemBinder permettant de binder le logo, le titre et la description
	 * dans la vue qui doit l'afficher
	 * 
	 * @param node préférence instanciant la DataListView.
	 */
	public IDataListItemBinder buildDataListItemStrategy(Context context, XMLNode node) {
		
		String dataType = node.getAttribute("dataType");
		DataType type = DataType.from(dataType);
		
		switch (type) {
		case PRODUCT:
			return new ProductDataListBinder(context);
		case DEAL:
			return new DealDataListBinder(context);
		case EXHIBITOR:
			// Set up with this node's layout reference.
			ExhibitorDataListBinder exhibitorDataListStrategy = new ExhibitorDataListBinder();
			exhibitorDataListStrategy.setStrategy(context, node.getAttribute("itemLayoutRef"));
			return exhibitorDataListStrategy;
		case SESSION:
			SessionDataListBinder sessionDataListStrategy = new SessionDataListBinder();
			sessionDataListStrategy.setStrategy(context); 
			return sessionDataListStrategy;
		case EDITIONCONFIG:
			String targetParameterName = node.getAttribute("targetParameterName");
			// Case-insensitive, so "Day" or "DAY" also yields the date binder; any other value,
			// including a missing one, falls back to the default binder.
			if ("day".equalsIgnoreCase(targetParameterName)) {
				return dateDataListBinder;
			}
			else {
				return defaultDataListStrategy;
			}
		case SPEAKER:
			return speakerDataListBinder;
		case ARTICLE:
			return articleDataListBinder;
		case NOTE:
			return noteDataListBinder;
		// CATEGORY and UNKNOWN both end up here.
		default:
			return defaultDataListStrategy;
		}	
	}
	
	private enum DataType{
		ARTICLE,
		CATEGORY,
		EDITIONCONFIG,
		EXHIBITOR,
		NOTE,
		PRODUCT,
		DEAL,
		SESSION,
		SPEAKER,
		UNKNOWN;

		/**
		 * Upper-cases with the root locale, so "article" matches ARTICLE the same way on every
		 * device locale. A null attribute throws NullPointerException and a name with no matching
		 * constant throws IllegalArgumentException. Both are caught and give UNKNOWN.
		 */
		public static  DataType from(String datatype){
			DataType type;
			try{
				type = valueOf(datatype.toUpperCase(Locale.ROOT));
			}catch (Exception e){
				type = UNKNOWN;
			}
			return type;
		}
	}
	


}
