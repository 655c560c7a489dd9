/*
 * A view that fills its whole bounds with a solid triangle in one color. One vertical side of the
 * view forms the triangle's base and the tip sits halfway down the opposite side; the direction
 * attribute chooses which side is the base. Color and direction are read once in the constructor,
 * and each draw rebuilds the path from the current size.
 */
package com.elvaria.android.gameday.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import com.elvaria.android.gameday.R;

public class TriangleView extends View {
    private static final String TAG = TriangleView.class.getSimpleName();
    private int mTriangleColor;
    private TriangleDirection mTriangleDirection;
    /**
     * The path and paint are reused on every draw; the path is reset before each rebuild.
     */
    private Path mTrianglePath = new Path();
    private Paint mTrianglePaint = new Paint();

    /**
     * The values 0 and 1 match the integers the direction attribute yields.
     */
    public enum TriangleDirection {
        LEFT(0), RIGHT(1);
        private int value;

        TriangleDirection(int value ) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any integer other than 0 or 1 falls back to LEFT.
         */
        public static TriangleDirection fromValue(int value) {
            for(TriangleDirection direction : values()){
                if( direction.value == value ){
                    return direction;
                }
            }
            return LEFT;
        }
    }

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        // Uses the triangleViewStyle theme attribute as the default style, so a theme can set
        // color and direction for every instance.
        this(context, attrs, R.attr.triangleViewStyle);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int defaultTriangleColor = ResourcesCompat.getColor(getResources(), android.R.color.white, null);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.TriangleViewStyle, defStyleAttr, 0);
        // The color defaults to white and the direction to 0, which is LEFT.
        mTriangleColor = a.getColor(R.styleable.TriangleViewStyle_triangleColor, defaultTriangleColor);
        mTriangleDirection = TriangleDirection.fromValue( a.getInt(R.styleable.TriangleViewStyle_triangleDirection, 0));

        a.recycle();

        mTrianglePaint.setColor(mTriangleColor);
        mTrianglePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the sizes from both specs whatever their modes, so under wrap_content the view
        // claims all the space its parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect containerRect;
        int contentWidth = getWidth();
        int contentHeight = getHeight();
        // The bounds cover the whole view from (0,0) and ignore padding.
        containerRect = calculateTriangleBounds(contentWidth, contentHeight);
        createTrianglePath( containerRect );
        canvas.drawPath(mTrianglePath, mTrianglePaint);
    }

    private Rect calculateTriangleBounds(int contentWidth, int contentHeight ) {
        Rect containerRect;
        containerRect = new Rect();

        containerRect.top = 0;
        containerRect.bottom = contentHeight;
        containerRect.left = 0;
        containerRect.right = contentWidth;
        return containerRect;
    }

    private void createTrianglePath(Rect containerRect ) {
        mTrianglePath.reset();
        int topX;
        int topY;
        int bottomX;
        int bottomY;
        int midX = 0;
        int midY = 0;

        topX = 0;
        topY = containerRect.top;
        // Example: height 41 gives a halfHeight of 20 and midY of 41 - 20 = 21, so with an odd
        // height the tip sits one pixel below the exact middle.
        int halfHeight = (containerRect.bottom - containerRect.top) / 2;
        midY = containerRect.bottom - halfHeight;
        bottomX = 0;
        bottomY = containerRect.bottom;

        // LEFT puts the base along the left edge and the tip at the right edge; RIGHT mirrors
        // this. Example: a 20 by 40 view pointing LEFT gives the points (0,0), (20,20) and (0,40).
        if( TriangleDirection.LEFT.equals(mTriangleDirection)) {
            topX = 0;
            midX = containerRect.right;
            bottomX = 0;
        } else if( TriangleDirection.RIGHT.equals(mTriangleDirection)){
            topX = containerRect.right;
            midX = containerRect.left;
            bottomX = containerRect.right;
        }

        mTrianglePath.moveTo(topX, topY);
        mTrianglePath.lineTo(midX, midY);
        mTrianglePath.lineTo(bottomX, bottomY);
        // The final lineTo back to the start and close() both end the outline at the first point,
        // so the fill is closed either way.
        mTrianglePath.lineTo(topX, topY);
        mTrianglePath.close();

    }

}
