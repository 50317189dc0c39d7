/*
 * Runs one picture-editing session. onCreate resets the static state of StickerEditManager and
 * reads the launch extras into path, itemId, itemImgId and itemName. It then shows the background
 * and asks the host service for a template or saved design, whose stickers load and place add
 * asynchronously. Toolbar taps act on stickerView.currentItem, and LockBean events from EventBus
 * keep the lock, collect and back icons, the edit bar and the changed flag in step. Saving is a
 * chain of callbacks (compose to outPath, elementList as JSON, background URL, picture URL,
 * uploadDesign) guarded by the saving flag, which onStop reuses for drafts, and bgUrl, itemId and
 * itemImgId are filled in along the way so later saves reuse them.
 */
package com.belbevia.imageeditlibrary.editimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belbevia.imageeditlibrary.R;
import com.belbevia.imageeditlibrary.editimage.appbean.AddItemBean;
import com.belbevia.imageeditlibrary.editimage.appbean.BFragmentItemListBean;
import com.belbevia.imageeditlibrary.editimage.appbean.ElementItemListBean;
import com.belbevia.imageeditlibrary.editimage.appbean.ItemImgListBean;
import com.belbevia.imageeditlibrary.editimage.appbean.TemplateItemBean;
import com.belbevia.imageeditlibrary.editimage.appbean.TemplateToItemImgConvet;
import com.belbevia.imageeditlibrary.editimage.appbean.UpLoadElementListBean;
import com.belbevia.imageeditlibrary.editimage.contorl.CallBackInterface;
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicInterface;
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicSingleInterface;
import com.belbevia.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.belbevia.imageeditlibrary.editimage.model.LockBean;
import com.belbevia.imageeditlibrary.editimage.model.UpImgBean;
import com.belbevia.imageeditlibrary.editimage.view.StickerItem;
import com.belbevia.imageeditlibrary.editimage.view.StickerView;
import com.belbevia.imageeditlibrary.utils.BitmapUtils;
import com.belbevia.imageeditlibrary.utils.PxManager;
import com.belbevia.imageeditlibrary.utils.StickerEditManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.github.prototypez.appjoint.AppJoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The picture editor: the picture (local file path, else the design's or template's background
 * URL) with a StickerView over it in the 375:300 frame, an edit bar for the selected sticker (lock,
 * collect, flip, top, bottom, copy), undo, share, save, and the sticker panel StirckerFragment
 * below. A design (itemImgId other than "" and "0") or a template (isTemplate, itemId being the
 * template_id) is loaded with its stickers in place. Sticker places are kept in the 375x300 frame:
 * centre in frame units, scale 1 = the 65-unit starting height, angle in radians.
 * Saving uploads the background (when it is a local file) and the composed picture, then sends the
 * stickers with uploadDesign; without a project (none given, or needChooseItem) the user first
 * picks or creates one. Stopped with unsaved changes, the edit is saved as the user's draft
 * (is_save "1"); closing without saving gives the draft up.
 */
public class EditImageActivity extends AppCompatActivity {
    /**
     * Extra keys shared by the start methods and onCreate: start writes all eight and onCreate
     * reads all eight back, so a renamed key must change at both ends.
     */
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String ITEM_ID = "itemId";
    public static final String ITEM_NAME = "itemName";
    public static final String ITEM_IMG_ID = "itemImgId";
    public static final String ITEM_BG_PATH = "itemBgPath";
    public static final String IS_TEMPLATE = "isTemplate";
    public static final String NEED_CHOOSE_ITEM = "needChooseItem";

