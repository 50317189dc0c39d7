/*
 * Keeps one undo stack of sticker edits shared by all callers, and reorders and copies stickers in
 * a StickerView's bank. Every add*Action method appends a StickerActionBean, and all but
 * addClearAllAction post LockBean(false, true) on the default EventBus. undoAction pops the newest
 * entry and reverses it on the view. Stacking order is the iteration order of bank, which
 * resetImgBySort rebuilds from sortNum values. stickerTop, stickerBottom and stickerCopy draw
 * those values from the shared minSort and maxSort counters.
 */
package com.belbevia.imageeditlibrary.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.belbevia.imageeditlibrary.R;
import com.belbevia.imageeditlibrary.editimage.model.LockBean;
import com.belbevia.imageeditlibrary.editimage.model.StickerActionBean;
import com.belbevia.imageeditlibrary.editimage.view.StickerItem;
import com.belbevia.imageeditlibrary.editimage.view.StickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class StickerEditManager {
    public static List<StickerActionBean> stickerActionBeanList = new ArrayList<>();  //撤销的操作列表
    /**
     * Bounds of the sortNum values handed out: stickerTop and stickerCopy take ++maxSort and
     * stickerBottom takes --minSort, so a moved sticker sorts past every sticker numbered from
     * these counters. Nothing in this class resets them.
     */
    public static Integer minSort = 0, maxSort = 0;

    /**
     * Saves a snapshot of the items before a clear. The map entries are copied into the bean, but
     * the StickerItem objects are shared, so later edits to them also show in the snapshot.
     */
    public static void addClearAllAction(LinkedHashMap<Integer, StickerItem> bank) {
        try {
            StickerActionBean stickerActionBean = new StickerActionBean();
            stickerActionBean.actionType = StickerActionBean.ACTION_CLEAR;
            stickerActionBean.bank.putAll(bank);
            stickerActionBeanList.add(stickerActionBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addFlipAction(Integer itemId) {
        try {
            StickerActionBean stickerActionBean = new StickerActionBean();
            stickerActionBean.actionType = StickerActionBean.ACTION_FLIP;
            stickerActionBean.itemId = itemId;
            stickerActionBeanList.add(stickerActionBean);
            EventBus.getDefault().post(new LockBean(false, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses only the newest entry. The entry is popped even when reversing it throws, for
     * example a NullPointerException when its itemId is no longer in bank, so a failed undo is not
     * retried. iv_back switches to the unback icon once the stack is empty, and iv_lock is touched
     * only for lock entries.
     */
    public static void undoAction(StickerView stickerView, ImageView iv_lock, ImageView iv_back) {
        Log.e("asd_undo", "----stickerActionBeanList.size():" + stickerActionBeanList.size());
        if (stickerActionBeanList.size() > 0) {
            StickerActionBean stickerActionBean = stickerActionBeanList.get(stickerActionBeanList.size() - 1);
            Log.e("asd_undo", "----stickerActionBean.actionType:" + stickerActionBean.actionType);
            try {
                // Create and copy are undone the same way: the item is removed and the selection
                // cleared.
                if (StickerActionBean.ACTION_CREATE.equals(stickerActionBean.actionType)) {
                    stickerView.bank.remove(stickerActionBean.itemId);
                    stickerView.currentItem = null;
                } else if (StickerActionBean.ACTION_COPY.equals(stickerActionBean.actionType)) {    //要改
                    stickerView.bank.remove(stickerActionBean.itemId);
                    stickerView.currentItem = null;
                } else if (StickerActionBean.ACTION_FLIP.equals(stickerActionBean.actionType)) {
                    // Undoes a flip by calling convertBt on the same item again.
                    stickerView.bank.get(stickerActionBean.itemId).convertBt();
                } else if (StickerActionBean.ACTION_LOCK.equals(stickerActionBean.actionType)) {
                    // Flips isLock back instead of reading the saved isLock. The icon then follows
                    // the selected item, which may not be the one toggled.
                    stickerView.bank.get(stickerActionBean.itemId).isLock = !stickerView.bank.get(stickerActionBean.itemId).isLock;
                    if (stickerView.currentItem != null && stickerView.currentItem.isLock) {
                        iv_lock.setImageResource(R.drawable.imgedit_lock);
                    } else {
                        iv_lock.setImageResource(R.drawable.imgedit_unlock);
                    }
                } else if (StickerActionBean.ACTION_TOP.equals(stickerActionBean.actionType)) {
                    // Top and bottom moves both record ACTION_TOP with the old sortNum, so this
                    // one branch restores either and re-sorts bank.
                    stickerView.bank.get(stickerActionBean.itemId).sortNum = stickerActionBean.sortNum;
                    resetImgBySort(stickerView);
                } else if (StickerActionBean.ACTION_BOTTOM.equals(stickerActionBean.actionType)) {
                    stickerView.bank.get(stickerActionBean.itemId).sortNum = stickerActionBean.sortNum;
                    resetImgBySort(stickerView);

                } else if (StickerActionBean.ACTION_COLLECT.equals(stickerActionBean.actionType)) {

                } else if (StickerActionBean.ACTION_DELETE.equals(stickerActionBean.actionType)) {
                    // Puts the deleted item back under its old key, then re-sorts so it returns to
                    // its layer by sortNum.
                    stickerView.bank.put(stickerActionBean.itemId, stickerActionBean.stickerItem);
                    resetImgBySort(stickerView);
                } else if (StickerActionBean.ACTION_MOVE.equals(stickerActionBean.actionType)) {
                    stickerView.bank.get(stickerActionBean.itemId).updatePos(stickerActionBean.offsetX, stickerActionBean.offsetY);
                } else if (StickerActionBean.ACTION_SCALE.equals(stickerActionBean.actionType)) {
                    stickerView.bank.get(stickerActionBean.itemId).updateUndoRoateAndScale(stickerActionBean.LPStickerInfoScaleName, stickerActionBean.LPStickerInfoAngleName);
                } else if (StickerActionBean.ACTION_CLEAR.equals(stickerActionBean.actionType)) {
                    // Merges rather than replaces: the snapshot is topped up with the current
                    // items and then becomes bank. Example: snapshot {1:A, 2:B} and current {3:C}
                    // give bank {1:A, 2:B, 3:C}; a key present in both keeps the current item.
                    stickerActionBean.bank.putAll(stickerView.bank);
                    stickerView.bank.clear();
                    stickerView.bank.putAll(stickerActionBean.bank);
                }
                stickerView.invalidate();
            } catch (Exception e) {
                Log.e("asd", "----undoAction exception:" + e.getMessage());
                e.printStackTrace();
            }
            stickerActionBeanList.remove(stickerActionBeanList.size() - 1);
            if (stickerActionBeanList.size() <= 0) {
                iv_back.setImageResource(R.drawable.imgedit_unback);
            }
        }
    }

    /**
     * Rebuilds bank in ascending sortNum order, using a TreeMap of sortNum to item and a map of
     * sortNum back to key. Each sortNum must be unique, because two items sharing one collapse to
     * the last one iterated and the other is dropped from bank. Example: keys {5 with sortNum 2, 7
     * with -1, 9 with 4} come out in the order 7, 5, 9.
     */
    public static void resetImgBySort(StickerView stickerView) {
        TreeMap<Integer, StickerItem> treeMap = new TreeMap<>();
        HashMap<Integer, Integer> keyMap = new HashMap<>();
        for (Integer i : stickerView.bank.keySet()) {
            treeMap.put(stickerView.bank.get(i).sortNum, stickerView.bank.get(i));
            keyMap.put(stickerView.bank.get(i).sortNum, i);
        }
//        栈顶的为最大值
        stickerView.bank.clear();
        for (Integer sortNum : treeMap.keySet()) {
            stickerView.bank.put(keyMap.get(sortNum), treeMap.get(sortNum));
        }

        for (Integer i : stickerView.bank.keySet()) {
            Log.e("asd_top", "------end stikertop: " + i + "  elementId:" + stickerView.bank.get(i).elementId + "  sortNum:" + stickerView.bank.get(i).sortNum);
        }
    }

    /**
     * Records the old sortNum, then gives the selected item ++maxSort so it iterates last in bank.
     * Example: with maxSort 3, an item with sortNum 1 gets 4. Does nothing when currentItemId maps
     * to no item.
     */
    public static void stickerTop(StickerView stickerView) {
        if(stickerView.bank.get(stickerView.currentItemId)!=null) {
            StickerItem currentStickerItem = stickerView.bank.get(stickerView.currentItemId);
            addTopOrBottomAction(stickerView.currentItemId, currentStickerItem.sortNum);
            Log.e("asd_top", "currentStickerItem.sortNum: " + currentStickerItem.sortNum);
            maxSort++;
            currentStickerItem.setSortNum(maxSort);
            Log.e("asd_top", "currentStickerItem.sortNum maxSort: " + currentStickerItem.sortNum);

            for (Integer i : stickerView.bank.keySet()) {
                Log.e("asd_top", "------end stikertop: " + i + "  elementId:" + stickerView.bank.get(i).elementId + "  sortNum:" + stickerView.bank.get(i).sortNum);
            }
            resetImgBySort(stickerView);
        }
    }

    /**
     * Mirror of stickerTop: with minSort 0 the item gets -1 and moves to the front of bank. The
     * undo entry is still ACTION_TOP carrying the old sortNum.
     */
    public static void stickerBottom(StickerView stickerView) {
        if(stickerView.bank.get(stickerView.currentItemId)!=null) {
            StickerItem currentStickerItem = stickerView.bank.get(stickerView.currentItemId);
            addTopOrBottomAction(stickerView.currentItemId, currentStickerItem.sortNum);
            minSort--;
            currentStickerItem.setSortNum(minSort);
            resetImgBySort(stickerView);
        }
    }

    public static void stickerCopy(Context context, StickerView stickerView) {
        if (stickerView.currentItem != null) {
            // Builds a separate item from the selected one with the same elementId, bitmap,
            // offset, scale and angle, helper drawing off and a fresh top sortNum. Does nothing
            // without a selection, and adds no undo entry here.
            StickerItem stickerItem = new StickerItem(context, stickerView.currentItem.elementId);
            stickerItem.init(stickerView.currentItem.bitmap, stickerView);
            stickerItem.isDrawHelpTool = false;
            stickerItem.updatePos(stickerView.currentItem.offsetX, stickerView.currentItem.offsetY);
            stickerItem.updateNetRotateAndScale(stickerView.currentItem.myScale, stickerView.currentItem.roatetAngle);
            maxSort++;
            stickerItem.setSortNum(maxSort);
            stickerView.addBitImage(stickerItem,true);
        }
    }

    /**
     * Undoing this entry removes itemId from bank, so itemId must be the key the new item is
     * stored under.
     */
    public static void addCreateAction(Integer itemId) {
        try {
            StickerActionBean stickerActionBean = new StickerActionBean();
            stickerActionBean.actionType = StickerActionBean.ACTION_CREATE;
            stickerActionBean.itemId = itemId;
            stickerActionBeanList.add(stickerActionBean);
            EventBus.getDefault().post(new LockBean(false, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 2.锁操作记录
     */
    public static void addLockAction(Integer itemId, Boolean isLock) {
        // Call when a sticker's lock state changes; undo toggles it back.
        try {
            StickerActionBean stickerActionBean = new StickerActionBean();
            stickerActionBean.actionType = StickerActionBean.ACTION_LOCK;
            stickerActionBean.itemId = itemId;
            stickerActionBean.isLock = isLock;
            stickerActionBeanList.add(stickerActionBean);
            EventBus.getDefault().post(new LockBean(false, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * 3.置顶或置底操作记录
     */
    public static void addTopOrBottomAction(Integer itemId, Integer sortNum) {
        // sortNum must be the value before the change, because undo writes it straight back.
        // Bottom moves are recorded as ACTION_TOP as well, and undo treats both alike.
        try {
            StickerActionBean stickerActionBean = new StickerActionBean();
            stickerActionBean.actionType = StickerActionBean.ACTION_TOP;
            stickerActionBean.itemId = itemId;
            stickerActionBean.sortNum = sortNum;
            stickerActionBeanList.add(stickerActionBean);
            EventBus.getDefault().post(new LockBean(false, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * 4.删除操作记录
     */
    public static void addDelAction(Integer itemId, StickerItem stickerItem) {
        // Undo reinserts this same object under itemId, so any change made to it after deletion
        // reappears.
        try {
            StickerActionBean stickerActionBean = new StickerActionBean();
            stickerActionBean.actionType = StickerActionBean.ACTION_DELETE;
            stickerActionBean.itemId = itemId;
            stickerActionBean.stickerItem = stickerItem;
            stickerActionBeanList.add(stickerActionBean);
            EventBus.getDefault().post(new LockBean(false, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 5.缩放旋转操作记录
     */
    public static void addScaleAction(Integer itemId, Float scaleRatio, Float angleDelta) {
        try {
            StickerActionBean stickerActionBean = new StickerActionBean();
            stickerActionBean.actionType = StickerActionBean.ACTION_SCALE;
            stickerActionBean.itemId = itemId;
            // Undo applies these to the sticker, so they are the ratio and angle back to the old ones.
            stickerActionBean.LPStickerInfoScaleName = scaleRatio;
            stickerActionBean.LPStickerInfoAngleName = angleDelta;
            stickerActionBeanList.add(stickerActionBean);
            EventBus.getDefault().post(new LockBean(false, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 6.移动操作记录
     */
    public static void addMoveAction(Integer itemId, Float offsetX, Float offsetY) {
        try {
            StickerActionBean stickerActionBean = new StickerActionBean();
            stickerActionBean.actionType = StickerActionBean.ACTION_MOVE;
            stickerActionBean.itemId = itemId;
            // Undo passes these to updatePos, so they are the distance back to the old position.
            stickerActionBean.offsetX = offsetX;
            stickerActionBean.offsetY = offsetY;
            stickerActionBeanList.add(stickerActionBean);
            EventBus.getDefault().post(new LockBean(false, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
