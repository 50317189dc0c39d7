/*
 * Shows one category tab with a left column of entries and, on the right, one of three lists. The
 * left column holds two fixed entries that fill a GridView from the plugin service, followed by
 * entries loaded at runtime: template types when pid is "-9", otherwise the sub-categories of pid.
 * Clicking an entry sets currentFlag and the query ids, then loads. onRefresh resets page to 0 and
 * clears the paged adapter, onLoadMore advances page, and both fetch through loadMoreData.
 * UpImgBean events from EventBus open the image picker, jump to the collection entry or reload. A
 * picked image is uploaded, named in a dialog through a Handler message, added, and then the local
 * list is reloaded.
 */
package com.belbevia.imageeditlibrary.editimage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.belbevia.imageeditlibrary.R;
import com.belbevia.imageeditlibrary.editimage.PicFragmentAdapter;
import com.belbevia.imageeditlibrary.editimage.PicFragmentStrickerAdapter;
import com.belbevia.imageeditlibrary.editimage.StrickerAdapter;
import com.belbevia.imageeditlibrary.editimage.appbean.ElementItemListBean;
import com.belbevia.imageeditlibrary.editimage.appbean.ElementTypeListBean;
import com.belbevia.imageeditlibrary.editimage.appbean.ImgTypeListBean;
import com.belbevia.imageeditlibrary.editimage.contorl.CallBackInterface;
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicCallBack;
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicInterface;
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicItemCallBack;
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicSingleInterface;
import com.belbevia.imageeditlibrary.editimage.model.TempleteEditBean;
import com.belbevia.imageeditlibrary.editimage.model.UpImgBean;
import com.belbevia.imageeditlibrary.picchooser.SelectPictureActivity;
import com.belbevia.imageeditlibrary.utils.ImgDialog;
import com.belbevia.imageeditlibrary.utils.ImgSingleSelCallback;

