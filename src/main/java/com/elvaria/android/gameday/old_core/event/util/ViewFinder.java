/*
 * Recursively walks an Android view tree and collects the views that a Predicate maps to a
 * non-null result. The walk is post-order, so each child's results are added before its parent's.
 * One shared finder is cached behind a soft reference and rebuilt once that reference has been
 * cleared. findTopLevelEventViews stops descending at EventView nodes, so EventViews nested inside
 * another EventView are left out, whereas findAllViewsByPredicate visits every node.
 */
package com.elvaria.android.gameday.old_core.event.util;

import android.view.View;
import android.view.ViewGroup;

import com.elvaria.android.gameday.old_core.event.view.EventView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ViewFinder<T> {

    /**
     * A soft reference lets the garbage collector reclaim the shared finder under memory pressure,
     * and getInstance then builds a new one.
     */
    private static SoftReference<ViewFinder<EventView>> VIEW_FINDER;

    public static ViewFinder<EventView> getInstance() {
        if (VIEW_FINDER == null || VIEW_FINDER.get() == null) {
            VIEW_FINDER = new SoftReference<ViewFinder<EventView>>(new ViewFinder<EventView>());
        }
        return VIEW_FINDER.get();
    }

    public static class EventViewPredicate implements Predicate<EventView> {

        /**
         * Accepts any EventView, whatever its state; every other object, null included, maps to
         * null.
         */
        @Override
        public EventView apply(Object object) {
            EventView view = null;
            if (object != null && object instanceof EventView) {
                view = (EventView) object;
            }
            return view;
        }
    }

    public List<T> findAllViewsByPredicate(View metaView, Predicate<T> predicate) {
        return findAllViewsByPredicate(metaView, predicate, new ArrayList<T>());
    }

    /**
     * Starts from the children, so metaViewGroup itself is never tested, even if it is an
     * EventView.
     */
    public List<EventView> findTopLevelEventViews(ViewGroup metaViewGroup) {
        ArrayList<EventView> results = new ArrayList<EventView>();
        EventViewPredicate predicate = new EventViewPredicate();
        int cnt = metaViewGroup.getChildCount();
        for (int in = 0; in < cnt; in++) {
            results = findTopLevelEventViewsByPredicate(metaViewGroup.getChildAt(in), predicate, results);
        }
        return results;
    }

    /**
     * Does not recurse into an EventView's children, but still tests the EventView itself. An
     * outer EventView is therefore added while the EventViews nested inside it are skipped.
     */
    protected ArrayList<EventView> findTopLevelEventViewsByPredicate(View metaView, EventViewPredicate predicate, ArrayList<EventView> cumulativeResults) {
        if (metaView instanceof ViewGroup && !(metaView instanceof EventView)) {
            ViewGroup viewGroup = (ViewGroup) metaView;
            int cnt = viewGroup.getChildCount();
            for (int in = 0; in < cnt; in++) {
                findTopLevelEventViewsByPredicate(viewGroup.getChildAt(in), predicate, cumulativeResults);
            }
        }
        EventView result = predicate.apply(metaView);
        if (result != null) {
            cumulativeResults.add(result);
        }

        // Every recursive call shares and returns the same list, so the caller can ignore the
        // return value of the inner calls.
        cumulativeResults.trimToSize();
        return cumulativeResults;
    }

    /**
     * Unlike the top-level search, this one descends into every ViewGroup, EventViews included,
     * and tests each node after its children.
     */
    protected List<T> findAllViewsByPredicate(View metaView, Predicate<T> predicate, ArrayList<T> cumulativeResults) {
        if (metaView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) metaView;
            int cnt = viewGroup.getChildCount();
            for (int in = 0; in < cnt; in++) {
                findAllViewsByPredicate(viewGroup.getChildAt(in), predicate, cumulativeResults);
            }
        }
        T result = predicate.apply(metaView);
        if (result != null) {
            cumulativeResults.add(result);
        }

        cumulativeResults.trimToSize();
        return cumulativeResults;
    }
}
