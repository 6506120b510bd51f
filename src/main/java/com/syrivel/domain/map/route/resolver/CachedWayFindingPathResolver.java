package com.syrivel.domain.map.route.resolver;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.query.PathQueryFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds routes and keeps each found one, so asking again for the same two ends does not search
 * again. It is kept across configuration changes as an expensive object.
 */
public class CachedWayFindingPathResolver {

    private final PathQueryFactory queryFactory;
    private final Map<List<MapPosition>, PathCollection> cache = new HashMap<>();

    public CachedWayFindingPathResolver(PathQueryFactory queryFactory) {
        this.queryFactory = queryFactory;
    }

    /**
     * @return the route, empty when none joins the two positions
     */
    public synchronized PathCollection resolve(MapPosition start, MapPosition destination) {
        List<MapPosition> key = Arrays.asList(start, destination);
        PathCollection paths = cache.get(key);
        if (paths == null) {
            paths = queryFactory.newQuery(start, destination).execute();
            cache.put(key, paths);
        }
        return paths;
    }
}