import io.github.prototypez.appjoint.AppJoint;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private String mTitle;
    private LinearLayout imgItemLin;
    private String pid;
    private EditText sosuo;
    /**
     * The parent panel; this fragment reads its search field, treeIdMap and currentId, and calls
     * its clearTagList.
     */
    private StirckerFragment mStirckerFragment;
    private StrickerAdapter localAdapter;
    private StrickerAdapter collectionAdapter;

    private GridView gv_stirck;
    private EasyRecyclerView stirck_recyclerView;
    private EasyRecyclerView muban_stirck_recyclerView;
    private PicFragmentAdapter picFragmentAdapter;
    private PicFragmentStrickerAdapter picFragmentStrickerAdapter;

    private TextView collection_element_left_tv;

    /**
     * Fields are set directly on the new instance; title and pid also go in its arguments, which
     * the system keeps when it recreates the tab. The static picFragment then holds the instance
     * created last, and that is what the StrickerAdapter instances are given.
     */
    public static PicFragment getInstance(String title, String pid, StirckerFragment mStirckerFragment, EditText sosuo) {
        picFragment = new PicFragment();
        picFragment.mTitle = title;
        picFragment.pid = pid;
        picFragment.mStirckerFragment = mStirckerFragment;
        picFragment.sosuo = sosuo;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("pid", pid);
        picFragment.setArguments(args);
        return picFragment;
    }

    /**
     * 获取插件
     **/
    public final MyPublicInterface myPublicInterface = AppJoint.service(MyPublicInterface.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tab the system recreates has only its arguments; the panel is its parent fragment.
        mTitle = getArguments().getString("title");
        pid = getArguments().getString("pid");
        mStirckerFragment = (StirckerFragment) getParentFragment();
        // EventBus throws when the same subscriber is registered twice, so the check keeps a
        // repeated onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_sticker_type_item, null);
        // The search field lives in the parent's layout, so the parent's view must already exist;
        // requireView throws otherwise.
        sosuo = mStirckerFragment.requireView().findViewById(R.id.imgedit_search);
        gv_stirck = view.findViewById(R.id.gv_stirck);
        stirck_recyclerView = view.findViewById(R.id.stirck_recyclerView);
        muban_stirck_recyclerView = view.findViewById(R.id.muban_stirck_recyclerView);
        imgItemLin = view.findViewById(R.id.imgItemLin);
        // Four columns, the same as both GridLayoutManagers, so all three lists share one grid
        // width.
        gv_stirck.setNumColumns(4);
        initRecyclerView();
        setData();
        return view;
    }

    private void initRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        stirck_recyclerView.setLayoutManager(manager);
        // Pull-to-refresh on either list calls onRefresh, which reloads the list that pid selects
        // rather than the one that was pulled.
        stirck_recyclerView.setRefreshListener(this);
        GridLayoutManager manager1 = new GridLayoutManager(getContext(), 4);
        muban_stirck_recyclerView.setLayoutManager(manager1);
        muban_stirck_recyclerView.setRefreshListener(this);
    }

    private void showRecycler() {
        stirck_recyclerView.setVisibility(View.VISIBLE);
        muban_stirck_recyclerView.setVisibility(View.GONE);
        gv_stirck.setVisibility(View.GONE);
    }


    private void showMubanRecycler() {
        stirck_recyclerView.setVisibility(View.GONE);
        muban_stirck_recyclerView.setVisibility(View.VISIBLE);
        gv_stirck.setVisibility(View.GONE);
    }

    private void showGvS() {
        gv_stirck.setVisibility(View.VISIBLE);
        stirck_recyclerView.setVisibility(View.GONE);
        muban_stirck_recyclerView.setVisibility(View.GONE);
    }


    /**
     * currentFlag records which list is active: "0" for the first fixed entry, "1" for the
     * collection entry, "3" for a template type, and the starting "-1" for a sub-category.
     * resetCurrent branches on this value.
     */
    private String mubanTypeId = "";
    private String currentFlag = "-1";
    private String currentTypeId = "";

    /**
     * viewList collects every entry TextView so that any click can paint all of them white before
     * highlighting the clicked one. Entries loaded later are appended to the same list.
     */
    private void setData() {
        final List<View> viewList = new ArrayList<>();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_pic_element_left, null);
        TextView element_left_tv = view.findViewById(R.id.element_left_tv);
        element_left_tv.setText("本地上传");
        element_left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sub-category clicks are skipped when their id equals currentId2, so clearing it
                // here lets the previous sub-category reload when it is clicked again.
                currentId2 = "";
                showGvS();
                currentFlag = "0";
                for (View view1 : viewList) {
                    view1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                }
                element_left_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.elementbgsel));
                // Each click builds a fresh StrickerAdapter from the result and replaces the
                // grid's adapter; it is not appended to the existing one.
                myPublicInterface.getLoaclElementItemList(getContext(), sosuo.getText().toString(), new MyPublicItemCallBack() {
                    @Override
                    public void getData(ElementItemListBean loaclElementItemListBean) {
                        localAdapter = new StrickerAdapter(picFragment, mStirckerFragment, loaclElementItemListBean, true, pid);
                        gv_stirck.setAdapter(localAdapter);
                    }
                });
            }
        });
        viewList.add(element_left_tv);
        imgItemLin.addView(view);
        //收藏部分
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.item_pic_element_left, null);
        collection_element_left_tv = view2.findViewById(R.id.element_left_tv);
        collection_element_left_tv.setText("本地收藏");
        collection_element_left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentId2 = "";
                showGvS();
                currentFlag = "1";
                for (View view1 : viewList) {
                    view1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                }
                collection_element_left_tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.elementbgsel));
                myPublicInterface.getCollectionElementItemList(getContext(), sosuo.getText().toString(), new MyPublicItemCallBack() {
                    @Override
                    public void getData(ElementItemListBean loaclElementItemListBean) {
                        collectionAdapter = new StrickerAdapter(picFragment, mStirckerFragment, loaclElementItemListBean, true);
                        gv_stirck.setAdapter(collectionAdapter);
                    }
                });
            }
        });
        viewList.add(collection_element_left_tv);
        imgItemLin.addView(view2);

        // pid "-9" switches the whole tab to the template recycler and the paged template list;
        // any other pid uses the element recycler keyed by sub-category.
        if ("-9".equals(pid)) {//模板类目
            picFragmentStrickerAdapter = new PicFragmentStrickerAdapter(getContext(), mStirckerFragment);
            picFragmentStrickerAdapter.setMore(R.layout.easy_recycle_view_more, this);
            muban_stirck_recyclerView.setAdapter(picFragmentStrickerAdapter);
            myPublicInterface.getTempleteTypeList(getContext(), "0", new CallBackInterface() {
                @Override
                public void getData(Object object) {
                    // A failed cast or iteration is swallowed, so the column keeps the two fixed
                    // entries plus any type entries added before the failure.
                    try {
                        ImgTypeListBean imgTypeListBean = (ImgTypeListBean) object;
                        boolean isFirst = true;
                        for (ImgTypeListBean.DataBean dataBean : imgTypeListBean.data) {
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_pic_element_left, null);
                            TextView tv = view.findViewById(R.id.element_left_tv);
                            tv.setText(dataBean.type_name);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showMubanRecycler();
                                    currentFlag = "3";
                                    currentTypeId = dataBean.type_id;
                                    for (View view1 : viewList) {
                                        view1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                                    }
                                    tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.elementbgsel));
                                    mubanTypeId = dataBean.type_id;
                                    onRefresh();
                                }
                            });
                            viewList.add(tv);
                            imgItemLin.addView(view);
                            // The first type is selected without a click, using the same steps as
                            // the click handler, so the recycler is filled when the tab opens.
                            if (isFirst) {
                                isFirst = false;
                                showMubanRecycler();
                                currentFlag = "3";
                                currentTypeId = dataBean.type_id;
                                tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.elementbgsel));
                                mubanTypeId = dataBean.type_id;
                                onRefresh();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {//逻辑类目
            picFragmentAdapter = new PicFragmentAdapter(mStirckerFragment, false, pid, getContext());
            picFragmentAdapter.setMore(R.layout.easy_recycle_view_more, this);
            stirck_recyclerView.setAdapter(picFragmentAdapter);
            myPublicInterface.getSubElementList(getContext(), pid, new MyPublicCallBack() {
                @Override
                public void getData(ElementTypeListBean elementTypeListBean) {
                    //在这里获取子类列表
                    boolean isFirst = true;
                    for (ElementTypeListBean.DataBean dataBean : elementTypeListBean.data) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_pic_element_left, null);
                        TextView tv = view.findViewById(R.id.element_left_tv);
                        tv.setText(dataBean.element_type_name);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicking the sub-category that is already active does nothing.
                                if (!dataBean.element_type_id.equals(currentId2)) {
                                    showRecycler();
                                    currentFlag = "-1";
                                    Log.e("asd_tag","treeIdMap put:"+pid+" "+dataBean.element_type_id);
                                    // The parent keeps the active sub-category per pid in
                                    // treeIdMap.
                                    mStirckerFragment.treeIdMap.put(pid, dataBean.element_type_id);
                                    mStirckerFragment.clearTagList();
                                    for (View view1 : viewList) {
                                        view1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                                    }
                                    tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.elementbgsel));
                                    // initBean resets page to 0, and setCurrentIds stores (pid,
                                    // sub-category, "") as the query ids. onRefresh then clears
                                    // the list and loads page 0 with those ids.
                                    initBean();
                                    setCurrentIds(pid, dataBean.element_type_id, "");
                                    onRefresh();
                                }
                            }
                        });
                        viewList.add(tv);
                        imgItemLin.addView(view);
                        // The first sub-category is loaded automatically. Unlike a click, this
                        // path does not call clearTagList and leaves currentFlag at its starting
                        // "-1".
                        if (isFirst) {
                            isFirst = false;
                            showRecycler();
                            tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.elementbgsel));
                            initBean();
                            setCurrentIds(pid, dataBean.element_type_id, "");
                            onRefresh();
                            mStirckerFragment.treeIdMap.put(pid, dataBean.element_type_id);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches one page of the template list for currentId, using the current page counter, and
     * puts it into the GridView as a new StrickerAdapter. Errors are ignored.
     */
    private void setTemplateAdapter(String currentId) {
        myPublicInterface.getMyTemplateList(getContext(), currentId, "" + page, new CallBackInterface() {
            @Override
            public void getData(Object object) {
                try {
                    TempleteEditBean myTemplateListBean = (TempleteEditBean) object;
                    StrickerAdapter strickerAdapter = new StrickerAdapter(picFragment, mStirckerFragment, myTemplateListBean);
                    gv_stirck.setAdapter(strickerAdapter);
                } catch (Exception e) {
                }
            }
        });
    }

    ElementItemListBean elementItemListBean;
    List<ElementItemListBean.DataBean> dataList;

    /**
     * Sets page back to 0 and starts a new empty bean and data list for a fresh query.
     */
    private void initBean() {
        page = 0;
        elementItemListBean = new ElementItemListBean();
        dataList = new ArrayList<>();
        elementItemListBean.data = dataList;
    }

    int page = 0;

    /**
     * The null check returns when the fragment is no longer attached, which can happen because
     * loads are triggered from asynchronous callbacks and list events.
     */
    public void loadMoreData() {
        if (getContext() == null) {
            return;
        }
        if ("-9".equals(pid)) {
            // Template pages are keyed by mubanTypeId, which the last template-type selection set,
            // and by the current page.
            myPublicInterface.getMyTemplateList(getContext(), mubanTypeId, "" + page, new CallBackInterface() {
                @Override
                public void getData(Object object) {
                    try {
                        TempleteEditBean tempBean = (TempleteEditBean) object;
                        picFragmentStrickerAdapter.addAll(tempBean.data);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            // Element pages are filtered by the search text and by currentId1, currentId2 and
            // currentId3, which setCurrentIds stores.
            myPublicInterface.getElementItemList(getContext(), page + "", sosuo.getText().toString(), currentId1, currentId2, currentId3, new MyPublicItemCallBack() {
                @Override
                public void getData(ElementItemListBean loaclElementItemListBean) {
                    try {
                        // If any incoming element_id already appears in the adapter, the whole
                        // page is dropped. For example, shown ids [a, b] and incoming [c, b] match
                        // on b, so c is not added either.
                        List<ElementItemListBean.DataBean> allList = picFragmentAdapter.getAllData();
                        for (ElementItemListBean.DataBean data : loaclElementItemListBean.data) {
                            for (ElementItemListBean.DataBean data1 : allList) {
                                if (data1.element_id.equals(data.element_id)) {
                                    Log.e("my_asd", "重复ID：" + data.element_id);
                                    return;
                                }
                            }
                        }
                        picFragmentAdapter.addAll(loaclElementItemListBean.data);
                    } catch (Exception e) {
                        // If the comparison throws, the page is added without the duplicate check.
                        picFragmentAdapter.addAll(loaclElementItemListBean.data);
                    }
                }
            });
        }
    }


    /**
     * currentId1 holds pid, currentId2 the sub-category id, and currentId3 either "" or the colId
     * passed to resetCurrent.
     */
    private String currentId1;//模板没有

    private String currentId2;

    private String currentId3;

    private void setCurrentIds(String id1, String id2, String id3) {
        currentId1 = id1;
        currentId2 = id2;
        currentId3 = id3;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so a destroyed tab stops receiving UpImgBean
        // events.
        EventBus.getDefault().unregister(this);
    }

    private void focusToCollection() {
        // performClick runs the collection entry's own listener, which shows the grid, sets
        // currentFlag to "1" and reloads the collection list.
        collection_element_left_tv.performClick();
    }



    /**
     * Assigned only in getInstance; a fragment the system recreates from its arguments leaves it
     * unchanged.
     */
    private static PicFragment picFragment;

    /**
     * Every registered tab receives each event on the main thread. Only type "0" is filtered by
     * pid, so only the matching tab opens the picker; the other types act on every live tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpImgBean upImgBean) {
        Log.e("aaa", "upImgBean.type：" + upImgBean.type);
        if ("0".equals(upImgBean.type)) {//上传
            if (pid.equals(upImgBean.pid)) {
                Intent intent = new Intent(getContext(), SelectPictureActivity.class);
                // Request code 7 is the value that onActivityResult checks for.
                startActivityForResult(intent, 7);
            }
        } else if ("1".equals(upImgBean.type)) {//收藏
            focusToCollection();
        } else if ("2".equals(upImgBean.type)) {
            resetLocal();
        } else if ("3".equals(upImgBean.type)) {
            resetCurrent(upImgBean.pid, upImgBean.baseId);
        } else if ("4".equals(upImgBean.type)) {
            resetCurrent("", upImgBean.baseId);
        }
    }

    /**
     * Reloads whichever list currentFlag marks active; flags "2" and "3" do nothing. For the
     * sub-category path, only the tab whose pid equals baseId rebuilds its adapter and queries
     * with (pid, parent's currentId, colId). Event type "4" passes colId "", so currentId3 becomes
     * "".
     */
    private void resetCurrent(String colId, String baseId) {
        if ("0".equals(currentFlag)) {
            myPublicInterface.getLoaclElementItemList(getContext(), sosuo.getText().toString(), new MyPublicItemCallBack() {
                @Override
                public void getData(ElementItemListBean loaclElementItemListBean) {
                    localAdapter = new StrickerAdapter(picFragment, mStirckerFragment, loaclElementItemListBean, true, pid);
                    gv_stirck.setAdapter(localAdapter);
                }
            });
        } else if ("1".equals(currentFlag)) {
            myPublicInterface.getCollectionElementItemList(getContext(), sosuo.getText().toString(), new MyPublicItemCallBack() {
                @Override
                public void getData(ElementItemListBean loaclElementItemListBean) {
                    collectionAdapter = new StrickerAdapter(picFragment, mStirckerFragment, loaclElementItemListBean, true);
                    gv_stirck.setAdapter(collectionAdapter);
                }
            });
        } else if ("2".equals(currentFlag)) {

        } else if ("3".equals(currentFlag)) {

        } else {
            if (pid.equals(baseId)) {
                initBean();
                setCurrentIds(pid, mStirckerFragment.currentId, colId);
                picFragmentAdapter = new PicFragmentAdapter(mStirckerFragment, false, pid, getContext());
                picFragmentAdapter.setMore(R.layout.easy_recycle_view_more, this);
                stirck_recyclerView.setAdapter(picFragmentAdapter);
                Log.e("my_asd", "id1:" + pid + "," + "id2:" + mStirckerFragment.currentId + "," + "id3:" + colId);
                onRefresh();
            }
        }
    }

    public String filePath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            // Reads the picked file path from the "imgPath" extra and passes it to upImg.
            filePath = data.getStringExtra("imgPath");
            myPublicInterface.upImg(getContext(), filePath, new MyPublicSingleInterface() {
                @Override
                public void getData(String filePath) {
                    Log.e("asd_img", filePath);
                    // The upload callback hands the returned path to the handler as message 100,
                    // and the naming dialog is shown from there.
                    Message message = new Message();
                    message.what = 100;
                    message.obj = filePath;
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                String fileSaveUpPath = (String) msg.obj;
                // After the user names the image, addElement stores it under that name and the
                // local list is reloaded.
                ImgDialog.showImageNameDialog(getContext(), new ImgSingleSelCallback() {
                        @Override
                        public void getSelect(String imgNameStr) {
                            myPublicInterface.addElement(getContext(), imgNameStr, fileSaveUpPath, new CallBackInterface(){
                                @Override
                                public void getData(Object object) {
                                    resetLocal();
                                }
                            });
                        }
                });
            }
        }
    };

    /**
     * Updates the local grid only when localAdapter already exists, which is after the first fixed
     * entry was opened or resetCurrent reloaded it in this tab.
     */
    private void resetLocal() {
        myPublicInterface.getLoaclElementItemList(getContext(), sosuo.getText().toString(), new MyPublicItemCallBack() {
            @Override
            public void getData(ElementItemListBean loaclElementItemListBean) {
                if (localAdapter != null) {
                    localAdapter.resetUpItem(loaclElementItemListBean);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 0;
        boolean isTemplate = "-9".equals(pid);
        // Any exception while clearing is ignored, for example when the adapter for the active
        // branch is null, and the load still runs.
        try {
            if (isTemplate) {//模板类目
                picFragmentStrickerAdapter.clear();
            } else {
                picFragmentAdapter.clear();
            }
        } catch (Exception e) {
        }
        loadMoreData();
    }

    @Override
    public void onLoadMore() {
        // The first onLoadMore after a refresh moves page from 0 to 1 and requests that page.
        page++;
        loadMoreData();
    }

}
