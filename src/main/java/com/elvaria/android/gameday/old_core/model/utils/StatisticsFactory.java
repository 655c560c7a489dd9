package com.elvaria.android.gameday.old_core.model.utils;

import com.elvaria.android.gameday.old_core.model.stats.StatDescriptor;
import com.elvaria.android.gameday.old_core.model.stats.StatGrouping;
import com.elvaria.android.gameday.old_core.model.stats.StatItem;
import com.elvaria.android.gameday.old_core.model.stats.TeamStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns an event's stats into display rows, using the stat descriptors of the stats config. A
 * descriptor's key names a value in the stats maps, its parentKey the descriptor of its category
 * (team stats) or of its player stat group, and its priority the display order.
 */
public class StatisticsFactory {

    private static final String NO_VALUE = "--";
    private static final String NO_CATEGORY = "none";
    private static final String NO_CATEGORY_LABEL = "Overall";
    private static final String NO_CATEGORY_PRIORITY = "0";
    private static final String PLAYER_FIRST_NAME = "firstName";
    private static final String PLAYER_LAST_NAME = "lastName";

    /**
     * Descriptors by key, in the given order.
     */
    public static Map<String, StatDescriptor> createDescriptorMap(StatDescriptor[] descriptors) {
        Map<String, StatDescriptor> map = new LinkedHashMap<>();
        if (descriptors != null) {
            for (StatDescriptor descriptor : descriptors) {
                if (descriptor != null && descriptor.key != null) {
                    map.put(descriptor.key, descriptor);
                }
            }
        }
        return map;
    }

    /**
     * One row per descriptor that has a value for either team (the other side shows "--"),
     * grouped under its parent category and sorted by category priority, then priority. Rows
     * without a parent fall in the "Overall" category. Null when there are no descriptors or no
     * stats at all.
     */
    public static List<TeamStat> createTeamStatList(Map<String, StatDescriptor> descriptors,
                                                    Map<String, Object> awayTeamStats,
                                                    Map<String, Object> homeTeamStats) {
        if (descriptors == null || (awayTeamStats == null && homeTeamStats == null)) {
            return null;
        }
        List<TeamStat> teamStats = new ArrayList<>();
        for (StatDescriptor descriptor : descriptors.values()) {
            String away = getValue(awayTeamStats, descriptor.key);
            String home = getValue(homeTeamStats, descriptor.key);
            if (away == null && home == null) {
                continue;
            }
            TeamStat stat = new TeamStat();
            stat.title = descriptor.label;
            stat.awayTeamStat = away != null ? away : NO_VALUE;
            stat.homeTeamStat = home != null ? home : NO_VALUE;
            stat.chartType = descriptor.chartType;
            stat.parentKey = descriptor.parentKey;
            stat.priority = descriptor.priority;
            StatDescriptor parent = descriptor.parentKey != null ? descriptors.get(descriptor.parentKey) : null;
            if (parent != null) {
                stat.category = parent.key;
                stat.parentPriority = parent.priority;
                stat.parentLabel = parent.label;
            } else {
                stat.category = NO_CATEGORY;
                stat.parentPriority = NO_CATEGORY_PRIORITY;
                stat.parentLabel = NO_CATEGORY_LABEL;
            }
            teamStats.add(stat);
        }
        Collections.sort(teamStats, new Comparator<TeamStat>() {
            @Override
            public int compare(TeamStat lhs, TeamStat rhs) {
                int c = compareInts(toInt(lhs.parentPriority), toInt(rhs.parentPriority));
                return c != 0 ? c : compareInts(toInt(lhs.priority), toInt(rhs.priority));
            }
        });
        return teamStats;
    }

    /**
     * One grouping per key of playerStats that has a descriptor with child descriptors: the
     * children, in priority order, give the columns (short label, total type) and each player row
     * gives a StatItem. Groupings are sorted by priority. Null when there are no descriptors or
     * no stats.
     */
    public static List<StatGrouping> createPlayerStatGroupingList(Map<String, StatDescriptor> descriptors,
                                                                  Map<String, List<Map<String, Object>>> playerStats) {
        if (descriptors == null || playerStats == null) {
            return null;
        }
        List<StatGrouping> groupings = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> entry : playerStats.entrySet()) {
            StatDescriptor groupDescriptor = descriptors.get(entry.getKey());
            List<StatDescriptor> columns = getChildren(descriptors, entry.getKey());
            if (groupDescriptor == null || columns.isEmpty()) {
                continue;
            }
            StatGrouping grouping = new StatGrouping();
            grouping.key = groupDescriptor.key;
            grouping.title = groupDescriptor.label;
            grouping.priority = toInt(groupDescriptor.priority);
            grouping.labels = new String[columns.size()];
            grouping.totalTypes = new String[columns.size()];
            for (int i = 0; i < columns.size(); i++) {
                StatDescriptor column = columns.get(i);
                grouping.labels[i] = column.shortlabel != null ? column.shortlabel : column.label;
                grouping.totalTypes[i] = column.totalType;
            }
            if (entry.getValue() != null) {
                for (Map<String, Object> row : entry.getValue()) {
                    if (row == null) {
                        continue;
                    }
                    StatItem item = new StatItem();
                    item.firstName = getValue(row, PLAYER_FIRST_NAME);
                    item.lastName = getValue(row, PLAYER_LAST_NAME);
                    item.stats = new String[columns.size()];
                    for (int i = 0; i < columns.size(); i++) {
                        String value = getValue(row, columns.get(i).key);
                        item.stats[i] = value != null ? value : NO_VALUE;
                    }
                    grouping.statItems.add(item);
                }
            }
            groupings.add(grouping);
        }
        Collections.sort(groupings, new Comparator<StatGrouping>() {
            @Override
            public int compare(StatGrouping lhs, StatGrouping rhs) {
                return compareInts(lhs.priority, rhs.priority);
            }
        });
        return groupings;
    }

    private static List<StatDescriptor> getChildren(Map<String, StatDescriptor> descriptors, String parentKey) {
        List<StatDescriptor> children = new ArrayList<>();
        for (StatDescriptor descriptor : descriptors.values()) {
            if (parentKey.equals(descriptor.parentKey)) {
                children.add(descriptor);
            }
        }
        Collections.sort(children, new Comparator<StatDescriptor>() {
            @Override
            public int compare(StatDescriptor lhs, StatDescriptor rhs) {
                return compareInts(toInt(lhs.priority), toInt(rhs.priority));
            }
        });
        return children;
    }

    /**
     * The value as display text: whole numbers without decimals; null for a missing value or a
     * nested object.
     */
    private static String getValue(Map<String, Object> stats, String key) {
        Object value = stats != null && key != null ? stats.get(key) : null;
        if (value == null || value instanceof Map || value instanceof List) {
            return null;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }

    /**
     * Unparsable priorities sort last.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }

    private static int compareInts(int lhs, int rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
