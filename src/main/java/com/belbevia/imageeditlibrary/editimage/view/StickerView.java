/*
 * Keeps a set of sticker items and lets the user select, drag, rotate, scale and delete them by
 * touch. Stickers live in `bank` under increasing integer ids and are drawn in insertion order,
 * with the selected item's helper tool drawn on top. `onTouchEvent` decides on `ACTION_DOWN`
 * whether a delete handle, rotate handle or sticker body was hit, then applies deltas on
 * `ACTION_MOVE`. It records one undo action through `StickerEditManager` on `ACTION_UP` or
 * `ACTION_CANCEL`. `currentItem`, `currentItemId`, `currentStatus`, `oldx`/`oldy` and the snapshot
 * fields carry state between those events.
 */
package com.belbevia.imageeditlibrary.editimage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belbevia.imageeditlibrary.editimage.inter.EditFunctionOperationInterface;
import com.belbevia.imageeditlibrary.editimage.model.LockBean;
import com.belbevia.imageeditlibrary.utils.StickerEditManager;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 贴纸编辑View
 */
public class StickerView extends View implements EditFunctionOperationInterface {


    /**
     * Touch states held in `currentStatus`: `MOVE` and `ROTATE` decide what `ACTION_MOVE` does,
     * `DELETE` only lasts inside `ACTION_DOWN`, and `ACTION_UP`/`ACTION_CANCEL` always return to
     * `IDLE`.
     */
    private static int STATUS_IDLE = 0;
    private static int STATUS_MOVE = 1;
    private static int STATUS_DELETE = 2;
    private static int STATUS_ROTATE = 3;
    /**
     * Bound to the main looper, so the `invalidate` posted by `addBitImage` runs on the UI
     * thread's queue.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last id handed out; it is pre-incremented before use, so the first sticker gets id 1, and
     * only `clear` resets it to 0.
     */
    public int imageCount;
    /**
     * Insertion order matters: `onDraw` paints later ids over earlier ones, and the body hit test
     * lets the last matching entry win, so the topmost sticker gets selected.
     */
    public LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    public int currentStatus;
    /**
     * The selected sticker, whose helper tool is drawn; `currentItemId` is its key in `bank` and
     * is used when recording undo actions.
     */
    public StickerItem currentItem;
    public Integer currentItemId;

    private Context mContext;
    /**
     * Previous touch point; each `ACTION_MOVE` computes its delta from it and then overwrites it,
     * so deltas are per event, not since the press.
     */
    private float oldx;
    private float oldy;

    /**
     * `needRecord` is set by a rotate-handle press and `needRecordMove` by a body press;
     * `ACTION_UP` checks them in that order and then resets both.
     */
    private boolean needRecord = false;
    private boolean needRecordMove = false;

    /**
     * Snapshots taken at `ACTION_DOWN` so `ACTION_UP` can compute the whole gesture's change for
     * undo.
     */
    private Float oldScale, oldAngle;
    private Float oldOffsetX, oldOffsetY;

    private Paint rectPaint = new Paint();
    private Paint boxPaint = new Paint();

