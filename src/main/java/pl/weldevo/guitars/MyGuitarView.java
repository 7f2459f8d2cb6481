package pl.weldevo.guitars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the fretboard picture and hands touches to its Fretboard. A scrollable board is shown at
 * the view's height in its own proportions and scrolled sideways; otherwise it fills the view.
 * The setters may be called off the UI thread: they only keep values and ask for a redraw.
 */
public class MyGuitarView extends ImageView {

    private volatile Bitmap bitmap;
    private volatile Fretboard fretboard;
    private boolean scrollable, playable, touchable, prepared;
    /** How far the shown picture is scrolled, in pixels. */
    private float offset;
    private final RectF shown = new RectF();

    public MyGuitarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable() {
        scrollable = true;
    }

    public void setPlayable() {
        playable = true;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        postInvalidate();
    }

    public void setFretboard(Context context, int dimFile, int[][] sounds) {
        try {
            fretboard = new Fretboard(context, dimFile, sounds);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int getViewWidth() {
        return getWidth();
    }

    /** The width that the picture is shown at. */
    public int getEndBmWidth() {
        if (!scrollable || bitmap == null) return getWidth();
        return Math.round((float) bitmap.getWidth() * getHeight() / bitmap.getHeight());
    }

    /** Shows the part that starts at fraction times getEndBmWidth(), kept inside the picture. */
    public void scrollTo(float fraction) {
        offset = Math.max(0, Math.min(fraction * getEndBmWidth(), getEndBmWidth() - getWidth()));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable || !playable || fretboard == null) return false;
        if (!prepared) {
            fretboard.prepare(getHeight(), getEndBmWidth());
            prepared = true;
        }
        MotionEvent onBoard = MotionEvent.obtain(event);
        onBoard.offsetLocation(offset, 0);
        fretboard.check(onBoard);
        onBoard.recycle();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        shown.set(-offset, 0, getEndBmWidth() - offset, getHeight());
        canvas.drawBitmap(bitmap, null, shown, null);
    }

    public void onDestroy() {
        if (fretboard != null) fretboard.onDestroy();
        fretboard = null;
        bitmap = null;
    }
}
