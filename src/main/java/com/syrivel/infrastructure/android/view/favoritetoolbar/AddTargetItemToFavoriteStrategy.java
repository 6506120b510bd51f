/*
 * Implements the toolbar strategy's shortlist, note and naming queries for one TargetType fixed at
 * construction; the class is abstract, leaving any other interface methods to subclasses. Every
 * method that takes an entity id parses it with Integer.parseInt, so a non-numeric id throws
 * NumberFormatException. Reads go through ShortListService, EntityService and UserDataProvider.
 * Writes insert or delete UserDataProvider records, each preceded by a statistic event.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.EntityService;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public abstract class AddTargetItemToFavoriteStrategy implements IFavoriteToolbarStrategy {

	private final TargetType targetType;

	public AddTargetItemToFavoriteStrategy(TargetType targetType) {
		this.targetType = targetType;
	}

	@Override
	public boolean isShortlisted(Context context, String entityId) {
		return ShortListService.isShortlisted(context, Integer.parseInt(entityId), targetType);
	}

	@Override
	public void shortList(Context context, String entityId) {
		// Checking first means a repeated call neither inserts a second ShortList record nor sends
		// a second add statistic.
		if (!isShortlisted(context, entityId)) {
			StatisticSender.sendFromCurrentPage(context, EventStatType.ADD_TO_SHORTLIST, targetType.toString(), entityId);
			ShortList shortList = new ShortList(Integer.parseInt(entityId), targetType, "regular");
			UserDataProvider.insert(context, shortList);
		}
	}

	@Override
	public void unShortList(Context context, String entityId) {
		// Unlike shortList, removal does no prior check, so the remove statistic is sent even when
		// the entity was not shortlisted.
		StatisticSender.sendFromCurrentPage(context, EventStatType.REMOVE_FROM_SHORT_LIST, targetType.toString(), entityId);
		UserDataProvider.delete(context, Integer.parseInt(entityId), targetType.toString(),
					"flag_ex", "shortlist");
	}

	@Override
	public String getShortlistedEntityName(Context context, String entityId) {
		return EntityService.resolveEntityTargetName(context, Integer.parseInt(entityId), targetType);
	}

	@Override
	public boolean isAnnotated(Context context, String entityId) {
		return UserDataProvider.containUserData(context, Integer.parseInt(entityId), targetType,
					"text_ex", "note");
	}

	@Override
	public boolean isUnknown() {
		// True only for TargetType.NONE; a null type gives false.
		return targetType != null && TargetType.NONE == targetType;
	}

}
