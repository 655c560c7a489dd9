/*
 * Shows one group of player stats as a titled table: a fixed column of player names beside a
 * horizontally scrolling grid of stat cells, with a computed TEAM totals row at the bottom. The
 * constructor reads style attributes, falling back to resource defaults, then inflates a layout
 * that must contain seven views with fixed IDs and pushes matching styling into both the name list
 * and the table. setData clears both lists and fills them with the group's rows, leaving out any
 * row named "team". It then totals each column according to the cell format (rebound splits,
 * made/attempts, or plain numbers), applies each column's total type and appends the formatted
 * totals. resetScroll, setLeftListLabel and setData all rely on the views the constructor looks
 * up, which stay null when the view is built in the layout editor.
 */
package com.elvaria.android.gameday.old_core.event.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvaria.android.gameday.R;
import com.elvaria.android.gameday.old_core.model.stats.StatGrouping;
import com.elvaria.android.gameday.old_core.model.stats.StatItem;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Its children come from the inflated layout rather than being created in code, and the same view
 * can show another group because setData clears both lists before refilling them.
 */
public class StatGroupView extends RelativeLayout {

    protected static final String TAG = StatGroupView.class.getSimpleName();
    protected TextView mTitleView;
    protected ImageView mImageView;
    protected ViewGroup mContentContainerView;
    protected HorizontalScrollView mHorizontalScrollView;
    protected StatTableView mStatTableView;
    protected StatNameListView mStatNameListView;
    protected ViewGroup mTitleContentView;
    /**
     * Kept as a field because setData uses it again to uppercase the name-column label, besides
     * passing it to both lists here.
     */
    protected boolean mLabelTextAllCaps;

    /**
     * Sentinel stored in the float totals: it marks a column whose total was built as text
     * (rebounds or made/attempts) and already sits in the string totals, so the formatting pass
     * must leave it alone.
     */
    private final int TOTAL_IS_STRING = -1;
    /**
     * Sentinel for numeric columns whose total type is "none"; the final loop prints these as
     * "--".
     */
    private final int NONE = -2;

    public StatGroupView(Context context) {
        this(context, null);
    }

    public StatGroupView(Context context, AttributeSet attrs) {
        // Passes the theme attribute as the default style, so a style set on that attribute in the
        // theme applies when the view is inflated from XML without an explicit style.
        this(context, attrs, R.attr.sgViewStyle);
    }