    /**
     * Host-side service looked up through AppJoint when the activity is constructed; every payment
     * check, upload, share and page jump here goes through it and answers through a callback
     * object. Only the upImg reply inside save is moved to the UI thread explicitly.
     */
    private final MyPublicInterface myPublicInterface = AppJoint.service(MyPublicInterface.class);
    private StickerView stickerView;
    private ImageView ivBack;
    private ImageView ivLock;
    private TextView tvCollect;
    private View editBar;
    private ImageView bg;
    /**
     * path is the picked local file, or "" when none was given or a design or template background
     * replaced it. outPath is where compose's picture is written before upload. itemId "" means no
     * project yet, so saving asks for one. itemImgId "" or "0" means no saved design and is
     * replaced by the id uploadDesign returns. bgUrl stays null until the background has a server
     * URL, from a load or from the first upload.
     */
    private String path, outPath, itemId, itemName, itemImgId, bgUrl;
    /**
     * changed is set by a LockBean action event and cleared when a save starts. saving is true
     * from the start of save until uploadDesign replies, and while it is true the save button and
     * the draft save in onStop do nothing.
     */
    private boolean changed, saving;

    /**
     * Editing inside a known project (itemId): isTemplate false, needChooseItem false.
     */
    public static void start(Activity context, String path, String outPath, String itemId, String itemName, String itemImgId, String itemBgPath, int requestCode) {
        start(context, path, outPath, itemId, itemName, itemImgId, itemBgPath, false, false, requestCode);
    }

    /**
     * isTemplate: itemId carries a template_id. needChooseItem: started from the main screen, with
     * no project chosen yet. Does nothing when context is null.
     */
    public static void start(Activity context, String path, String outPath, String itemId, String itemName, String itemImgId, String itemBgPath, boolean isTemplate, boolean needChooseItem, int requestCode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, path);
        intent.putExtra(EXTRA_OUTPUT, outPath);
        intent.putExtra(ITEM_ID, itemId);
        intent.putExtra(ITEM_NAME, itemName);
        intent.putExtra(ITEM_IMG_ID, itemImgId);
        intent.putExtra(ITEM_BG_PATH, itemBgPath);
        intent.putExtra(IS_TEMPLATE, isTemplate);
        intent.putExtra(NEED_CHOOSE_ITEM, needChooseItem);
        // Started for a result, so the caller gets requestCode back in its onActivityResult.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgedit_edit_image);
        // StickerEditManager keeps its action list and sort bounds in static fields that outlive
        // an activity; resetting them here keeps an earlier editor's actions and layer numbers out
        // of this session.
        StickerEditManager.stickerActionBeanList.clear();
        StickerEditManager.minSort = 0;
        StickerEditManager.maxSort = 0;
        stickerView = findViewById(R.id.imgedit_sticker_view);
        ivBack = findViewById(R.id.imgedit_iv_back);
        ivLock = findViewById(R.id.imgedit_iv_lock);
        tvCollect = findViewById(R.id.imgedit_collect);
        editBar = findViewById(R.id.imgedit_edit_bar);
        // The work area gets PxManager's image height, and compose later captures the work area at
        // exactly its laid-out size.
        findViewById(R.id.imgedit_work).getLayoutParams().height = PxManager.getInstance(this).getImageHeight();

        bg = findViewById(R.id.imgedit_bg);
        Intent intent = getIntent();
        // text() turns a missing extra into "", so later isEmpty checks need no null test; outPath
        // is kept as given, possibly null.
        path = text(intent.getStringExtra(FILE_PATH));
        outPath = intent.getStringExtra(EXTRA_OUTPUT);
        itemName = text(intent.getStringExtra(ITEM_NAME));
        itemImgId = text(intent.getStringExtra(ITEM_IMG_ID));
        boolean isTemplate = intent.getBooleanExtra(IS_TEMPLATE, false);
        String id = text(intent.getStringExtra(ITEM_ID));
        // A template or a main-screen start leaves itemId "", which sends the save button through
        // chooseItem; id keeps the raw extra for the template and design lookups below.
        itemId = isTemplate || intent.getBooleanExtra(NEED_CHOOSE_ITEM, false) ? "" : id;
        String bgPath = intent.getStringExtra(ITEM_BG_PATH);
        // A picked local file wins. The passed background path is shown only if it starts with
        // "http"; otherwise the background stays empty until a load supplies one.
        if (!path.isEmpty()) {
            Glide.with(this).load(new File(path)).into(bg);
        } else if (bgPath != null && bgPath.startsWith("http")) {
            Glide.with(this).load(bgPath).into(bg);
        }
        if (isTemplate) {
            // "0" is the same no-saved-design value the next branch skips. loadTemplate with
            // withBg true also sets bgUrl and clears path.
            itemImgId = "0";
            loadTemplate(id, true);
        } else if (!itemImgId.isEmpty() && !"0".equals(itemImgId)) {
            myPublicInterface.getItemImgInfo(this, id, itemImgId, new CallBackInterface() {
                @Override
                public void getData(Object data) {
                    load((ItemImgListBean) data, true);
                }
            });
        }

