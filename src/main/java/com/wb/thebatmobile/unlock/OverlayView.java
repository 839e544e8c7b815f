/*
 * Draws a debug overlay on a canvas. It draws an optional bitmap at the top-left, a two-ring
 * circle for each dot, a cross for each target dot, and a white box with counts of both lists.
 * Every constructor starts both lists empty, and nothing in this class fills them or sets the
 * bitmap. The fields are protected and are only read in onDraw, so a redraw after changing them
 * needs invalidate().
 */
package com.wb.thebatmobile.unlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OverlayView extends View {

    static final int OFFSET_X = 0;


    /**
     * Null until assigned; onDraw then skips it and draws only the markers and the box.
     */
    protected Bitmap bitmap;
    protected List<Dot> dots;
    protected List<Dot> targetDots;

    /**
     * One Paint serves every drawing step in onDraw, so each section sets its own style, color and
     * width before drawing.
     */
    private Paint paint = new Paint();

    public OverlayView(Context context) {
        super(context);
        dots = new ArrayList<Dot>();
        targetDots = new ArrayList<Dot>();
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dots = new ArrayList<Dot>();
        targetDots = new ArrayList<Dot>();
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dots = new ArrayList<Dot>();
        targetDots = new ArrayList<Dot>();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (bitmap != null)
        {
            canvas.drawBitmap(bitmap, 0f, 0f, paint);
        }

        //
        // draw everything except target dots
        //

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        for (Dot dot : dots) {
                // Each dot gets an 8-pixel gray ring under a 4-pixel ring in its sampled color, so
                // the color stays visible on both light and dark backgrounds.
                paint.setColor(Color.GRAY);
                paint.setStrokeWidth(8f);
                canvas.drawCircle(dot.x + OFFSET_X, dot.y, dot.radius, paint);
                paint.setColor(dot.color);
                paint.setStrokeWidth(4f);
                canvas.drawCircle(dot.x + OFFSET_X, dot.y, dot.radius, paint);
        }


        //
        // draw target dots
        //

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4f);
        // Each cross spans the dot's full diameter, centred on the dot, with one vertical and one
        // horizontal line.
        for (Dot dot : targetDots) {
            canvas.drawLine(dot.x, dot.y - dot.radius,
                    dot.x, dot.y + dot.radius,
                    paint);
            canvas.drawLine(dot.x - dot.radius, dot.y,
                    dot.x + dot.radius, dot.y,
                    paint);
        }


        //
        // draw debugging info overlay
        //

        int dotMsgBoxMarginLeft = 10;
        int dotMsgBoxWidth = 300;
        int dotMsgBoxHeight = 100;

        // The box starts at 70% of the canvas height: on a 1000-pixel canvas it spans y 700 to
        // 800.
        int boxTop = (int)(0.7 * canvas.getHeight());

        // box
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(dotMsgBoxMarginLeft,
                boxTop,
                dotMsgBoxMarginLeft + dotMsgBoxWidth,
                boxTop + dotMsgBoxHeight,
                paint);

            // text
        int textLeft = dotMsgBoxMarginLeft + 10;
        // drawText takes the baseline as y, so the first line sits 40 pixels below the box top and
        // the second 35 pixels lower, both inside the 100-pixel box.
        int textTop = boxTop + 40;
        paint.setColor(Color.BLACK);
        paint.setTextSize(30.0f);
        canvas.drawText("total dots: " + dots.size(),
                textLeft,
                textTop,
                paint);
        canvas.drawText("target dots: " + targetDots.size(),
                textLeft,
                textTop + 35,
                paint);

    }

}
