/*
 * Helpers for estimating an iterable's size and building a map from a list of Pair objects.
 */
package maputil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import common.types.Logger;
import common.types.Pair;

public abstract class MapUtils extends Logger {
    /**
     * Gives the exact size of a Collection; any other Iterable gets a fixed estimate of 10 without
     * being iterated.
     */
    public static final int countOf(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection)iterable).size() : 10;
    }

    /**
     * Chooses the map by size: 0 pairs give the shared EmptyMapHolder.EMPTY, 1 gives an
     * unmodifiable singleton map, and 2 or more fill a new LinkedHashMap in list order.
     */
    public static final Map pairsToMap(ArrayList arrayList) {
        Map emptyMap;
        int size = arrayList.size();
        if (size != 0) {
            if (size != 1) {
                LinkedHashMap mapPairsToMapDestination = new LinkedHashMap(Logger.mapCapacity(arrayList.size()));
                putAllPairs(arrayList, mapPairsToMapDestination);
                return mapPairsToMapDestination;
            } else {
                Pair pair = (Pair)arrayList.get(0);
                Logger.checkNotNullParameter(pair, "pair");
                emptyMap = Collections.singletonMap(pair.first, pair.second);
                Logger.checkNotNullExpressionValue(emptyMap, "singletonMap(pair.first, pair.second)");
            }
        } else {
            return EmptyMapHolder.EMPTY;
        }
        return emptyMap;
    }

    /**
     * Later pairs overwrite earlier ones with an equal first: [(a,1),(a,2)] leaves {a=2}.
     */
    public static final void putAllPairs(ArrayList arrayList, LinkedHashMap linkedHashMap) {
        for (Pair pair : (ArrayList<Pair>) arrayList) {
            linkedHashMap.put(pair.first, pair.second);
        }
    }
}
