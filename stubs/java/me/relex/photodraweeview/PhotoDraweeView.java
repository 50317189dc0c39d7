// Replacement for this project of the unserved PhotoDraweeView library: a Fresco SimpleDraweeView that
// shows its image fit-centred and zooms it: pinch (between 1x and 3x around the fingers), double tap
// (to 2x at the tap, or back to 1x), and drag to pan a zoomed image within its edges. The zoom is a
// Matrix applied when drawing; update(width, height) gives the loaded image's size, which fixes the
// image's place in the view for the pan limits, and resets the zoom.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MIN_SCALE = 1f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private int imageWidth;
    private int imageHeight;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getScale() > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
                    return false;
                }
                RectF shown = shownRect();
                ViewParent parent = getParent();
                boolean atEdge = (distanceX < 0 && shown.left >= 0) || (distanceX > 0 && shown.right <= getWidth());
                if (parent != null && atEdge && e2.getPointerCount() == 1) {
                    // Nothing more to pan that way: let the pager take the swipe.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                invalidate();
                return true;
            }
        });
    }

    public void update(int imageInfoWidth, int imageInfoHeight) {
        imageWidth = imageInfoWidth;
        imageHeight = imageInfoHeight;
        matrix.reset();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        matrix.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        int action = event.getActionMasked();
        if (parent != null && (action == MotionEvent.ACTION_POINTER_DOWN
                || (action == MotionEvent.ACTION_DOWN && getScale() > MIN_SCALE))) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float factor = target / getScale();
        matrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        invalidate();
    }

    /** The image's rectangle in the view, unzoomed: fit-centred once its size is known. */
    private RectF imageRect() {
        float w = getWidth();
        float h = getHeight();
        if (imageWidth <= 0 || imageHeight <= 0) {
            return new RectF(0, 0, w, h);
        }
        float fit = Math.min(w / imageWidth, h / imageHeight);
        float iw = imageWidth * fit;
        float ih = imageHeight * fit;
        return new RectF((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
    }

    private RectF shownRect() {
        RectF rect = imageRect();
        matrix.mapRect(rect);
        return rect;
    }

    /** Centres a side smaller than the view; otherwise leaves no gap at its edges. */
    private void keepInBounds() {
        RectF rect = shownRect();
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
    }

    private static float offset(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