    /**
     * Axis-aligned bounding box of the most recently hit-tested sticker, used as a fallback hit
     * area when the diagonal test is inconclusive.
     */
    public RectF tempRect;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        currentStatus = STATUS_IDLE;
        rectPaint.setColor(Color.RED);
        rectPaint.setAlpha(100);
    }

    /**
     * Wraps a bitmap in a new item, clears the previous selection's helper tool, and gives the
     * item `sortNum` = `StickerEditManager.maxSort` + 1 before storing and recording its creation;
     * the new item does not become `currentItem`.
     */
    public void addBitImage(Bitmap addBit, String elementId) {
        StickerItem item = new StickerItem(getContext(), elementId);
        item.init(addBit, this);
        if (currentItem != null) {
            currentItem.isDrawHelpTool = false;
        }
        StickerEditManager.maxSort += 1;
        item.sortNum = StickerEditManager.maxSort;
        // Pre-increment makes the key stored here and the id passed to `addCreateAction` the same
        // value.
        bank.put(++imageCount, item);
        StickerEditManager.addCreateAction(imageCount);
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public void addBitImage(StickerItem stickerItem) {
        addBitImage(stickerItem, false);
    }

    /**
     * Stores an already built item under the next id; `ifCreat` decides whether a creation undo
     * action is recorded, and the one-argument overload passes false. `sortNum` is left as the
     * item has it.
     */
    public void addBitImage(StickerItem stickerItem, Boolean ifCreat) {
        if (currentItem != null) {
            currentItem.isDrawHelpTool = false;
        }
        bank.put(++imageCount, stickerItem);
        Log.e("imageCount", "add count:" + imageCount);
        if (ifCreat) {
            StickerEditManager.addCreateAction(imageCount);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }


    /**
     * Draws every sticker, then the selected one's helper tool, and posts a `LockBean` on every
     * frame; the two events differ only in the last flag, which is true when a sticker is
     * selected.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<Integer> iterator = bank.keySet().iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            Log.e("imageCount", "id:" + id);
            StickerItem item = bank.get(id);
            if (null != item) {
                item.draw(canvas);
            }
        }
        Log.e("asd_touch2", "currentItem:" + currentItem);
        if (null != currentItem) {
            Log.e("asd_touch", "currentItem isDrawHelpTool:" + currentItem.isDrawHelpTool);
            currentItem.drawHelpTool(canvas);
            EventBus.getDefault().post(new LockBean(false, false, false, false, false, true, true));
        } else {
            EventBus.getDefault().post(new LockBean(false, false, false, false, false, true, false));
        }

    }

    /**
     * Paints `tempRect` in translucent green to show the hit box; any drawing exception is only
     * logged.
     */
    private void drawTest(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(120);
        try {
            canvas.drawRect(tempRect, paint);
        } catch (Exception e) {
            Log.e("asd_once", "error--------------");
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private boolean isOperation = false;

    /**
     * On `ACTION_DOWN` the result starts as `super`'s answer and becomes true when a handle or
     * body is hit; `ACTION_MOVE`, `ACTION_UP` and `ACTION_CANCEL` always return false.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean isintercept = super.onTouchEvent(event);

        int action = event.getAction();
        float x = event.getX(), y = event.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Iterator<Integer> iterator = bank.keySet().iterator();
                // Sentinel below every real id, since ids start at 1; `deleteId > -1111` therefore
                // means a delete handle was hit.
                int deleteId = -1111;
                while (iterator.hasNext()) {
                    Integer id = iterator.next();
                    StickerItem item = bank.get(id);
                    Log.e("asd_delete", "Integer id:" + id);
                    Log.e("asd_delete", "currentItemId:" + currentItemId);
                    Log.e("asd_delete", "item.detectDeleteRect.contains(x, y):" + item.detectDeleteRect.contains(x, y));
                    Log.e("asd_delete", "item.isDrawHelpTool:" + item.isDrawHelpTool);
                    // Delete needs the item's helper tool shown and the item unlocked; `break`
                    // stops the scan so no later item can override the delete.
                    if (item.detectDeleteRect.contains(x, y) && item.isDrawHelpTool && !item.isLock) {
                        deleteId = id;
                        currentStatus = STATUS_DELETE;
                        break;
                    }
                    // Rotate does not break, so a later item whose rotate handle also contains the
                    // point takes the selection; locked items may still enter the rotate state,
                    // but `ACTION_MOVE` ignores them.
                    if (item.detectRotateRect.contains(x, y) && item.isDrawHelpTool) {
                        if (null != currentItem) {
                            currentItem.isDrawHelpTool = false;
                        }
                        currentItem = item;
                        currentItemId = id;
                        currentItem.isDrawHelpTool = true;
                        currentStatus = STATUS_ROTATE;
                        oldx = x;
                        oldy = y;
                        needRecord = true;
                        oldScale = currentItem.myScale;
                        oldAngle = currentItem.roatetAngle;
                        isintercept = true;
                    }
                }
                // The undo record gets the item before it is removed from `bank`; `currentItemId`
                // is left unchanged.
                if (deleteId > -1111 && currentStatus == STATUS_DELETE) {
                    Log.e("asd_delete", "deleteId:" + deleteId);
                    Log.e("asd_delete", "currentStatus:" + currentStatus);
                    StickerEditManager.addDelAction(deleteId, bank.get(deleteId));
                    bank.remove(deleteId);
                    currentStatus = STATUS_IDLE;
                    currentItem = null;
                    Log.e("asd_once", "deleteId id:" + deleteId);
                    invalidate();
                } else if (currentStatus != STATUS_ROTATE) {
                    Iterator<Integer> iterator1 = bank.keySet().iterator();
                    while (iterator1.hasNext()) {

                        // Picks the leftmost, topmost, rightmost and bottommost of the four handle
                        // centres, keeping each one's other coordinate; for a rotated sticker
                        // these are its four vertices. Ties keep the earlier candidate because the
                        // comparisons are strict.
                        float leftFX = 0, leftFY = 0, rightFX = 0, rightFY = 0, topFY = 0, topFX = 0, bottomFX, bottomFY;
                        Integer idSend = iterator1.next();
                        StickerItem item = bank.get(idSend);
                        leftFX = item.pointBLRect.centerX();
                        leftFY = item.pointBLRect.centerY();
                        if (item.pointTRRect.centerX() < leftFX) {
                            leftFX = item.pointTRRect.centerX();
                            leftFY = item.pointTRRect.centerY();
                        }
                        if (item.detectRotateRect.centerX() < leftFX) {
                            leftFX = item.detectRotateRect.centerX();
                            leftFY = item.detectRotateRect.centerY();
                        }
                        if (item.detectDeleteRect.centerX() < leftFX) {
                            leftFX = item.detectDeleteRect.centerX();
                            leftFY = item.detectDeleteRect.centerY();
                        }

                        topFY = item.detectDeleteRect.centerY();
                        topFX = item.detectDeleteRect.centerX();
                        if (item.pointTRRect.centerY() < topFY) {
                            topFY = item.pointTRRect.centerY();
                            topFX = item.pointTRRect.centerX();
                        }
                        if (item.detectRotateRect.centerY() < topFY) {
                            topFY = item.detectRotateRect.centerY();
                            topFX = item.detectRotateRect.centerX();
                        }

                        if (item.pointBLRect.centerY() < topFY) {
                            topFY = item.pointBLRect.centerY();
                            topFX = item.pointBLRect.centerX();
                        }

                        rightFX = item.pointTRRect.centerX();
                        rightFY = item.pointTRRect.centerY();
                        if (item.pointBLRect.centerX() > rightFX) {
                            rightFX = item.pointBLRect.centerX();
                            rightFY = item.pointBLRect.centerY();
                        }
                        if (item.detectRotateRect.centerX() > rightFX) {
                            rightFX = item.detectRotateRect.centerX();
                            rightFY = item.detectRotateRect.centerY();
                        }
                        if (item.detectDeleteRect.centerX() > rightFX) {
                            rightFX = item.detectDeleteRect.centerX();
                            rightFY = item.detectDeleteRect.centerY();
                        }


                        bottomFY = item.detectRotateRect.centerY();
                        bottomFX = item.detectRotateRect.centerX();
                        if (item.pointTRRect.centerY() > bottomFY) {
                            bottomFY = item.pointTRRect.centerY();
                            bottomFX = item.pointTRRect.centerX();
                        }
                        if (item.pointBLRect.centerY() > bottomFY) {
                            bottomFY = item.pointBLRect.centerY();
                            bottomFX = item.pointBLRect.centerX();
                        }
                        if (item.detectDeleteRect.centerY() > bottomFY) {
                            bottomFY = item.detectDeleteRect.centerY();
                            bottomFX = item.detectDeleteRect.centerX();
                        }

                        Log.e("asd_once", "y:" + y + "  x:" + x);
                        Log.e("asd_once", "end item.pointTRRect.centerY():" + item.pointTRRect.centerY() + "  item.pointTRRect.centerX():" + item.pointTRRect.centerX());
                        Log.e("asd_once", "end item.pointBLRect.centerY():" + item.pointBLRect.centerY() + "  item.pointBLRect.centerX():" + item.pointBLRect.centerX());
                        Log.e("asd_once", "end item.detectDeleteRect.centerY():" + item.detectDeleteRect.centerY() + "  item.detectDeleteRect.centerX():" + item.detectDeleteRect.centerX());
                        Log.e("asd_once", "end item.detectRotateRect.centerY():" + item.detectRotateRect.centerY() + "  item.detectRotateRect.centerX():" + item.detectRotateRect.centerX());

                        Log.e("asd_once", "leftFX:" + leftFX + "  rightFX:" + rightFX + "  topFY:" + topFY + "  bottomFY:" + bottomFY);
                        Log.e("asd_once", "no offset offsetWidth：" + 30 / 2f);
                        // Box spanned by the four extremes; for an unrotated sticker it equals the
                        // sticker's outline.
                        tempRect = new RectF(leftFX, topFY, rightFX, bottomFY);
                        //判断斜对角线，初步判断点击位置是否在矩形内

                        float leftBottomLin = Math.signum((bottomFX - leftFX) * (y - leftFY) - (bottomFY - leftFY) * (x - leftFX));
                        Log.e("asd_line", "--------------leftBottomLin：" + leftBottomLin);

                        float leftTopLin = Math.signum((topFX - leftFX) * (y - leftFY) - (topFY - leftFY) * (x - leftFX));
                        Log.e("asd_line", "--------------leftTopLin：" + leftTopLin);

                        float rightBottomLin = Math.signum((bottomFX - rightFX) * (y - rightFY) - (bottomFY - rightFY) * (x - rightFX));
                        Log.e("asd_line", "--------------rightBottomLin：" + rightBottomLin);


                        float rightTopLin = Math.signum((topFX - rightFX) * (y - rightFY) - (topFY - rightFY) * (x - rightFX));
                        Log.e("asd_line", "--------------rightTopLin：" + rightTopLin);

                        Log.e("asd_line", "--------------(leftFX == bottomFX || leftFX == topFX)：" + (leftFX == bottomFX || leftFX == topFX));


                        Boolean ifhit = false;
                        // A zero means the touch lies on an edge line, or that two extremes
                        // coincide (as when unrotated), making an edge vector zero. Then the
                        // bounding box decides. Otherwise the point is inside only with the sign
                        // pattern -1, 1, 1, -1 traced above, in screen coordinates where y grows
                        // downward.
                        if (leftBottomLin == 0 || leftTopLin == 0 || rightBottomLin == 0 || rightTopLin == 0) {
                            if (tempRect.contains(x, y)) {
                                ifhit = true;
                            }
                        } else if (leftBottomLin == -1 && leftTopLin == 1 && rightBottomLin == 1 && rightTopLin == -1) {
                            ifhit = true;

                        }
                        // The loop does not stop on a hit, so every hit item is selected in turn,
                        // each posting a `LockBean`, and the last one in `bank` order stays
                        // `currentItem`.
                        if (ifhit) {
                            if (null != currentItem) {
                                currentItem.isDrawHelpTool = false;
                            }
                            currentItem = item;
                            currentItemId = idSend;
                            currentItem.isDrawHelpTool = true;
                            currentStatus = STATUS_MOVE;
                            oldx = x;
                            oldy = y;
                            needRecordMove = true;
                            oldOffsetX = currentItem.offsetX;
                            oldOffsetY = currentItem.offsetY;
                            // `rotateRec` is called only when the item is rotated and its
                            // `detectRotateRect` top still equals `rotateRect`'s top.
                            if (currentItem.detectRotateRect.top == currentItem.rotateRect.top && currentItem.roatetAngle != 0) {
                                Log.e("asd_once", "--------矫正");
                                currentItem.rotateRec();
                            }
                            invalidate();
                            // Tells listeners the selected item's lock and collect flags.
                            EventBus.getDefault().post(new LockBean(currentItem.isLock, false, currentItem.isCollect));

                            isintercept = true;

                        }
                    }
                }
                // A press that hit nothing clears the selection, unless `super.onTouchEvent`
                // already consumed the event.
                if(!isintercept && null != currentItem && currentStatus == STATUS_IDLE) {
                    currentItem.isDrawHelpTool = false;
                    currentItem = null;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging moves the item by the delta since the last event; a locked item is not
                // moved, only redrawn.
                if (currentStatus == STATUS_MOVE) {
                    if (null != currentItem && !currentItem.isLock) {
                        float offsetX = x - oldx;
                        float offsetY = y - oldy;
                        if (null != currentItem) {
                            currentItem.updatePos(offsetX, offsetY);
                            invalidate();
                        }
                        oldx = x;
                        oldy = y;

                    } else {
                        invalidate();
                    }
                } else if (currentStatus == STATUS_ROTATE) {
                    if (null != currentItem && !currentItem.isLock) {
                        float offsetX = x - oldx;
                        float offsetY = y - oldy;
                        if (null != currentItem) {
                            // Rotation and scale are derived from the previous point and this
                            // event's delta together.
                            currentItem.updateRotateAndScale(oldx, oldy, offsetX, offsetY);
                            invalidate();
                        }
                        oldx = x;
                        oldy = y;
                    }
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Status is reset first, so the next press always starts from `IDLE`.
                currentStatus = STATUS_IDLE;
                if (needRecord) {
                    Log.e("asd-undo", "旋转、放大缩小操作：" + currentItemId);
                    try {
                        // Scale is stored as old/new and angle as old minus new: scaling 1 to 2
                        // records 0.5, and rotating 0 to 30 records -30. A null `currentItem` or
                        // snapshot throws here and is only printed.
                        StickerEditManager.addScaleAction(currentItemId, oldScale / currentItem.myScale, oldAngle - currentItem.roatetAngle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (needRecordMove) {
                    try {
                        // Offset change is stored as old minus new: moving from 10 to 40 records
                        // -30. A tap without dragging gives 0 and 0, so no move action is
                        // recorded.
                        Float offsetX = oldOffsetX - currentItem.offsetX;
                        Float offsetY = oldOffsetY - currentItem.offsetY;
                        if (offsetX != 0 || offsetY != 0) {
                            Log.e("asd-undo", "一次移动操作：" + currentItemId);
                            StickerEditManager.addMoveAction(currentItemId, offsetX, offsetY);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both flags are cleared so the next gesture cannot record again from stale
                // snapshots.
                needRecordMove = false;
                needRecord = false;
                return false;
        }
        return isintercept;
    }


    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    /**
     * Empties `bank` but keeps `imageCount`, so later stickers keep getting ids above the removed
     * ones.
     */
    public void editClear() {
        bank.clear();
        currentItem = null;
        invalidate();
    }

    /**
     * Unlike `editClear`, resets `imageCount`, so the next added sticker is id 1 again;
     * `currentItemId` and `currentStatus` are not touched by either method.
     */
    public void clear() {
        imageCount = 0;
        bank.clear();
        currentItem = null;
        invalidate();
    }

    @Override
    public void setIsOperation(boolean state) {
        isOperation = state;
    }

    @Override
    public Boolean getIsOperation() {
        return null;
    }
}