        findViewById(R.id.imgedit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it gives the draft up exactly as the system
                // back key does.
                onBackPressed();
            }
        });
        findViewById(R.id.imgedit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a save are ignored. Without a project, the full project list is
                // collected, starting from page 0 with an empty list to fill. Otherwise the design
                // is saved as a non-draft, which ends by opening its details.
                if (!saving) {
                    if (itemId.isEmpty()) {
                        chooseItem(0, new ArrayList<BFragmentItemListBean.DataBean>());
                    } else {
                        save("0");
                    }
                }
            }
        });
        findViewById(R.id.imgedit_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo works from the static action list that onCreate cleared; the lock and back
                // views are handed to StickerEditManager along with the sticker view.
                StickerEditManager.undoAction(stickerView, ivLock, ivBack);
            }
        });
        ivLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, lock does nothing. Otherwise the flag is toggled, the new
                // state is recorded with addLockAction under the selected id, and the icon is set
                // to match before redrawing.
                if (stickerView.currentItem != null) {
                    stickerView.currentItem.isLock = !stickerView.currentItem.isLock;
                    StickerEditManager.addLockAction(stickerView.currentItemId, stickerView.currentItem.isLock);
                    ivLock.setImageResource(stickerView.currentItem.isLock ? R.drawable.imgedit_lock : R.drawable.imgedit_unlock);
                    stickerView.invalidate();
                }
            }
        });
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        findViewById(R.id.imgedit_flip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView.currentItem != null) {
                    // convertBt is the same call place makes for a saved isFlip "1", and
                    // elementList writes isFlip back from the sticker; the action is recorded
                    // under the selected id.
                    stickerView.currentItem.convertBt();
                    StickerEditManager.addFlipAction(stickerView.currentItemId);
                    stickerView.invalidate();
                }
            }
        });
        findViewById(R.id.imgedit_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StickerEditManager changes the layer order, and the view is redrawn so the new
                // order shows at once.
                StickerEditManager.stickerTop(stickerView);
                stickerView.invalidate();
            }
        });
        findViewById(R.id.imgedit_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerEditManager.stickerBottom(stickerView);
                stickerView.invalidate();
            }
        });
        findViewById(R.id.imgedit_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerEditManager.stickerCopy(EditImageActivity.this, stickerView);
            }
        });

        // Registered here and unregistered in onDestroy; LockBean events posted before this line
        // are not received.
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the fragment manager restores the existing
            // panel, and replacing it again would rebuild it.
            getSupportFragmentManager().beginTransaction().replace(R.id.imgedit_panel, new StirckerFragment()).commit();
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * Puts an element on the picture. A VIP element ("is_vip" "1") is put only for a VIP user;
     * others are sent to the VIP purchase page.
     */
    public void addSticker(final ElementItemListBean.DataBean bean) {
        if ("1".equals(bean.is_vip)) {
            myPublicInterface.getUserPay(this, new CallBackInterface() {
                @Override
                public void getData(Object data) {
                    // The reply is compared as text, so a String "1" and an Integer 1 both count
                    // as VIP.
                    if ("1".equals(String.valueOf(data))) {
                        placeSticker(bean);
                    } else {
                        myPublicInterface.jumpToPay(EditImageActivity.this);
                    }
                }
            });
        } else {
            placeSticker(bean);
        }
    }

    private void placeSticker(final ElementItemListBean.DataBean bean) {
        Glide.with(this).asBitmap().load(bean.element_img).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Bitmap.copy makes a separate immutable ARGB_8888 bitmap, so the sticker keeps
                // its pixels after Glide releases the one it delivered. addElementLook is called
                // only once the sticker is placed, so an image that fails to load reports nothing.
                stickerView.addBitImage(resource.copy(Bitmap.Config.ARGB_8888, false), bean.element_id);
                myPublicInterface.addElementLook(EditImageActivity.this, bean.element_id);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Replaces the stickers (undoable as one clear) with those of the template; withBg: the
     * template's picture becomes the background too (editor opened on a template).
     */
    public void loadTemplate(String templateId, final boolean withBg) {
        myPublicInterface.getTemplateItemImgInfo(this, templateId, new CallBackInterface() {
            @Override
            public void getData(Object data) {
                // The reply decides the timing: the old stickers stay until the template arrives.
                // The clear-all action is recorded from bank before editClear runs, while bank
                // still holds the stickers being removed.
                if (!withBg) {
                    StickerEditManager.addClearAllAction(stickerView.bank);
                    stickerView.editClear();
                }
                // convertBean turns the template reply into the design shape, so both paths share
                // load and place.
                load(TemplateToItemImgConvet.convertBean((TemplateItemBean) data), withBg);
            }
        });
    }

    /**
     * Places the stickers of a design or template; withBg: its picture (not a picked file) becomes
     * the background, and its name the design's name when none was given.
     */
    private void load(ItemImgListBean bean, boolean withBg) {
        if (withBg) {
            // A set bgUrl makes upBackground reuse this URL, and the emptied path means the picked
            // file is neither shown nor uploaded any more.
            bgUrl = bean.data.item_img;
            path = "";
            Glide.with(this).load(bgUrl).into(bg);
            // A name given at launch is kept; the loaded name fills in only an empty one, and a
            // null name is ignored.
            if (itemName.isEmpty() && bean.data.item_img_name != null) {
                itemName = bean.data.item_img_name;
            }
        }
        // Layers above every sticker already placed, kept in orderId order.
        final int base = StickerEditManager.maxSort + 1;
        for (final ItemImgListBean.DataBean.ItemImgElementListBean element : bean.data.item_img_element_list) {
            // maxSort is raised before any bitmap arrives, so a second load starts above this one.
            // With maxSort 4, base is 5, orderIds 0, 1 and 2 become layers 5, 6 and 7, and maxSort
            // ends at 7. An orderId that is not an integer throws NumberFormatException.
            StickerEditManager.maxSort = Math.max(StickerEditManager.maxSort, base + Integer.parseInt(element.element_info.orderId));
            // Bitmaps may come back in any order; each callback carries its own element and the
            // shared base, so the layers do not depend on arrival.
            Glide.with(this).asBitmap().load(element.element_img).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    place(resource.copy(Bitmap.Config.ARGB_8888, false), element, base);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    /**
     * Puts a saved sticker back where its element_info says, in its saved layer (orderId) above base.
     */
    private void place(Bitmap bitmap, ItemImgListBean.DataBean.ItemImgElementListBean element, int base) {
        PxManager px = PxManager.getInstance(this);
        ItemImgListBean.DataBean.ItemImgElementListBean.ElementInfoBean info = element.element_info;
        StickerItem item = new StickerItem(this, element.element_id);
        item.init(bitmap, stickerView);
        // PxManager turns the saved frame-unit centre back into the sticker's offset, given half
        // the work area's width and height. elementList applies the opposite conversions with the
        // same halves, so a save followed by a load keeps the sticker in place.
        item.updatePos(px.getOffsetXByIos(Float.parseFloat(info.LPStickerInfoCentreXName), px.widthPx() / 2f),
                px.getOffsetYByIos(Float.parseFloat(info.LPStickerInfoCentreYName), px.getImageHeight() / 2f));
        // Scale is passed on as saved. The angle is saved in radians and converted to degrees
        // here, so 1.5708 becomes about 90. A value that does not parse throws
        // NumberFormatException.
        item.updateNetRotateAndScale(Float.parseFloat(info.LPStickerInfoScaleName), (float) Math.toDegrees(Float.parseFloat(info.LPStickerInfoAngleName)));
        if ("1".equals(info.isFlip)) {
            item.convertBt();
        }
        // Lock and collect come from the element record, not element_info; only "1" is true, so
        // null or any other value means false.
        item.isLock = "1".equals(element.lockType);
        item.isCollect = "1".equals(element.is_collect);
        // The layer is base plus orderId. resetImgBySort runs after each insert, so the stack ends
        // up right however the bitmaps arrive.
        item.setSortNum(base + Integer.parseInt(info.orderId));
        stickerView.addBitImage(item);
        StickerEditManager.resetImgBySort(stickerView);
    }

    /**
     * The placed stickers, bottom first, as the server keeps them.
     */
    private List<UpLoadElementListBean> elementList() {
        PxManager px = PxManager.getInstance(this);
        List<UpLoadElementListBean> list = new ArrayList<>();
        // orderId is the position in bank's iteration, 0 for the first, so a later load rebuilds
        // layers base+0, base+1 and so on in this same order.
        for (StickerItem item : stickerView.bank.values()) {
            UpLoadElementListBean bean = new UpLoadElementListBean();
            UpLoadElementListBean.ElementInfoBean info = new UpLoadElementListBean.ElementInfoBean();
            // roatetAngle is in degrees and goes out in radians: 90 becomes about 1.5708, which
            // place turns back into degrees.
            double angle = Math.toRadians(item.roatetAngle);
            info.LPStickerInfoCentreXName = String.valueOf(px.convertToIosXOffset(item.offsetX, px.widthPx() / 2f));
            info.LPStickerInfoCentreYName = String.valueOf(px.convertToIosYOffset(item.offsetY, px.getImageHeight() / 2f));
            info.LPStickerInfoAngleName = String.valueOf(angle);
            info.LPStickerInfoScaleName = String.valueOf(item.myScale);
            // Scale and angle also go out as a vector: scale 2 at 90 degrees gives X about 0 and Y
            // 2.
            info.scaleAndAngleX = String.valueOf(item.myScale * Math.cos(angle));
            info.scaleAndAngleY = String.valueOf(item.myScale * Math.sin(angle));
            // isAndroid and scaleAndAngleX/Y are sent, but place reads none of them back.
            info.isAndroid = "1";
            info.isFlip = item.isFlip ? "1" : "0";
            info.orderId = String.valueOf(list.size());
            bean.element_id = item.elementId;
            bean.element_info = info;
            bean.lockType = item.isLock ? "1" : "0";
            list.add(bean);
        }
        return list;
    }

    /**
     * The background with the stickers, without the selection frame.
     */
    private Bitmap compose() {
        // Dropping the selection keeps the helper frame out of the picture. The selection is not
        // restored, so after a save or share nothing is selected.
        if (stickerView.currentItem != null) {
            stickerView.currentItem.isDrawHelpTool = false;
            stickerView.currentItem = null;
        }
        View work = findViewById(R.id.imgedit_work);
        // Uses the work area's current size. Before layout, width and height are 0 and
        // createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(work.getWidth(), work.getHeight(), Bitmap.Config.ARGB_8888);
        work.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Lists all the user's projects (page by page), then lets the user pick one or create one,
     * and saves into it.
     */
    private void chooseItem(final int page, final List<BFragmentItemListBean.DataBean> items) {
        // Pages are fetched one after another from page 0, sent as a string, until one comes back
        // empty, and items gathers them across calls. For example, pages of 10, 10 and 3 followed
        // by an empty one give 23 projects plus the create entry.
        myPublicInterface.getProItemList(this, "" + page, new CallBackInterface() {
            @Override
            public void getData(Object data) {
                List<BFragmentItemListBean.DataBean> more = ((BFragmentItemListBean) data).data;
                if (!more.isEmpty()) {
                    items.addAll(more);
                    chooseItem(page + 1, items);
                    return;
                }
                // The extra last slot holds the create entry, so which equal to items.size() means
                // create.
                String[] names = new String[items.size() + 1];
                for (int i = 0; i < items.size(); i++) {
                    names[i] = items.get(i).item_name;
                }
                names[items.size()] = "+ 新建项目";
                new AlertDialog.Builder(EditImageActivity.this).setTitle("保存到项目").setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < items.size()) {
                            // The chosen project's id is kept in itemId, so later saves go
                            // straight to it without asking.
                            itemId = items.get(which).item_id;
                            save("0");
                        } else {
                            createItem();
                        }
                    }
                }).show();
            }
        });
    }

    private void createItem() {
        final EditText edit = new EditText(this);
        edit.setHint("请输入项目名称");
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("新建项目").setView(edit)
                .setPositiveButton("确定", null).setNegativeButton("取消", null).show();
        // getButton works only after show(). The listener is replaced here so that a blank name
        // keeps the dialog open; a listener passed to the builder would always dismiss it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank means empty after trim, but the name sent to addItem is the untrimmed
                // text.
                if (edit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(EditImageActivity.this, "请输入项目名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                myPublicInterface.addItem(EditImageActivity.this, edit.getText().toString(), new CallBackInterface() {
                    @Override
                    public void getData(Object data) {
                        // The new project's id becomes itemId, so later saves go to it without
                        // asking again.
                        itemId = ((AddItemBean) data).data.item_id;
                        save("0");
                    }
                });
            }
        });
    }

    /**
     * Uploads the background (once, when it is a local file) and the composed picture, then
     * saves the design with its stickers. isSave "1" keeps it as the user's draft; otherwise the
     * design's details are opened.
     */
    private void save(final String isSave) {
        // saving goes up first so the save button and onStop skip while the chain runs. changed is
        // cleared now, so an edit made during the uploads marks it changed again and a later stop
        // saves a draft.
        saving = true;
        changed = false;
        // The composed picture is written to outPath before the uploads, since upImg reads it back
        // from that path.
        BitmapUtils.saveBitmap(compose(), outPath);
        // Each step starts in the previous reply: sticker JSON, then background URL, then picture
        // URL, then uploadDesign with all three captured.
        myPublicInterface.getJsonStrData(elementList(), new MyPublicSingleInterface() {
            @Override
            public void getData(final String json) {
                upBackground(new MyPublicSingleInterface() {
                    @Override
                    public void getData(final String background) {
                        myPublicInterface.upImg(EditImageActivity.this, outPath, new MyPublicSingleInterface() {
                            @Override
                            public void getData(final String picture) {
                                // uploadDesign's reply changes fields and may finish the activity,
                                // so the last step is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadDesign(background, picture, json, isSave);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    private void upBackground(final MyPublicSingleInterface next) {
        // The background is uploaded at most once. A URL from a load or an earlier upload is
        // passed on directly, and a fresh upload's URL is kept in bgUrl for the next save.
        if (bgUrl != null) {
            next.getData(bgUrl);
        } else {
            myPublicInterface.upImg(this, path, new MyPublicSingleInterface() {
                @Override
                public void getData(String url) {
                    bgUrl = url;
                    next.getData(url);
                }
            });
        }
    }

    private void uploadDesign(String background, String picture, String json, final String isSave) {
        myPublicInterface.uploadDesign(this, itemId, background, itemName, itemImgId, picture, json, isSave, new MyPublicSingleInterface() {
            @Override
            public void getData(String id) {
                // The returned id replaces itemImgId, so the next save, draft or not, sends this
                // design's id instead of "" or "0".
                itemImgId = id;
                saving = false;
                // A draft save stays in the editor; any other value opens the design's details
                // with the project and the new id, then closes the editor.
                if (!"1".equals(isSave)) {
                    myPublicInterface.jumpToDesignDetails(EditImageActivity.this, itemId, id);
                    finish();
                }
            }
        });
    }

    /**
     * Collects the selected sticker's element, or un-collects it, then shows the collection.
     */
    private void collect() {
        // The sticker is captured at tap time, so the reply flips the flag on that sticker even if
        // the selection changed meanwhile.
        final StickerItem item = stickerView.currentItem;
        if (item == null) {
            return;
        }
        CallBackInterface done = new CallBackInterface() {
            @Override
            public void getData(Object data) {
                item.isCollect = !item.isCollect;
                tvCollect.setText(item.isCollect ? "已收藏" : "收藏");
                // Type "1" with an empty pid, unlike the upload cell's type "0" with a pid.
                EventBus.getDefault().post(new UpImgBean("1", ""));
            }
        };
        // The current flag chooses the call: true removes with delElement, false adds with
        // collectElement. The flag and label change only in the reply.
        if (item.isCollect) {
            myPublicInterface.delElement(this, item.elementId, done);
        } else {
            myPublicInterface.collectElement(this, item.elementId, done);
        }
    }

    private void share() {
        new AlertDialog.Builder(this).setItems(new String[]{"微信好友", "朋友圈"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The share reply is ignored.
                CallBackInterface none = new CallBackInterface() {
                    @Override
                    public void getData(Object data) {
                    }
                };
                // The first entry calls shareImgToWechat and any other shareImgToWechatMoment.
                // compose runs at tap time, so sharing also drops the current selection.
                if (which == 0) {
                    myPublicInterface.shareImgToWechat(EditImageActivity.this, compose(), none);
                } else {
                    myPublicInterface.shareImgToWechatMoment(EditImageActivity.this, compose(), none);
                }
            }
        }).show();
    }

    /**
     * isEditBar: the edit bar follows whether a sticker is selected; isImg: an action was
     * recorded, so undo is possible and the edit is unsaved; otherwise a sticker was selected: the
     * lock and collect icons follow it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LockBean lockBean) {
        // The three cases are exclusive and checked in this order. MAIN delivery puts them on the
        // UI thread so views can be touched, and INVISIBLE keeps the bar's space in the layout.
        if (lockBean.isEditBar) {
            editBar.setVisibility(lockBean.showEditBar ? View.VISIBLE : View.INVISIBLE);
        } else if (lockBean.isImg) {
            // This is the flag onStop checks before saving a draft.
            changed = true;
            ivBack.setImageResource(R.drawable.imgedit_back);
        } else {
            // isLock() and isCollect set the icon and label for the newly selected sticker.
            ivLock.setImageResource(lockBean.isLock() ? R.drawable.imgedit_lock : R.drawable.imgedit_unlock);
            tvCollect.setText(lockBean.isCollect ? "已收藏" : "收藏");
        }
    }

    /**
     * Leaving without saving gives the draft up.
     */
    @Override
    public void onBackPressed() {
        // Called before super, while the activity is still running.
        myPublicInterface.delSaveImgItem(this);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A draft is saved only for a stop that does not end the editor, such as going to the
        // background. When finishing, the draft has been given up by back or the design saved
        // before finish(), and during a save a second one would overlap.
        if (changed && !saving && !isFinishing()) {
            save("1");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
