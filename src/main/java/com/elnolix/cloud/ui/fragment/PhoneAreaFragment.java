/*
 * Lists telephone area codes grouped under sticky letter headers with a side index bar, and
 * returns the tapped entry to the calling fragment. initData sets up the title bar, adapter,
 * layout manager and side bar, shows a loading dialog and calls getPhoneAreaList. That method
 * reads and parses the areacode.json asset on an IO thread and collects a separate hot list by
 * code, and sortList builds the shared stickyList and sections. On the main thread the subscriber
 * hands both to the adapter and side bar, so section index i in sections must match group i in
 * stickyList.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.PhoneAreaAdapter;
import com.elnolix.cloud.model.AreasBean;
import com.elnolix.cloud.model.PhoneAreaSticky;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.stickheader.StickyHeaderLayoutManager;
import com.elnolix.cloud.ui.widget.wavesidebar.WaveSideBar;
import com.elnolix.cloud.util.FileUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PhoneAreaFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.side_bar)
    WaveSideBar waveSideBar;
    private PhoneAreaAdapter adapter;

    private CircularProgressDialog mLoadingDialog;

    /**
     * Never assigned in this class, so sorting and grouping always key on getName rather than
     * getEn.
     */
    private boolean isEnglish = false;

    /**
     * Groups shown by the adapter; filled by sortList on the IO thread and read on the main thread
     * only after the observable emits.
     */
    List<PhoneAreaSticky> stickyList = new ArrayList<>();

    private List<String> sections = new ArrayList<>();

    private List<AreasBean> dataList = new ArrayList<>();
    private List<AreasBean> hotAreaList = new ArrayList<>();

    public static PhoneAreaFragment newInstance() {
        Bundle args = new Bundle();
        PhoneAreaFragment fragment = new PhoneAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_area;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setTitle(getString(R.string.DL_Phone_ITN_Number)).showBackLayout().setBackListener(view -> {
            _mActivity.onBackPressedSupport();
        });
        adapter = new PhoneAreaAdapter(_mActivity);
        adapter.setOnItemClickListener(new PhoneAreaAdapter.OnItemClickListener() {
            @Override
            public boolean onClickItem(int position, int childPosition) {
                Bundle bundle = new Bundle();
                // position selects the group and childPosition the entry inside it, so group 0 is
                // the hot list; the chosen bean is returned under key AreasBean before the
                // fragment pops itself.
                bundle.putSerializable("AreasBean", (Serializable) stickyList.get(position).getAreas().get(childPosition));
                setFragmentResult(RESULT_OK, bundle);
                _mActivity.onBackPressedSupport();
                return true;
            }

        });

        recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        recyclerView.setAdapter(adapter);

        waveSideBar.setTextColor(Color.BLACK);
        waveSideBar.setTextAlign(0);
        waveSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // Finds the tapped index label in sections and scrolls to the header of the
                // adapter section with the same number; a label with no match or a negative header
                // position does nothing.
                for (int i = 0; i < sections.size(); i++) {
                    if (sections.get(i).equals(index)) {
                        int adapterPositionForSectionHeader = adapter.getAdapterPositionForSectionHeader(i);
                        if (adapterPositionForSectionHeader >= 0) {
                            ((StickyHeaderLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(adapterPositionForSectionHeader);
                            return;
                        }
                    }
                }
            }
        });

        mLoadingDialog = new CircularProgressDialog(_mActivity);
        mLoadingDialog.show();
        getPhoneAreaList();
    }

    private void getPhoneAreaList() {
        Observable.create(new Observable.OnSubscribe<List<AreasBean>>() {
            @Override
            public void call(Subscriber<? super List<AreasBean>> subscriber) {
                List<AreasBean> areasBeans = new ArrayList<>();
                try {
                    AssetManager am = _mActivity.getAssets();
                    InputStreamReader isr = new InputStreamReader(am.open("areacode.json"), "utf-8");
                    BufferedReader br = new BufferedReader(isr);

                    String line;
                    StringBuilder builder = new StringBuilder();
                    // Lines are joined without separators, which suits JSON because its line
                    // breaks are only whitespace.
                    while ((line = br.readLine()) != null) {
                        builder.append(line);
                    }
                    br.close();
                    isr.close();
                    String s1 = builder.toString();
                    JSONArray jsonArray = new JSONArray(s1);
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject areaObj = jsonArray.getJSONObject(index);
                        String shortName = areaObj.getString("shortName");
                        String name = areaObj.getString("name");
                        String en = areaObj.getString("en");
                        String area = areaObj.getString("tel");
                        AreasBean areasBean = new AreasBean(shortName, name, en, area);
                        areasBeans.add(areasBean);

                        // Entries with one of these tel codes also go into hotAreaList, so they
                        // appear both in the hot group and in their letter group.
                        switch (area) {
                            case "86":
                            case "852":
                            case "853":
                            case "886":
                            case "65":
                            case "61":
                            case "64":
                            case "81":
                            case "82":
                                hotAreaList.add(areasBean);
                                break;
                        }
                    }

                    sortList(areasBeans);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(areasBeans);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AreasBean>>() {
                    @Override
                    public void call(List<AreasBean> areasBeans) {
                        mLoadingDialog.dismiss();
                        adapter.setStickyItemList(stickyList);
                        waveSideBar.setIndexItems(sections);
                        // dataList becomes the emitted list itself with the hot entries inserted
                        // at its front, so those entries appear twice in it.
                        dataList = areasBeans;
                        dataList.addAll(0, hotAreaList);
                    }
                });
    }

    private void sortList(List<AreasBean> areasBeans) {
        // Compares only the first letter from FileUtil.getFirstPinYin; Collections.sort is stable,
        // so entries sharing a letter keep their order from the JSON file.
        Collections.sort(areasBeans, new Comparator<AreasBean>() {
            @Override
            public int compare(AreasBean o1, AreasBean o2) {
                if (isEnglish) {
                    return FileUtil.getFirstPinYin(o1.getEn()).compareTo(FileUtil.getFirstPinYin(o2.getEn()));
                }
                return FileUtil.getFirstPinYin(o1.getName()).compareTo(FileUtil.getFirstPinYin(o2.getName()));
            }
        });

        Collections.sort(hotAreaList, new Comparator<AreasBean>() {
            @Override
            public int compare(AreasBean o1, AreasBean o2) {
                if (isEnglish) {
                    return FileUtil.getFirstPinYin(o1.getEn()).compareTo(FileUtil.getFirstPinYin(o2.getEn()));
                }
                return FileUtil.getFirstPinYin(o1.getName()).compareTo(FileUtil.getFirstPinYin(o2.getName()));
            }
        });


        sections.clear();

        for (AreasBean areasBean : areasBeans) {
            String firstPinYin;
            if (isEnglish) {
                firstPinYin = FileUtil.getFirstPinYin(areasBean.getEn());
            } else {
                firstPinYin = FileUtil.getFirstPinYin(areasBean.getName());
            }
            // Relies on the sort having made equal letters adjacent: a new letter opens a group,
            // and a repeated one joins the last group. Sorted letters A, A, B give sections [A,
            // B], with group A holding two entries and group B one.
            if (!sections.contains(firstPinYin)) {
                sections.add(firstPinYin);
                List<AreasBean> areas = new ArrayList<>();
                areas.add(areasBean);
                stickyList.add(new PhoneAreaSticky(firstPinYin, areas));
            } else {
                if (stickyList.size() > 0) {
                    stickyList.get(stickyList.size() - 1).getAreas().add(areasBean);
                }
            }

        }


        // The hot group and its label are inserted at index 0 of both lists together, keeping
        // sections and stickyList aligned; in the example, sections becomes [label, A, B].
        stickyList.add(0, new PhoneAreaSticky("热门", hotAreaList));
        sections.add(0, "热门");

    }


    @Override
    public Object newP() {
        return null;
    }
}
