/*
 * Builds the sticker panel once the main element-type list arrives asynchronously: each type
 * becomes a tab backed by a PicFragment made up front, and the template tab is appended last. The
 * pictures themselves are not loaded here; the PicFragments are steered by UpImgBean events on
 * EventBus that carry a tab pid, a type code and an optional tag id. Each page switch clears the
 * tag row, resets any tag filter left on the old tab and rebuilds the row from a second
 * asynchronous request for the new tab's subtype. Picks made inside a PicFragment come back
 * through selectElement and selectTemplate, which forward them to the hosting EditImageActivity.
 */
package com.belbevia.imageeditlibrary.editimage.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbevia.imageeditlibrary.R;
import com.belbevia.imageeditlibrary.editimage.EditImageActivity;
import com.belbevia.imageeditlibrary.editimage.appbean.ElementItemListBean;
import com.belbevia.imageeditlibrary.editimage.appbean.ElementTypeListBean;
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicCallBack;
import com.belbevia.imageeditlibrary.editimage.contorl.MyPublicInterface;
import com.belbevia.imageeditlibrary.editimage.model.TempleteEditBean;
import com.belbevia.imageeditlibrary.editimage.model.UpImgBean;
import com.flyco.tablayout.SlidingTabLayout;

import io.github.prototypez.appjoint.AppJoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The sticker panel of the editor: a search box, an upload button, one PicFragment tab per
 * first-level element type plus a template tab (pid "-9"), and a row of tags (the types under the
 * chosen subtype). treeIdMap holds the chosen subtype per first-level pid; currentId is the
 * subtype the PicFragment reloads with on UpImgBean "3" (tag chosen) and "4" (no tag / search).
 */
public class StirckerFragment extends Fragment {
    /**
     * Keyed by tab pid. This class only reads it; a missing key means no subtype is chosen for
     * that tab, so no tag row is shown.
     */
    public Map<String, String> treeIdMap = new HashMap<>();
    /**
     * Refreshed by postReload right before each reload event, so it always belongs to the pid of
     * the last posted reload.
     */
    public String currentId = "";

