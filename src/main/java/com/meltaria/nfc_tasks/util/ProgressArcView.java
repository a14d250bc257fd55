/*
 * Draws a square circular progress ring: a full grey circle, an orange arc covering mProgress
 * percent of it and a short tick at a fixed angle. init sets colors and stroke sizes from screen
 * density, onMeasure shrinks the view to a square, onSizeChanged builds mDrawingRect inset so the
 * strokes stay inside the bounds, and onDraw paints into that rectangle. onDraw needs
 * mDrawingRect, which exists only once onSizeChanged has run. setProgress stores a new value and
 * asks for a redraw.
 */
package com.meltaria.nfc_tasks.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ProgressArcView extends View{

    private Paint mArcPaintBackground;
    private int mBackgroundColor;

    private Paint mArcPaintPrimary;
    private int mPrimaryColor;

    private Paint mTargetMarkPaint;
    private int mTargetColor;

    /**
     * Null until onSizeChanged; the circle is drawn as the oval inscribed in it.
     */
    private RectF mDrawingRect;

    private int mProgress;
    private int mBackgroundWidth;
    private int mPrimaryWidth;
    private int mTargetLength;
    private float mPadding;

    private Context mContext;

    public ProgressArcView(Context context){
        super(context);
        init(context);
    }

    private void init(Context ctx){
        mContext = ctx;
        Resources resources = mContext.getResources();
        float scale = resources.getDisplayMetrics().density;

        mBackgroundColor = resources.getColor(android.R.color.darker_gray);
        // Eight dp in pixels: at density 2 the background and primary strokes are 16 px wide.
        mBackgroundWidth = (int)(8 * scale);

        mPrimaryColor = resources.getColor(android.R.color.holo_orange_dark);
        mPrimaryWidth = mBackgroundWidth;
        mTargetColor = resources.getColor(android.R.color.holo_orange_light);
        // Half again the stroke width, 24 px at density 2, so the tick reaches past both edges of
        // the ring.
        mTargetLength = (int) (mPrimaryWidth * 1.5);

        mArcPaintBackground = new Paint(){
            {
                setDither(true);
                setStyle(Style.STROKE);
                setStrokeCap(Cap.BUTT);
                setStrokeJoin(Join.BEVEL);
                setAntiAlias(true);
            }
        };
        mArcPaintBackground.setColor(mBackgroundColor);
        mArcPaintBackground.setStrokeWidth(mBackgroundWidth);

        mArcPaintPrimary = new Paint() {
            {
                setDither(true);
                setStyle(Style.STROKE);
                setStrokeCap(Cap.BUTT);
                setStrokeJoin(Paint.Join.BEVEL);
                setAntiAlias(true);
            }
        };
        mArcPaintPrimary.setColor(mPrimaryColor);
        mArcPaintPrimary.setStrokeWidth(mPrimaryWidth);

        mTargetMarkPaint = new Paint(){
            {
                setDither(true);
                setStyle(Style.STROKE);
                setStrokeCap(Cap.BUTT);
                setStrokeJoin(Join.BEVEL);
                setAntiAlias(true);
            }
        };
        mTargetMarkPaint.setColor(mTargetColor);
        // Integer division: a 16 px stroke gives a 5 px tick.
        mTargetMarkPaint.setStrokeWidth(mPrimaryWidth/3);

        // Half of the thicker of tick and ring, 12 px at density 2, because strokes are centered
        // on the path and extend that far outward.
        mPadding = ((mTargetLength >= mBackgroundWidth)?mTargetLength:mBackgroundWidth)/2.f;
        mProgress = 0;
    }

    public void setProgress(int progress) {
        // No clamping: values over 100 sweep a full circle, and negative values sweep clockwise.
        mProgress = progress;
        invalidate();
        requestLayout();
    }

    private static double M_PI_2 = Math.PI / 2.0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startAngle = 270f;
        float degreeMax =  360f;
        canvas.drawArc(mDrawingRect, startAngle, degreeMax, false, mArcPaintBackground);
        // Angle 270 is the top of the oval and angles grow clockwise, so the negative sweep runs
        // counter-clockwise: progress 25 sweeps -90 degrees, from the top to the left side.
        canvas.drawArc(mDrawingRect, startAngle, -(mProgress / 100f * degreeMax), false, mArcPaintPrimary);


        // Half the shorter side, which for the square rect from onMeasure is half its width.
        float radius = (mDrawingRect.width() > mDrawingRect.height())?mDrawingRect.height()/2:mDrawingRect.width()/2;

        // The target mark is drawn at a fixed angle, independent of the progress
        double targetRadians = 5.654866776461628;
        // Point on the ring's centerline at the fixed angle, negated and turned by a quarter
        // circle; the canvas y axis points down.
        float targetX = mDrawingRect.centerX() + radius*(float)Math.cos(-targetRadians - M_PI_2);
        float targetY = mDrawingRect.centerY() + radius*(float)Math.sin(-targetRadians - M_PI_2);

        // Slope of the line from the center to the target; when that line is vertical a large
        // fixed slope is used instead to avoid division by zero.
        float tanValue = (targetX - mDrawingRect.centerX() == 0)?999999:(targetY - mDrawingRect.centerY())/(targetX - mDrawingRect.centerX());
        // Half the tick length L is split along that slope: offsetX is L/2 over sqrt(t²+1) and
        // offsetY is L/2·t over the same, so the segment has length L and lies along the radius.
        // With t = 0 the offsets are L/2 and 0, giving a horizontal tick.
        float offsetX = (float) ((double)mTargetLength/2.d/Math.sqrt(Math.pow(tanValue, 2) + 1));
        float offsetY = (float) (((double)mTargetLength/2.f*tanValue)/Math.sqrt(Math.pow(tanValue, 2) + 1));
        canvas.drawLine(targetX - offsetX, targetY - offsetY, targetX + offsetX, targetY + offsetY, mTargetMarkPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeW = getMeasuredWidth();
        int sizeH = getMeasuredHeight();


        // A zero dimension, as when only one side is constrained, takes the other's value.
        if(sizeH == 0) {
            sizeH = sizeW;
        }

        if(sizeW == 0) {
            sizeW = sizeH;
        }

        // The content area is squared and padding added back: 300x200 with 10 px padding on each
        // side gives content 280x180, squared to 180x180, measured as 200x200.
        sizeW = sizeW - getPaddingLeft() - getPaddingRight();
        sizeH = sizeH - getPaddingTop() - getPaddingBottom();

        if (sizeW > sizeH) {
            sizeW = sizeH;
        } else {
            sizeH = sizeW;
        }

        sizeW = sizeW + getPaddingLeft() + getPaddingRight();
        sizeH = sizeH + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(sizeW, sizeH);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Inset by mPadding and the view padding on every side. For w=h=200, no view padding and
        // mPadding 12, the rect is (12,12)-(188,188).
        mDrawingRect = new RectF(mPadding + getPaddingLeft(),
                mPadding + getPaddingTop(),
                w - mPadding - getPaddingRight(),
                h - mPadding - getPaddingBottom());
    }
}
