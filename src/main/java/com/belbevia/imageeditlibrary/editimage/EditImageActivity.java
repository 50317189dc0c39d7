package com.belbevia.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belbevia.imageeditlibrary.R;
import com.belbevia.imageeditlibrary.editimage.appbean.ElementItemListBean;
import com.belbevia.imageeditlibrary.editimage.contorl.CallBackInterface;
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicInterface;
import com.belbevia.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.belbevia.imageeditlibrary.editimage.model.LockBean;
import com.belbevia.imageeditlibrary.editimage.view.StickerView;
import com.belbevia.imageeditlibrary.utils.PxManager;
import com.belbevia.imageeditlibrary.utils.StickerEditManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.github.prototypez.appjoint.AppJoint;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The picture editor: the picture (local file path, else the itemBgPath URL) with a StickerView
 * over it in the 375:300 frame, an edit bar for the selected sticker (lock, flip, top, bottom,
 * copy), undo, and the sticker panel StirckerFragment below.
 */
public class EditImageActivity extends AppCompatActivity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String ITEM_ID = "itemId";
    public static final String ITEM_NAME = "itemName";
    public static final String ITEM_IMG_ID = "itemImgId";
    public static final String ITEM_BG_PATH = "itemBgPath";
    public static final String IS_TEMPLATE = "isTemplate";
    public static final String NEED_CHOOSE_ITEM = "needChooseItem";

    private final MyPublicInterface myPublicInterface = AppJoint.service(MyPublicInterface.class);
    private StickerView stickerView;
    private ImageView ivBack;
    private ImageView ivLock;
    private View editBar;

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
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgedit_edit_image);
        StickerEditManager.stickerActionBeanList.clear();
        StickerEditManager.minSort = 0;
        StickerEditManager.maxSort = 0;
        stickerView = findViewById(R.id.imgedit_sticker_view);
        ivBack = findViewById(R.id.imgedit_iv_back);
        ivLock = findViewById(R.id.imgedit_iv_lock);
        editBar = findViewById(R.id.imgedit_edit_bar);
        findViewById(R.id.imgedit_work).getLayoutParams().height = PxManager.getInstance(this).getImageHeight();

        ImageView bg = findViewById(R.id.imgedit_bg);
        String path = getIntent().getStringExtra(FILE_PATH);
        String bgPath = getIntent().getStringExtra(ITEM_BG_PATH);
        if (path != null && !path.isEmpty()) {
            Glide.with(this).load(new File(path)).into(bg);
        } else if (bgPath != null && bgPath.startsWith("http")) {
            Glide.with(this).load(bgPath).into(bg);
        }

        findViewById(R.id.imgedit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerEditManager.undoAction(stickerView, ivLock, ivBack);
            }
        });
        ivLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView.currentItem != null) {
                    stickerView.currentItem.isLock = !stickerView.currentItem.isLock;
                    StickerEditManager.addLockAction(stickerView.currentItemId, stickerView.currentItem.isLock);
                    ivLock.setImageResource(stickerView.currentItem.isLock ? R.drawable.imgedit_lock : R.drawable.imgedit_unlock);
                    stickerView.invalidate();
                }
            }
        });
        findViewById(R.id.imgedit_flip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView.currentItem != null) {
                    stickerView.currentItem.convertBt();
                    StickerEditManager.addFlipAction(stickerView.currentItemId);
                    stickerView.invalidate();
                }
            }
        });
        findViewById(R.id.imgedit_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.imgedit_panel, new StirckerFragment()).commit();
        }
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
                stickerView.addBitImage(resource.copy(Bitmap.Config.ARGB_8888, false), bean.element_id);
                myPublicInterface.addElementLook(EditImageActivity.this, bean.element_id);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * isEditBar: the edit bar follows whether a sticker is selected; isImg: an action was
     * recorded, so undo is possible; otherwise a sticker was selected: the lock icon follows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LockBean lockBean) {
        if (lockBean.isEditBar) {
            editBar.setVisibility(lockBean.showEditBar ? View.VISIBLE : View.INVISIBLE);
        } else if (lockBean.isImg) {
            ivBack.setImageResource(R.drawable.imgedit_back);
        } else {
            ivLock.setImageResource(lockBean.isLock() ? R.drawable.imgedit_lock : R.drawable.imgedit_unlock);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
