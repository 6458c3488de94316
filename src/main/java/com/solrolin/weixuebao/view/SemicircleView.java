/*
 * Draws a filled circle in the title_bg_t colour, centred at the bottom middle of the view so it
 * shows as a semicircle. Each constructor calls init to build the paint, onMeasure derives the
 * centre and radius from the measured size, and onDraw paints with those values.
 */
package com.solrolin.weixuebao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solrolin.weixuebao.R;

public class SemicircleView extends View {

    private Paint paint;

    private float x, y;

    private float round_x, round_y;

    private int radius;

    private int fake_radii = 0;

    public SemicircleView(Context context ) {
        super( context );
        init();
    }

    public SemicircleView(Context context, AttributeSet attrs) {
        super( context, attrs );
        init();
    }

    public SemicircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor( getResources().getColor( R.color.title_bg_t ) );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        // The rotation values read here are added to the centre coordinates below as offsets.
        x = getRotationX();
        y = getRotationY();

        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        // Circle centred on the bottom edge, so only its upper half is visible
        radius =  ( int ) (  w / 2. ) - 10;
        // With a measured width of 200, the radius is 90 and the centre x is x plus 100.
        round_x = x + w / 2 ;
        round_y = y + h;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw( canvas );

        canvas.drawCircle( round_x, round_y, radius, paint );

    }




}
