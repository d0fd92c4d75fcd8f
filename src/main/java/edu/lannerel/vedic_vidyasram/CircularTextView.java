/*
 * Renders text over a filled disc edged by a colored ring: draw() paints the ring, then a smaller
 * disc inside it, then lets TextView draw the text on top. The colors and the ring width come from
 * the three setters, which should run before the view is drawn.
 */
package edu.lannerel.vedic_vidyasram;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CircularTextView extends TextView{

    /**
     * Ring thickness in pixels; at its default of 0 the inner disc covers the whole ring, so only
     * the fill color shows.
     */
    private float strokeWidth;
    /**
     * Both colors stay 0, which Android reads as fully transparent, until the matching setter
     * runs.
     */
    int solidColor;
    int strokeColor;

    public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context) {
        super(context);

    }

    @Override
    public void draw(Canvas canvas) {

        Paint circleFill = new Paint();
        circleFill.setColor(solidColor);
        circleFill.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint circleOutline = new Paint();
        circleOutline.setColor(strokeColor);
        circleOutline.setFlags(Paint.ANTI_ALIAS_FLAG);

        int height = this.getHeight();
        int width = this.getWidth();

        // The larger side wins so the circle spans the view, e.g. 80 wide by 60 high gives
        // diameter 80 and radius 40, centered at (40, 40).
        int diameter = height > width ? height : width;
        int radius = diameter / 2;

        this.setHeight(diameter);
        this.setWidth(diameter);

        canvas.drawCircle(radius, radius, radius,circleOutline);
        // Drawn second so it covers all but the outer strokeWidth of the first circle; with a 4 px
        // stroke the fill radius in the example above is 36.
        canvas.drawCircle(radius, radius, radius - strokeWidth, circleFill);
        super.draw(canvas);
    }


    /**
     * Converts dp to pixels with the screen density, e.g. 2 dp at density 2.0 gives 4 px.
     */
    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = dp * scale;
    }


    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for a
     * string it cannot parse.
     */
    public void setStrokeColor(String color) {
        strokeColor = Color.parseColor(color);
    }


    public void setSolidColor(String color) {
        solidColor = Color.parseColor(color);
    }
}
