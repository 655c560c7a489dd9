/*
 * Finds a link in a list, either by exact rel or by name ignoring case. In each case the first
 * match in list order is returned.
 */
package com.elvaria.android.gameday.old_core.model.utils;

import android.text.TextUtils;

import com.elvaria.android.gameday.old_core.model.appconfig.Link;

import java.util.List;

public class LinkUtil {

    /**
     * The rel match is case-sensitive. A null list or an empty rel returns null without scanning,
     * and null entries are skipped.
     */
    public static Link getLinkForRel(String rel, List<Link> links) {
        if (links != null && !TextUtils.isEmpty(rel)) {
            for (Link currentLink : links) {
                if (currentLink != null) {
                    if (rel.equals(currentLink.getRel())) {
                        return currentLink;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unlike getLinkForRel, the name comparison ignores case, so "Share" matches "share".
     */
    public static Link getLinkForName(String name, List<Link> links) {
        if (links != null && !TextUtils.isEmpty(name)) {
            for (Link currentLink : links) {
                if (currentLink != null) {
                    if (name.equalsIgnoreCase(currentLink.getName())) {
                        return currentLink;
                    }
                }
            }
        }
        return null;
    }

    public static Link getWebLink(List<Link> links) {
        return getLinkForRel("web", links);
    }

    public static Link getShareLink(List<Link> links) {
        return getLinkForName("share", links);
    }
}
