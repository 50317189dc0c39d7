package com.belbevia.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.belbevia.imageeditlibrary.utils.DensityUtil;
import com.belbevia.imageeditlibrary.utils.PxManager;

/**
 * One sticker on a StickerView. It starts centred in the 375:300 image frame with the reference
 * height PxManager.getAddImageHeightPx() (myScale 1); offsetX/offsetY are the total move from
 * that start point, myScale multiplies the start size and roatetAngle is in degrees, clockwise.
 * The help tool is a frame with a delete button (top left), a rotate/scale button (bottom right)
 * and two corner points; the detect rects are those buttons turned with the sticker.
 */
public class StickerItem {
    public String elementId;
    public Bitmap bitmap;
    public Integer sortNum;

    public boolean isDrawHelpTool = false;
    public boolean isLock = false;
    public boolean isCollect = false;
    /**
     * Mirrored horizontally (convertBt toggles it).
     */
    public boolean isFlip = false;

    public float myScale = 1f;
    public float roatetAngle = 0f;
    public float offsetX = 0f;
    public float offsetY = 0f;

    /**
     * Buttons as drawn before rotation (rotateRect) and as turned with the sticker (detect*,
     * point*), which is what hit tests use.
     */
    public RectF rotateRect = new RectF();
    public RectF detectDeleteRect = new RectF();
    public RectF detectRotateRect = new RectF();
    public RectF pointBLRect = new RectF();
    public RectF pointTRRect = new RectF();

    private final Context context;
    private final RectF deleteRect = new RectF();
    private final RectF blRect = new RectF();
    private final RectF trRect = new RectF();
    private final RectF dstRect = new RectF();
    private final RectF helpBox = new RectF();
    private float startCenterX, startCenterY;
    private float baseScale = 1f;
    private final int buttonSize;
    private final int minSize;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerItem(Context context, String elementId) {
        this.context = context;
        this.elementId = elementId;
        buttonSize = DensityUtil.dip2px(context, 24);
        minSize = DensityUtil.dip2px(context, 16);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
    }

    public void init(Bitmap addBit, View parentView) {
        bitmap = addBit;
        PxManager pxManager = PxManager.getInstance(context);
        startCenterX = pxManager.widthPx() / 2f;
        startCenterY = pxManager.getImageHeight() / 2f;
        baseScale = (float) pxManager.getAddImageHeightPx() / Math.max(1, addBit.getHeight());
        myScale = 1f;
        roatetAngle = 0f;
        offsetX = 0f;
        offsetY = 0f;
        updateRects();
    }

    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }

    private float centerX() {
        return startCenterX + offsetX;
    }

    private float centerY() {
        return startCenterY + offsetY;
    }

    private void updateRects() {
        float halfW = bitmap.getWidth() * baseScale * myScale / 2f;
        float halfH = bitmap.getHeight() * baseScale * myScale / 2f;
        float cx = centerX(), cy = centerY();
        dstRect.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        helpBox.set(dstRect);
        helpBox.inset(-buttonSize / 4f, -buttonSize / 4f);
        setButton(deleteRect, helpBox.left, helpBox.top);
        setButton(rotateRect, helpBox.right, helpBox.bottom);
        setButton(blRect, helpBox.left, helpBox.bottom);
        setButton(trRect, helpBox.right, helpBox.top);
        rotateRec();
    }

    private void setButton(RectF rect, float x, float y) {
        float half = buttonSize / 2f;
        rect.set(x - half, y - half, x + half, y + half);
    }

    /**
     * Turns the hit rects of the buttons with the sticker's current angle around its centre.
     */
    public void rotateRec() {
        turn(deleteRect, detectDeleteRect);
        turn(rotateRect, detectRotateRect);
        turn(blRect, pointBLRect);
        turn(trRect, pointTRRect);
    }

    private void turn(RectF src, RectF dst) {
        double rad = Math.toRadians(roatetAngle);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float dx = src.centerX() - centerX(), dy = src.centerY() - centerY();
        float x = centerX() + dx * cos - dy * sin;
        float y = centerY() + dx * sin + dy * cos;
        float half = src.width() / 2f;
        dst.set(x - half, y - half, x + half, y + half);
    }

    /**
     * Moves the sticker by (dx, dy).
     */
    public void updatePos(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
        updateRects();
    }

    /**
     * The rotate button was dragged from (oldx, oldy) by (dx, dy): the sticker scales with the
     * distance to its centre and turns with the angle swept around it.
     */
    public void updateRotateAndScale(float oldx, float oldy, float dx, float dy) {
        float cx = centerX(), cy = centerY();
        float ox = oldx - cx, oy = oldy - cy;
        float nx = ox + dx, ny = oy + dy;
        float oldLen = (float) Math.hypot(ox, oy);
        float newLen = (float) Math.hypot(nx, ny);
        if (oldLen == 0 || newLen == 0) {
            return;
        }
        float newScale = myScale * newLen / oldLen;
        if (Math.min(bitmap.getWidth(), bitmap.getHeight()) * baseScale * newScale >= minSize) {
            myScale = newScale;
        }
        double angle = Math.toDegrees(Math.atan2(ny, nx) - Math.atan2(oy, ox));
        if (angle > 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }
        roatetAngle += (float) angle;
        updateRects();
    }

    /**
     * Undo of a scale/rotate: multiplies the scale by scaleRatio and adds angleDelta.
     */
    public void updateUndoRoateAndScale(Float scaleRatio, Float angleDelta) {
        myScale *= scaleRatio;
        roatetAngle += angleDelta;
        updateRects();
    }

    /**
     * Sets scale and angle to the given values.
     */
    public void updateNetRotateAndScale(Float scale, Float angle) {
        myScale = scale;
        roatetAngle = angle;
        updateRects();
    }

    /**
     * Flips the sticker horizontally; a second call flips it back.
     */
    public void convertBt() {
        isFlip = !isFlip;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(roatetAngle, centerX(), centerY());
        if (isFlip) {
            canvas.scale(-1, 1, centerX(), centerY());
        }
        canvas.drawBitmap(bitmap, null, dstRect, bitmapPaint);
        canvas.restore();
    }

    /**
     * Frame white, or orange when locked; delete red (not shown when locked); rotate blue.
     */
    public void drawHelpTool(Canvas canvas) {
        if (!isDrawHelpTool) {
            return;
        }
        canvas.save();
        canvas.rotate(roatetAngle, centerX(), centerY());
        framePaint.setColor(isLock ? 0xFFFF9800 : Color.WHITE);
        canvas.drawRect(helpBox, framePaint);
        float radius = buttonSize / 2f;
        if (!isLock) {
            buttonPaint.setColor(0xFFE53935);
            canvas.drawCircle(deleteRect.centerX(), deleteRect.centerY(), radius, buttonPaint);
        }
        buttonPaint.setColor(0xFF1E88E5);
        canvas.drawCircle(rotateRect.centerX(), rotateRect.centerY(), radius, buttonPaint);
        buttonPaint.setColor(Color.WHITE);
        canvas.drawCircle(blRect.centerX(), blRect.centerY(), radius / 3f, buttonPaint);
        canvas.drawCircle(trRect.centerX(), trRect.centerY(), radius / 3f, buttonPaint);
        canvas.restore();
    }
}