    private final MyPublicInterface myPublicInterface = AppJoint.service(MyPublicInterface.class);
    /**
     * These three lists run in parallel, indexed by pager position; addTab is the only place they
     * grow, so they stay the same length.
     */
    private final List<PicFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<String> pids = new ArrayList<>();
    private EditText sosuo;
    private LinearLayout tagLin;
    private ViewPager pager;
    /**
     * tagPid is non-null whenever selectedTag is, because both are set together in the tag click
     * handler.
     */
    private String selectedTag, tagPid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.imgedit_sticker_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sosuo = view.findViewById(R.id.imgedit_search);
        tagLin = view.findViewById(R.id.imgedit_tag_lin);
        pager = view.findViewById(R.id.imgedit_pager);
        SlidingTabLayout tabs = view.findViewById(R.id.imgedit_tabs);
        tabs.setTextSelectColor(0xFF333333);
        tabs.setTextUnselectColor(0xFF999999);
        tabs.setIndicatorColor(0xFF4CAF50);
        view.findViewById(R.id.imgedit_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentPid is null until the element list has arrived and filled pids, so taps
                // before then do nothing.
                if (currentPid() != null) {
                    EventBus.getDefault().post(new UpImgBean("0", currentPid()));
                }
            }
        });
        sosuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the reload is posted.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && currentPid() != null) {
                    postReload(currentPid(), "4", "");
                }
                return false;
            }
        });
        myPublicInterface.getMainElementList(getContext(), new MyPublicCallBack() {
            @Override
            public void getData(ElementTypeListBean bean) {
                // The answer is asynchronous; if the view was destroyed meanwhile, pager and
                // tagLin belong to a dead layout, so it is dropped.
                if (getView() == null) {
                    return;
                }
                for (ElementTypeListBean.DataBean dataBean : bean.data) {
                    addTab(dataBean.element_type_name, dataBean.element_type_id);
                }
                // The template tab is appended after the server types, so it is always the last
                // page.
                addTab("模板", "-9");
                // With this behaviour only the visible page is moved to the resumed state. getItem
                // hands back the instances built in addTab instead of creating new ones.
                pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    @NonNull
                    @Override
                    public Fragment getItem(int position) {
                        return fragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        return fragments.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return titles.get(position);
                    }
                });
                // This runs after setAdapter because the tab strip reads its page count and titles
                // from the adapter.
                tabs.setViewPager(pager);
                pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        clearTagList();
                    }
                });
            }
        });
    }

    private void addTab(String title, String pid) {
        titles.add(title);
        pids.add(pid);
        fragments.add(PicFragment.getInstance(title, pid, this, sosuo));
    }

    /**
     * Example: with pids [a, b, "-9"] and page 2 showing, this returns "-9".
     */
    private String currentPid() {
        return pids.isEmpty() ? null : pids.get(pager.getCurrentItem());
    }

    /**
     * Makes the tab pid's PicFragment reload its subtype with tag colId ("" for none).
     */
    private void postReload(String pid, String type, String colId) {
        // A pid with no chosen subtype gives "" rather than null.
        currentId = treeIdMap.containsKey(pid) ? treeIdMap.get(pid) : "";
        EventBus.getDefault().post(new UpImgBean(pid, type, colId));
    }

    /**
     * Drops the shown tags and the chosen one (a tab left filtered by it shows its subtype
     * unfiltered again), then shows the tags under the current tab's chosen subtype.
     */
    public void clearTagList() {
        tagLin.removeAllViews();
        // Example: a tag was chosen on tab A and the user switches to tab B. tagPid is A and
        // differs from B, so tab A is reloaded unfiltered before the tag is forgotten.
        if (selectedTag != null && !tagPid.equals(currentPid())) {
            postReload(tagPid, "4", "");
        }
        selectedTag = null;
        // With no tabs yet, currentPid is null; HashMap accepts a null key, so this is null unless
        // a null key was stored.
        final String subId = treeIdMap.get(currentPid());
        if (subId == null) {
            return;
        }
        myPublicInterface.getSubElementList(getContext(), subId, new MyPublicCallBack() {
            @Override
            public void getData(ElementTypeListBean bean) {
                // The tab or its subtype may have changed while the request ran. An answer whose
                // subId no longer matches the current tab is discarded so stale tags are not
                // shown.
                if (getView() == null || !subId.equals(treeIdMap.get(currentPid()))) {
                    return;
                }
                // The row is cleared again because two answers for the same subId can both pass
                // the check above, and without this the tags would appear twice.
                tagLin.removeAllViews();
                for (final ElementTypeListBean.DataBean dataBean : bean.data) {
                    final TextView tv = new TextView(getContext());
                    tv.setText(dataBean.element_type_name);
                    tv.setTextColor(0xFF666666);
                    tv.setPadding(24, 12, 24, 12);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every tag is reset to grey first, so at most one tag is ever shown
                            // green.
                            for (int i = 0; i < tagLin.getChildCount(); i++) {
                                ((TextView) tagLin.getChildAt(i)).setTextColor(0xFF666666);
                            }
                            // Tapping the already chosen tag deselects it and reloads the tab
                            // without a filter (type "4").
                            if (dataBean.element_type_id.equals(selectedTag)) {
                                selectedTag = null;
                                postReload(currentPid(), "4", "");
                            } else {
                                selectedTag = dataBean.element_type_id;
                                // The tab is remembered so clearTagList can undo this filter after
                                // the user leaves the tab.
                                tagPid = currentPid();
                                tv.setTextColor(0xFF4CAF50);
                                postReload(tagPid, "3", selectedTag);
                            }
                        }
                    });
                    tagLin.addView(tv);
                }
            }
        });
    }

    /**
     * Puts the chosen element on the editor's picture.
     */
    public void selectElement(ElementItemListBean.DataBean bean) {
        // getActivity is null once the fragment is detached, and the check then fails, so a late
        // pick is ignored.
        if (getActivity() instanceof EditImageActivity) {
            ((EditImageActivity) getActivity()).addSticker(bean);
        }
    }

    /**
     * Puts the chosen template's stickers on the editor's picture in place of the current ones.
     */
    public void selectTemplate(TempleteEditBean.DataBean bean) {
        if (getActivity() instanceof EditImageActivity) {
            ((EditImageActivity) getActivity()).loadTemplate(bean.template_id, false);
        }
    }
}