    public StatGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Skip resource loading and inflation in the layout editor
        if (!isInEditMode()) {
            // Each default below comes from app resources and is used only when the matching
            // styled attribute is absent.
            Resources res = getResources();
            int defaultTitleTextColor =
                    ResourcesCompat.getColor(res, R.color.stat_group_default_title_color, null);
            float defaultTitleTextSize = res.getDimension(R.dimen.stat_group_default_title_text_size);
            float defaultTitleImageSize = res.getDimension(R.dimen.stat_group_default_title_image_size);
            int defaultLabelTextColor =
                    ResourcesCompat.getColor(res, R.color.stat_group_default_stat_label_color, null);
            float defaultLabelTextSize = res.getDimension(R.dimen.stat_group_default_label_text_size);
            int defaultStatTextColor =
                    ResourcesCompat.getColor(res, R.color.stat_group_default_stat_color, null);
            float defaultStatTextSize = res.getDimension(R.dimen.stat_group_default_stat_text_size);
            float defaultRowPaddingTop =
                    res.getDimension(R.dimen.stat_group_default_row_padding_top);
            float defaultRowPaddingBottom =
                    res.getDimension(R.dimen.stat_group_default_row_padding_bottom);
            float defaultColumnPadding =
                    res.getDimension(R.dimen.stat_group_default_stat_column_padding);
            float defaultNameSidePadding =
                    res.getDimension(R.dimen.stat_group_default_name_side_padding);
            float defaultVerticalDividerWidth =
                    res.getDimension(R.dimen.stat_group_default_vertical_divider_width);
            float defaultMarginBottom = res.getDimension(R.dimen.stat_group_default_margin_bottom);

            // Values resolve from the XML attributes first, then from the style referenced by
            // defStyle; the default style resource is 0, so the fallbacks are the resource values
            // read above.
            TypedArray typedArray =
                    context.obtainStyledAttributes(
                            attrs, R.styleable.StatGroupViewStyle, defStyle, 0);

            // A missing title background falls back to the label background color resource, the
            // same fallback the label background uses.
            Drawable titleBackground = typedArray.getDrawable(R.styleable.StatGroupViewStyle_sgv_titleBackground);
            if (titleBackground == null) {
                titleBackground = ResourcesCompat.getDrawable(res, R.color.stat_group_default_label_background_color, null);
            }
            int titleTextColor = typedArray.getColor(R.styleable.StatGroupViewStyle_sgv_titleTextColor, defaultTitleTextColor);
            float titleTextSize = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_titleTextSize, defaultTitleTextSize);
            float titleImageSize = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_titleImagerSize, defaultTitleImageSize);
            float titleImagePadding = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_titleImagePadding, 0);
            float labelTextSize = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_labelTextSize, defaultLabelTextSize);
            int labelTextColor = typedArray.getColor(R.styleable.StatGroupViewStyle_sgv_labelTextColor, defaultLabelTextColor);
            boolean labelTextBold = typedArray.getBoolean(R.styleable.StatGroupViewStyle_sgv_labelBold, true);
            mLabelTextAllCaps = typedArray.getBoolean(R.styleable.StatGroupViewStyle_sgv_labelAllCaps, true);
            Drawable labelBackground = typedArray.getDrawable(R.styleable.StatGroupViewStyle_sgv_labelBackground);
            if (labelBackground == null) {
                labelBackground = ResourcesCompat.getDrawable(res, R.color.stat_group_default_label_background_color, null);
            }
            // Name and stat text sizes both default to the stat text size; only the label size has
            // its own default.
            float nameTextSize = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_nameTextSize, defaultStatTextSize);
            float statTextSize = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_statTextSize, defaultStatTextSize);
            int statTextColor = typedArray.getColor(R.styleable.StatGroupViewStyle_sgv_statTextColor, defaultStatTextColor);
            // Without the attribute, the bottom margin color takes the stat text color.
            int bottomMarginColor = typedArray.getColor(R.styleable.StatGroupViewStyle_sgv_bottomMargingColor, defaultStatTextColor);
            float rowPaddingTop = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_statRowPaddingTop, defaultRowPaddingTop);
            float rowPaddingBottom = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_statRowPaddingBottom, defaultRowPaddingBottom);
            // The name column's label row and data rows default to the same paddings as the table
            // rows, so both lists use the same spacing unless a style sets them apart.
            float nameLabelRowPaddingTop = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_nameLabelRowPaddingTop, defaultRowPaddingTop);
            float nameLabelRowPaddingBottom = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_nameLabelRowPaddingBottom, defaultRowPaddingBottom);
            float nameRowPaddingTop = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_nameRowPaddingTop, defaultRowPaddingTop);
            float nameRowPaddingBottom = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_nameRowPaddingBottom, defaultRowPaddingBottom);
            float columnMargin = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_statColumnPadding, defaultColumnPadding);
            float nameSidePadding = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_nameSidePadding, defaultNameSidePadding);
            Drawable evenRowBackground = typedArray.getDrawable(R.styleable.StatGroupViewStyle_sgv_evenRowBackground);
            if (evenRowBackground == null) {
                evenRowBackground = ResourcesCompat.getDrawable(res, R.color.stat_group_default_even_row_background_color, null);
            }
            Drawable oddRowBackground = typedArray.getDrawable(R.styleable.StatGroupViewStyle_sgv_oddRowBackground);
            if (oddRowBackground == null) {
                oddRowBackground = ResourcesCompat.getDrawable(res, R.color.stat_group_default_odd_row_background_color, null);
            }
            Drawable verticalDividerBackground = typedArray.getDrawable(R.styleable.StatGroupViewStyle_sgv_vertivalDividerBackground);
            if (verticalDividerBackground == null) {
                verticalDividerBackground = ResourcesCompat.getDrawable(res, R.color.stat_group_default_vertical_divider_color, null);
            }
            float verticalDividerWidth = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_verticalDividerSize, defaultVerticalDividerWidth);
            float marginBottom = typedArray.getDimension(R.styleable.StatGroupViewStyle_sgv_bottomMargin, defaultMarginBottom);

            // A custom layout can replace the default one, but it must hold every ID checked
            // below.
            int layoutResource = typedArray.getResourceId(R.styleable.StatGroupViewStyle_sgv_custom_layout, R.layout.stat_group_view);
            // Every value has been copied into locals by now, so the TypedArray can be recycled
            // before inflating.
            typedArray.recycle();

            // Inflated with this view as root and attached, so the findViewById calls below search
            // the inflated children.
            LayoutInflater.from(context).inflate(layoutResource, this);

            mTitleContentView = (ViewGroup) findViewById(R.id.title_content);
            mTitleView = (TextView) findViewById(R.id.text_view);
            mImageView = (ImageView) findViewById(R.id.image_view);
            mContentContainerView = (ViewGroup) findViewById(R.id.content_container);
            mHorizontalScrollView =
                    (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
            mStatTableView = (StatTableView) findViewById(R.id.stat_table_view);
            mStatNameListView = (StatNameListView) findViewById(R.id.stat_name_list_view);

            // A missing view fails at construction with IllegalStateException instead of later
            // with a NullPointerException in setData or resetScroll.
            if (mContentContainerView == null) {
                throw new IllegalStateException("Custom layouts must utilize a ViewGroup with an ID of 'content_container");
            }

            if (mTitleContentView == null) {
                throw new IllegalStateException("Custom layouts must utilize a ViewGroup with an ID of 'title_content");
            }

            if (mTitleView == null) {
                throw new IllegalStateException("Custom layouts must utilize a TextView with an ID of 'text_view");
            }

            if (mImageView == null) {
                throw new IllegalStateException("Custom layouts must utilize a ImageView with an ID of 'image_view");
            }

            if (mHorizontalScrollView == null) {
                throw new IllegalStateException("Custom layouts must utilize a HorizontalScrollView with an ID of 'horizontal_scroll_view");
            }

            if (mStatTableView == null) {
                throw new IllegalStateException("Custom layouts must utilize a StatTableView with an ID of 'stat_table_view");
            }

            if (mStatNameListView == null) {
                throw new IllegalStateException("Custom layouts must utilize a StatNameListView with an ID stat_name_list_view");
            }

            // Label styling goes to both the table and the name list so their header rows look
            // alike.
            mStatTableView.setLabelTextSize(labelTextSize);
            mStatNameListView.setLabelTextSize(labelTextSize);

            mStatTableView.setLabelTextColor(labelTextColor);
            mStatNameListView.setLabelTextColor(labelTextColor);

            mStatTableView.setLabelTextBold(labelTextBold);
            mStatNameListView.setLabelTextBold(labelTextBold);

            mStatTableView.setLabelTextAllCaps(mLabelTextAllCaps);
            mStatNameListView.setLabelTextAllCaps(mLabelTextAllCaps);

            mStatTableView.setLabelBackground(labelBackground);
            mStatNameListView.setLabelBackground(labelBackground);

            // The stat text color doubles as the name color, so names and numbers share one color.
            mStatTableView.setStatColor(statTextColor);
            mStatNameListView.setNameTextColor(statTextColor);

            mStatTableView.setStatTextSize(statTextSize);
            mStatNameListView.setNameTextSize(nameTextSize);

            mStatTableView.setBottomMarginColor(bottomMarginColor);
            mStatNameListView.setBottomMarginColor(bottomMarginColor);

            mStatTableView.setRowPaddingTop(rowPaddingTop);
            mStatTableView.setRowPaddingBottom(rowPaddingBottom);

            mStatNameListView.setLabelRowPaddingTop(nameLabelRowPaddingTop);
            mStatNameListView.setLabelRowPaddingBottom(nameLabelRowPaddingBottom);

            mStatNameListView.setRowPaddingTop(nameRowPaddingTop);
            mStatNameListView.setRowPaddingBottom(nameRowPaddingBottom);

            // The table gets spacing between columns while the name list gets side padding
            // instead, since it has a single column.
            mStatTableView.setColumnMargin(columnMargin);
            mStatNameListView.setSidePadding(nameSidePadding);

            mStatTableView.setEvenRowBackground(evenRowBackground);
            mStatNameListView.setEvenRowBackground(evenRowBackground);

            mStatTableView.setOddRowBackground(oddRowBackground);
            mStatNameListView.setOddRowBackground(oddRowBackground);

            // Only the name list receives the vertical divider settings.
            mStatNameListView.setVerticalDividerBackground(verticalDividerBackground);
            mStatNameListView.setVerticalDividerWidth(verticalDividerWidth);

            if (Build.VERSION.SDK_INT >= 16) {
                mTitleContentView.setBackground(titleBackground);
            } else {
                mTitleContentView.setBackground(titleBackground);
            }

            mTitleView.setTextColor(titleTextColor);
            // getDimension returns pixels, so the size is applied in px units to avoid scaling it
            // a second time.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            // The float size is truncated to whole pixels; the same padding then goes on all four
            // sides.
            params.width = (int) titleImageSize;
            params.height = (int) titleImageSize;
            mImageView.setLayoutParams(params);
            mImageView.setPadding(  (int) titleImagePadding,
                                    (int) titleImagePadding,
                                    (int) titleImagePadding,
                                    (int) titleImagePadding);

            // The cast needs the container's parent to supply margin-aware layout params, as a
            // RelativeLayout parent does; otherwise it throws ClassCastException.
            ViewGroup.MarginLayoutParams containerParams =
                    (ViewGroup.MarginLayoutParams) mContentContainerView.getLayoutParams();
            containerParams.setMargins(0, 0, 0, (int) marginBottom);
            mContentContainerView.setLayoutParams(containerParams);
        }
    }

    /**
     * Scrolls the stat grid back to its first column, the same reset setData does before
     * rebuilding.
     */
    public void resetScroll() {
        mHorizontalScrollView.scrollTo(0, 0);
    }

    /**
     * Unlike setData, this sets the label exactly as given and does not uppercase it, even when
     * all-caps labels are on.
     */
    public void setLeftListLabel(String label) {
        mStatNameListView.setLabel(label);
        invalidate();
    }

    /**
     * Rebuilds the whole table, so the view can be reused for another group. group.labels and
     * group.totalTypes must be non-null and at least as long as the longest stats row, or the total
     * arrays are indexed past their end.
     */
    public void setData(StatGrouping group, String namesLabel, String imageUrl) {
        // Scroll and both lists are reset first, so rows from a previous group never mix with the
        // new ones.
        mHorizontalScrollView.scrollTo(0, 0);
        mStatTableView.clear();
        mStatNameListView.clear();

        String label;
        // Uppercases with the default locale only when all-caps labels are on; a null label is
        // passed through as null.
        if (namesLabel == null || !mLabelTextAllCaps) {
            label = namesLabel;
        } else {
            label = namesLabel.toUpperCase(Locale.getDefault());
        }

        mStatNameListView.setLabel(label);
        // Column labels go to the table as given; their count sets the size of every totals array
        // below.
        mStatTableView.setLabels(group.labels);

        // Holds the kept rows in the same order they are added to the table, for the totals pass.
        List<String[]> statsArrayList = new LinkedList();
        List<String> names = new ArrayList<>();

        // Strip team name rows
        for (StatItem item: group.statItems) {
            // Rows whose built name equals "team" in any case are dropped from names, table and
            // totals, so the computed TEAM row is the only team line; for example an item with no
            // first name and last name "Team".
            String name = createNameForItem(item);
            if (!name.equalsIgnoreCase("team")) {
                // Names and table rows are added in the same branch, so name i always belongs to
                // table row i.
                names.add(name);
                mStatTableView.addRow(item.stats);
                statsArrayList.add(item.stats);
            }
        }
        // Java zero-fills new arrays; each one has a slot per column label and accumulates over
        // all kept rows.
        int[] teamMade = new int[group.labels.length];
        int[] teamAttempts = new int[group.labels.length];
        int[] teamOffensiveRebounds = new int[group.labels.length];
        int[] teamDefensiveRebounds = new int[group.labels.length];
        double[] teamAverage = new double[group.labels.length];

        Arrays.fill(teamMade, 0);
        Arrays.fill(teamAttempts, 0);
        Arrays.fill(teamOffensiveRebounds, 0);
        Arrays.fill(teamDefensiveRebounds, 0);
        Arrays.fill(teamAverage , 0);

        // Counts, per column, the numeric cells that are non-zero; only "average" columns use it.
        int[] nonZeroCounts = new int[group.labels.length];
        Arrays.fill(nonZeroCounts, 0);

        // Final text per column: text-type columns are filled during the scan, the rest in the
        // formatting loop.
        String totalsArray[] = new String[group.labels.length];
        float totalsFloatArray[] = new float[group.labels.length];
        Arrays.fill(totalsFloatArray, 0);

        // Each cell is classified by its text: rebound form first, then made/attempts, else a
        // plain number. A value with a space followed later by a hyphen is taken as rebounds even
        // if it also has a slash.
        for (int i = 0; i < statsArrayList.size(); i++) {
            for (int j = 0; j < statsArrayList.get(i).length; j++) {
                // May contain strings
                String statString = statsArrayList.get(i)[j];
                try {
                    if (isReboundsStat(statString)) {
                        parseReboundStat(statString, j, teamOffensiveRebounds,
                                teamDefensiveRebounds);
                        // Each matching cell rewrites the column's text total from the running
                        // sums, so after the last row it holds the whole team's value; for example
                        // "8 (4-4)" and "5 (1-4)" give "13 (5-8)".
                        totalsFloatArray[j] = TOTAL_IS_STRING;
                        totalsArray[j] =
                                makeTeamReboundsString(
                                        teamOffensiveRebounds[j], teamDefensiveRebounds[j]);
                    } else if (isAttemptsStat(statString)) {
                        // The total keeps the input order: "3/5" and "2/4" give "5/9 (56%)".
                        parseAttemptsStat(statString, j, teamMade, teamAttempts);
                        totalsFloatArray[j] = TOTAL_IS_STRING;
                        totalsArray[j] = makeTeamAttemptsString(teamMade[j], teamAttempts[j]);
                    } else {
                        // A cell that fits neither form and is not a number, such as "--", makes
                        // Float.valueOf throw; the catch skips it, so it adds nothing and is not
                        // counted.
                        Float stat = Float.valueOf(statsArrayList.get(i)[j]);
                        if (stat != 0) {
                            nonZeroCounts[j] += 1;
                        }
                        // Sums as float, so fractional or large totals can carry float rounding
                        // into the formatting below.
                        totalsFloatArray[j] += Float.valueOf(statsArrayList.get(i)[j]);
                    }
                } catch (NumberFormatException e) {
                    // Do nothing
                }
            }
        }

        // A column's total type only changes numeric sums; a null type keeps the plain sum.
        for (int i = 0; i < totalsFloatArray.length; i++) {
            if (group.totalTypes[i] != null) {
                if (group.totalTypes[i].equalsIgnoreCase("average")) {
                    // Averages over non-zero entries only. For example, 0.300, 0 and 0.250 give
                    // 0.55 / 2 = 0.275. When every entry is zero the total stays 0.
                    if (nonZeroCounts[i] > 0) {
                        totalsFloatArray[i] /= nonZeroCounts[i];
                    }
                } else if (group.totalTypes[i].equalsIgnoreCase("none")) {
                    // Text totals survive a "none" type; only numeric columns become "--".
                    if (totalsFloatArray[i] != TOTAL_IS_STRING) {
                        totalsFloatArray[i] = NONE;
                    }
                }
            }
        }

        // Turns each numeric total into text; columns marked as text keep the string built during
        // the scan.
        for (int i = 0; i < totalsFloatArray.length; i++) {
            if (totalsFloatArray[i] == NONE) {
                totalsArray[i] = "--";
            } else if (totalsFloatArray[i] != TOTAL_IS_STRING) {
                // Hack to display batting averages
                // If we're displaying a basebl sport and
                // the label exists and the label equals "avg"
                // The replaceAll pattern switches `0.20` to `.20`
                if (!TextUtils.isEmpty(group.key) && group.key.startsWith("basebl")) {
                    // Only "avg" columns in groups whose key starts with "basebl" get three
                    // decimals. For example 0.275 formats as "0.275" and prints ".275", while
                    // 1.000 stays "1.000" because only leading zeros before the dot are removed.
                    if (!TextUtils.isEmpty(group.labels[i]) && group.labels[i].equalsIgnoreCase("avg")) {
                        totalsArray[i] =
                                String.format(Locale.ENGLISH, "%.3f", totalsFloatArray[i]).replaceAll("^0+\\.", ".");
                        // Skips the general two-decimal formatting for this column.
                        continue;
                    }
                }
                // Two decimals, then trailing zeros and any bare dot are stripped: 12.50 becomes
                // "12.5" and 7.00 becomes "7". The dot is kept whatever the device's locale, as in
                // the player rows.
                totalsArray[i] = String.format(Locale.ENGLISH, "%.2f", totalsFloatArray[i]).replaceAll("\\.?0*$", "");
            }
        }

        // The TEAM name and the totals row are appended last and together, keeping the name list
        // and the table rows the same length.
        names.add("TEAM");
        mStatTableView.addRow(totalsArray);
        // Names are set once, after all rows, so the list includes the trailing TEAM entry.
        mStatNameListView.setNames(names);
        mTitleView.setText(group.title);
        // Cleared first so a reused view does not keep the previous group's image when the new URL
        // is empty.
        mImageView.setImageDrawable(null);
        if (!TextUtils.isEmpty(imageUrl)) {
            mImageView.setVisibility(VISIBLE);
            // Picasso loads the image asynchronously and sets it into the ImageView when it
            // arrives.
            Picasso.with(getContext()).load(imageUrl).into(mImageView);
        } else {
            mImageView.setVisibility(GONE);
        }

        // Shown once the data is filled, whatever visibility the view had before.
        setVisibility(View.VISIBLE);
    }

    /**
     * The parentheses in this pattern form a regex group, not literal brackets, so "8 (4-4)"
     * matches but so does any text shaped like "a b-c".
     */
    private boolean isReboundsStat(String stat) {
        String rebounds_pattern = ".+ (.+-.+)";
        Pattern compiledPattern = Pattern.compile(rebounds_pattern);
        return matchesPattern(compiledPattern, stat);
    }

    /**
     * Needs a slash, then a space followed by more text, as in "0/5 (0%)"; a bare "3/5" does not
     * match, then fails Float parsing in setData and is skipped.
     */
    private boolean isAttemptsStat(String stat) {
        String attempts_pattern = ".+\\/.+ (.+)";
        Pattern compiledPattern = Pattern.compile(attempts_pattern);
        return matchesPattern(compiledPattern, stat);
    }

    private boolean isAverageStat(String stat) {
        String average_pattern = ".[0-9]+";
        Pattern compiledPattern = Pattern.compile(average_pattern);
        return matchesPattern(compiledPattern, stat);
    }

    /**
     * Uses matches(), so the pattern must cover the whole string, not just a part of it.
     */
    private boolean matchesPattern(Pattern pattern, String text) {
        Matcher m = pattern.matcher(text);
        return m.matches();
    }

    /**
     * Stricter than isReboundsStat: a cell that passed the check but not this pattern adds
     * nothing, though its column is still shown as a text total.
     */
    private void parseReboundStat(
        String stat, int column, int[] offensiveRebounds, int[] defensiveRebounds) {
        // eg. stat: "8 (4-4)"
        String pattern_string = "^[0-9]+ [(]([0-9]+)[-]([0-9]+)[)]";
        Pattern compiledPattern = Pattern.compile(pattern_string);
        Matcher m = compiledPattern.matcher(stat);
        if (m.matches()) {
            // Group 1 is offensive and group 2 defensive; the leading total is ignored and rebuilt
            // from the two parts, so "8 (4-4)" adds 4 and 4.
            int playerOffensiveRebounds = Integer.parseInt(m.group(1));
            int playerDefensiveRebounds = Integer.parseInt(m.group(2));
            offensiveRebounds[column] += playerOffensiveRebounds;
            defensiveRebounds[column] += playerDefensiveRebounds;
        }
    }

    private void parseAttemptsStat(
            String stat, int column, int[] teamMade, int[] teamAttempts) {
        // eg. stat: "0/5 (0%)"
        String pattern_string = "([0-9]+)/([0-9]+).*";
        Pattern compiledPattern = Pattern.compile(pattern_string);
        Matcher m = compiledPattern.matcher(stat);
        if (m.matches()) {
            // Group 1, the first number, is the made count.
            int playerMade = Integer.parseInt(m.group(1));
            // Digits too long for an int make parseInt throw NumberFormatException, which the
            // catch in setData turns into skipping the cell.
            int playerAttempts = Integer.parseInt(m.group(2));
            teamMade[column] += playerMade;
            teamAttempts[column] += playerAttempts;
        }
    }

    /**
     * The first number is the sum of the two parts; for example 6 offensive and 9 defensive give
     * "15 (6-9)".
     */
    private String makeTeamReboundsString(int offensiveRebounds, int defensiveRebounds) {
        return Integer.toString(offensiveRebounds + defensiveRebounds)
                + " ("
                + Integer.toString(offensiveRebounds)
                + "-"
                + Integer.toString(defensiveRebounds)
                + ")";
    }

    private String makeTeamAttemptsString(int teamMade, int teamAttempts) {
        // DecimalFormat "#" rounds to a whole percent using half-even rounding: 5/9 is 55.56%,
        // shown as "56%". No attempts at all is 0%.
        double pct = teamAttempts == 0 ? 0 : (double) teamMade / (double) teamAttempts * 100.0;
        DecimalFormat df = new DecimalFormat("#");
        return Integer.toString(teamMade)
                + "/"
                + Integer.toString(teamAttempts)
                + " ("
                + df.format(pct)
                + "%)";
    }

    /**
     * Builds a first initial with a dot, then the last name: "Ann" and "Lee" give "A. Lee", only
     * "Lee" gives "Lee", only "Ann" gives "A.". Missing, empty or literal "null" names on both
     * sides give an empty string, which still becomes a row name.
     */
    protected String createNameForItem(StatItem item) {
        StringBuilder nameBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(item.firstName) && !item.firstName.equalsIgnoreCase("null")) {
            nameBuilder.append(item.firstName.substring(0, 1) + ".");
        }

        if (!TextUtils.isEmpty(item.lastName) && !item.lastName.equalsIgnoreCase("null")) {
            // The space is added only after an initial, so a lone last name has no leading space.
            if (nameBuilder.length() > 0) {
                nameBuilder.append(" ");
            }
            nameBuilder.append(item.lastName);
        }
        return nameBuilder.toString();
    }
}
