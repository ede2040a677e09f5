/*
 * Holds one course's table-of-contents list in memory. Asking for the cache with a different key
 * discards the current instance and its list, so only the data for the latest key survives.
 */
package app.util;

import com.galridex.reader.entities.CourseTocParent;

import java.util.List;

public class CourseTocCache {

    private static CourseTocCache instance = null;
    private static String cacheKey;
    private List<CourseTocParent> tocParents;

    public static CourseTocCache getInstance(String key) {
        if(instance == null || !cacheKey.equals(key)) {
            cacheKey = key;
            instance = new CourseTocCache();
        }
        return instance;
    }

    public List<CourseTocParent> getTocParents() {
        return tocParents;
    }

    public void setTocParents(List<CourseTocParent> tocParents) {
        this.tocParents = tocParents;
    }
}
