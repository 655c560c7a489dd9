/*
 * Sorts feeds by section id, with null feeds and null section ids placed last.
 */
package com.elvaria.android.gameday.old_core.model.utils;

import com.elvaria.android.gameday.old_core.model.appconfig.Feed;

import java.util.Comparator;

public class FeedComparator implements Comparator<Feed> {

    @Override
    public int compare(Feed lhs, Feed rhs) {
        int c;
        // A null Feed sorts after any non-null one. Among non-null feeds, a null section id sorts
        // after any set one. For example, feeds with section ids "b", null and "a", plus a null
        // feed, sort as "a", "b", null id, null feed.
        if(lhs == null){
            c = rhs == null ? 0 : 1;
        }else if(rhs == null){
            c = lhs == null ? 0 : -1;
        }else{
            if(lhs.getSectionId() == null){
                c = rhs.getSectionId() == null ? 0 : 1;
            }else if(rhs.getSectionId() == null){
                c = lhs.getSectionId() == null ? 0 : -1;
            }else{
                c = lhs.getSectionId().compareTo(rhs.getSectionId());
            }
        }
        return c;
    }
}
