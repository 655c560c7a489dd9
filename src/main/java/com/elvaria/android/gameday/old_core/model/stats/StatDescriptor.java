/*
 * Describes one statistic with plain string fields and moves it between three forms: database
 * Cursor rows, Parcels and MatrixCursor rows. The Cursor constructor and
 * getStatDescriptorsFromCursor read rows by column name. toCursor and toCursorRow build rows whose
 * value order follows COLUMNS, with a leading _id. The Parcel constructor and writeToParcel must
 * handle the nine fields in the same sequence.
 */
package com.elvaria.android.gameday.old_core.model.stats;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class StatDescriptor implements Parcelable {

    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_LABEL = "label";
    private static final String COLUMN_PARENT_KEY = "parentKey";
    private static final String COLUMN_PRIORITY = "priority";
    private static final String COLUMN_SHORT_LABEL = "shortLabel";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_TOTAL_TYPE = "totalType";
    private static final String COLUMN_CHART_TYPE = "chartType";
    private static final String COLUMN_IS_TEAM_STATS_CATEGORY = "isTeamStatsCategory";

    /**
     * Column order of every MatrixCursor built here, with _id first, and toCursorRow fills its
     * array in exactly this order. If a column is added or moved, both places must change
     * together.
     */
    public static final String[] COLUMNS = new String[]{BaseColumns._ID, COLUMN_KEY,
            COLUMN_LABEL, COLUMN_PARENT_KEY, COLUMN_PRIORITY, COLUMN_SHORT_LABEL,
            COLUMN_TYPE, COLUMN_TOTAL_TYPE, COLUMN_CHART_TYPE, COLUMN_IS_TEAM_STATS_CATEGORY};

    public String key;		// unique id
    public String label;	// display label
    public String parentKey;	// id of parent (null if none)
    public String priority;	// display sort order
    public String shortlabel;	// short display label
    public String type;		    //type (integer,float, etc.)

    public String totalType; // (total, avg, none)
    public String chartType; // (bar, column, symbolList, etc)
    public String isTeamStatsCategory; // 0 static category; 1 dynamic category

    public StatDescriptor() {}

    /**
     * Reads the row the cursor is on right now, so the caller must have positioned it. Each value
     * is found by column name, not position, so the column order of the query does not matter, but
     * each named column must be present.
     */
    public StatDescriptor(Cursor cursor) {
        key = cursor.getString(cursor.getColumnIndex(COLUMN_KEY));
        label = cursor.getString(cursor.getColumnIndex(COLUMN_LABEL));
        parentKey = cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_KEY));
        priority = cursor.getString(cursor.getColumnIndex(COLUMN_PRIORITY));
        shortlabel = cursor.getString(cursor.getColumnIndex(COLUMN_SHORT_LABEL));
        type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
        totalType = cursor.getString(cursor.getColumnIndex(COLUMN_TOTAL_TYPE));
        chartType = cursor.getString(cursor.getColumnIndex(COLUMN_CHART_TYPE));
        isTeamStatsCategory = cursor.getString(cursor.getColumnIndex(COLUMN_IS_TEAM_STATS_CATEGORY));
    }

    /**
     * Reads the nine strings in the order writeToParcel writes them. If one field is moved in one
     * method and not the other, every later field shifts.
     */
    public StatDescriptor(Parcel in) {
        key = in.readString();
        label = in.readString();
        parentKey = in.readString();
        priority = in.readString();
        shortlabel = in.readString();
        type = in.readString();
        totalType = in.readString();
        chartType = in.readString();
        isTeamStatsCategory = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(label);
        dest.writeString(parentKey);
        dest.writeString(priority);
        dest.writeString(shortlabel);
        dest.writeString(type);
        dest.writeString(totalType);
        dest.writeString(chartType);
        dest.writeString(isTeamStatsCategory);
    }

    public static Parcelable.Creator<StatDescriptor> CREATOR
            = new Parcelable.Creator<StatDescriptor>() {
        public StatDescriptor createFromParcel(Parcel in) {
            return new StatDescriptor(in);
        }

        public StatDescriptor[] newArray(int size) {
            return new StatDescriptor[size];
        }
    };

    /**
     * Wraps this descriptor alone in a new one-row cursor whose _id is 0.
     */
    public Cursor toCursor() {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        cursor.addRow(toCursorRow(0));
        return cursor;
    }

    /**
     * The new row's _id is the row count before it is added, so descriptors added one after
     * another get _id 0, 1, 2 and so on.
     */
    public Cursor toCursor(MatrixCursor incomingMatrixCursor) {
        incomingMatrixCursor.addRow(toCursorRow(incomingMatrixCursor.getCount()));
        return incomingMatrixCursor;
    }

    /**
     * The value order must match COLUMNS. The given id goes into the _id slot.
     */
    public Object[] toCursorRow(int id) {
        return new Object[]{id, key, label, parentKey, priority, shortlabel, type, totalType, chartType, isTeamStatsCategory};
    }

    /**
     * A null cursor gives null, and a cursor with no rows gives an empty array. Otherwise each row
     * is stored at the index of its cursor position. For example, a three-row cursor fills slots
     * 0, 1 and 2. The cursor is left past its last row and is not closed here.
     */
    public static StatDescriptor[] getStatDescriptorsFromCursor(Cursor statDescriptorCursor) {
        StatDescriptor[] statDescriptors = null;
        if (statDescriptorCursor == null) {
            statDescriptors = null;
        } else {
            statDescriptors = new StatDescriptor[statDescriptorCursor.getCount()];

            // moveToFirst returns false on an empty cursor, so the array stays at length zero and
            // nothing is read.
            if (statDescriptorCursor.moveToFirst()) {
                statDescriptors[statDescriptorCursor.getPosition()] = new StatDescriptor(statDescriptorCursor);
                while (statDescriptorCursor.moveToNext()) {
                    statDescriptors[statDescriptorCursor.getPosition()] = new StatDescriptor(statDescriptorCursor);
                }
            }
        }
        return statDescriptors;
    }
}
