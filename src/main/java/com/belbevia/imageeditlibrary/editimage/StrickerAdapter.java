/*
 * Feeds a GridView from either a template list or an element list, and the constructor used
 * decides which. A set templateBean wins in getCount and getItem. Otherwise positions are shifted
 * by upCells, so with a pid, position 0 is the upload cell. getView picks the cell from what
 * getItem returns: a template bean, null for the upload cell, or an element bean. resetUpItem
 * swaps the element list and asks the grid to redraw.
 */
package com.belbevia.imageeditlibrary.editimage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevia.imageeditlibrary.R;
import com.belbevia.imageeditlibrary.editimage.appbean.ElementItemListBean;
import com.belbevia.imageeditlibrary.editimage.fragment.PicFragment;
import com.belbevia.imageeditlibrary.editimage.fragment.StirckerFragment;
import com.belbevia.imageeditlibrary.editimage.model.TempleteEditBean;
import com.belbevia.imageeditlibrary.editimage.model.UpImgBean;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

/**
 * GridView adapter of a PicFragment's "本地上传" (with pid: a first "+" cell that posts UpImgBean
 * type "0" for that pid, i.e. upload a picture), "本地收藏" and "my templates" lists. A tap on an
 * element puts it on the picture through the StirckerFragment.
 */
public class StrickerAdapter extends BaseAdapter {
    private final StirckerFragment mStirckerFragment;
    private ElementItemListBean elementBean;
    private TempleteEditBean templateBean;
    /**
     * Non-null only through the five-argument constructor; it switches the upload cell on and is
     * posted with the upload request.
     */
    private String pid;

    public StrickerAdapter(PicFragment picFragment, StirckerFragment mStirckerFragment, ElementItemListBean elementBean, boolean isElement, String pid) {
        this(picFragment, mStirckerFragment, elementBean, isElement);
        this.pid = pid;
    }

    public StrickerAdapter(PicFragment picFragment, StirckerFragment mStirckerFragment, ElementItemListBean elementBean, boolean isElement) {
        this.mStirckerFragment = mStirckerFragment;
        this.elementBean = elementBean;
    }

    public StrickerAdapter(PicFragment picFragment, StirckerFragment mStirckerFragment, TempleteEditBean templateBean) {
        this.mStirckerFragment = mStirckerFragment;
        this.templateBean = templateBean;
    }

    /**
     * Shows a new local list (after an upload).
     */
    public void resetUpItem(ElementItemListBean elementBean) {
        this.elementBean = elementBean;
        notifyDataSetChanged();
    }

    /**
     * With a pid and 3 elements, getCount is 4 and position 2 shows data[1].
     */
    private int upCells() {
        return pid != null ? 1 : 0;
    }

    @Override
    public int getCount() {
        // A set templateBean decides the count even after resetUpItem; null data counts as 0.
        if (templateBean != null) {
            return templateBean.data == null ? 0 : templateBean.data.size();
        }
        return upCells() + (elementBean == null || elementBean.data == null ? 0 : elementBean.data.size());
    }

    @Override
    public Object getItem(int position) {
        if (templateBean != null) {
            return templateBean.data.get(position);
        }
        // null stands for the upload cell, and getView relies on it.
        return position < upCells() ? null : elementBean.data.get(position - upCells());
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when resetUpItem changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused, so each branch below sets its own click listener or clears it,
        // and a recycled cell never keeps an old one.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.imgedit_item_sticker, parent, false);
        ImageView img = view.findViewById(R.id.imgedit_item_img);
        TextView name = view.findViewById(R.id.imgedit_item_name);
        Object item = getItem(position);
        if (item instanceof TempleteEditBean.DataBean) {
            TempleteEditBean.DataBean data = (TempleteEditBean.DataBean) item;
            Glide.with(parent.getContext()).load(data.template_img_new_min).into(img);
            name.setText(data.template_price);
            // Template cells take no tap here.
            view.setOnClickListener(null);
        } else if (item == null) {
            // Clearing Glide's request stops a recycled element's image from arriving in the
            // upload cell.
            Glide.with(parent.getContext()).clear(img);
            img.setImageDrawable(null);
            name.setText("+ 上传");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new UpImgBean("0", pid));
                }
            });
        } else {
            final ElementItemListBean.DataBean data = (ElementItemListBean.DataBean) item;
            Glide.with(parent.getContext()).load(data.element_img_min != null ? data.element_img_min : data.element_img).into(img);
            // use_status "0" and "2" append a status suffix to the name; any other value, null
            // included, shows the bare name.
            name.setText("0".equals(data.use_status) ? data.element_name + "(审核中)" : "2".equals(data.use_status) ? data.element_name + "(未通过)" : data.element_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStirckerFragment.selectElement(data);
                }
            });
        }
        return view;
    }
}
