package pl.weldevo.guitars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The small board: the whole picture with a highlight over the part of the long board in sight.
 * setImageBitmap may be called off the UI thread: it only keeps the picture and asks for a redraw.
 */
public class MyThumbView extends ImageView {

    private volatile Bitmap bitmap;
    /** The highlight's width as a fraction of the view's, and its left edge in pixels. */
    private float highlight, left;
    private final Paint paint = new Paint();
    private final RectF rect = new RectF();

    public MyThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(120, 255, 235, 59));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        postInvalidate();
    }

    public void setHighlight(float fraction) {
        highlight = fraction;
        invalidate();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public float getHighlightWidth() {
        return highlight * getWidth();
    }

    /** Moves the highlight's left edge to that fraction of the view, kept inside. */
    public void scrollTo(float fraction) {
        left = Math.max(0, Math.min(fraction * getWidth(), getWidth() - getHighlightWidth()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, rect, null);
        }
        rect.set(left, 0, left + getHighlightWidth(), getHeight());
        canvas.drawRect(rect, paint);
    }

    public void onDestroy() {
        bitmap = null;
    }
}
