package com.syrivel.infrastructure.android.view.map.utils;

import android.content.Context;

import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.entity.Marker;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.GeozoneDataProvider;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;

import java.util.List;

/**
 * What is at a place of the map, from the show database: the exhibitors of a booth, and the
 * marker (service, point of interest) of a geozone.
 */
public class MetaPointService {

    private final Context context;

    public MetaPointService(Context context) {
        this.context = context;
    }

    public List<Exhibitor> getBoothExhibitors(String boothForeignID) {
        return new ExhibitorDataProvider(context).getExhibitorsInBoothID(boothForeignID);
    }

    /**
     * @return the marker of the geozone, or null when it has none
     */
    public Marker getMetaPoint(String geozoneForeignID) {
        Geozone geozone = GeozoneDataProvider.getGeozoneByForeignID(context, geozoneForeignID);
        return geozone == null ? null : new MarkerDataProvider(context).getMarkerByGeozoneID(String.valueOf(geozone.getId()));
    }
}
