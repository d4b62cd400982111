/*
 * Hosts the task screen: a ViewPager of child task pages (upload/download, background, backup,
 * plus a fourth page when share download is supported) under a tab strip and a title bar. initData
 * reads the arguments and wires the title bar. initTaskView then builds the pages and tabs,
 * restores the last tab from preferences and subscribes to task-delete events. An explicit index
 * argument is applied after that, so it wins. Every handler casts fragmentList entries by fixed
 * position, so the order TaskFragment, BackGroundTaskFragment2, TaskBackupFragment must be kept,
 * and both back paths close the operations sheet or edit mode before leaving.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.elnolix.cloud.filemanager.EditState;
import com.zenribex.dmcsdk.event.ErrorTaskDeleteCallBackEvent;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.TaskAdapter;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.api.DeviceSupportFetcher;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.base.XFragmentAdapter;
import me.yokeyword.fragmentation.event.BusProvider;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TaskListFragment extends SupportFragment {
    @BindView(R.id.tb_task_list)
    TitleBar mTitleBar;
    @BindView(R.id.magic_indicator_task_list)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.yellow_bar)
    TextView tx_yellow_bar;
    @BindView(R.id.yellow_bar_container)
    RelativeLayout yellow_bar_container;

    /**
     * Child pages in tab order. Handlers cast entries by position, so positions 0 to 2 must keep
     * these types, and position 3 exists only when share download is supported.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Set from the "NETWORK" argument; when true, initTaskView shows the yellow no-internet bar,
     * and tapping it opens Wi-Fi settings.
     */
    private boolean mNetWorkDisable;
    /**
     * Created on the first initTaskView call and reused on any later call.
     */
    private XFragmentAdapter adapter;

    /**
     * Only the page-0 operations sheet is kept here, so the back button and the back key can
     * dismiss it; the page-1 delete confirmation is not stored.
     */
    private CustomDialog mMoreDialog;

    /**
     * Sets only "NETWORK". "Index" is then absent and reads as -1, so initData keeps the restored page.
     */
    public static TaskListFragment newInstance(boolean networkDisable) {
        Bundle args = new Bundle();
        args.putBoolean("NETWORK", networkDisable);
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets only "Index", so initData reads "NETWORK" as false and the offline bar stays hidden.
     * The page switch happens after the stored tab is restored, so for example newInstance(2)
     * opens the backup tab whatever was saved.
     */
    public static TaskListFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("Index", index);
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_list;
    }

    @Override
    public Object newP() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Both keys are read whichever factory was used, so a missing key falls back to false or
        // -1.
        mNetWorkDisable = getArguments().getBoolean("NETWORK");
        // -1 marks "not given" for the check at the end of initData, since 0 is a valid page.
        int index = getArguments().getInt("Index", -1);

        // The back button dismisses a showing operations sheet first, so it is not left open while
        // the activity handles back.
        mTitleBar.hideEditLayout().setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreDialog != null && mMoreDialog.isShow) {
                    mMoreDialog.doDismiss();
                }
                _mActivity.onBackPressed();
            }
        }).showMoreLayout();
        mTitleBar.getMoreLayout().setImageResource(R.drawable.icon_task_more);
        // The more button acts on the current page: page 0 opens the bottom operations sheet, page
        // 1 asks to confirm deleting the selected background tasks, and any other page does
        // nothing.
        mTitleBar.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == 0) {
                    mMoreDialog = CustomDialog.show(_mActivity, R.layout.dialog_task_oper, new CustomDialog.OnBindView() {
                            @Override
                            public void onBind(CustomDialog dialog, View v) {
                                // The cast holds because this sheet is only built while page 0, a
                                // TaskFragment, is current.
                                TaskFragment taskFragment = (TaskFragment) fragmentList.get(viewPager.getCurrentItem());
                                TaskAdapter taskAdapter = taskFragment.getmTaskAdapter();
                                // With no tasks, the four actions get no click handler and are
                                // made unclickable. Only Cancel is wired, and the early return
                                // skips the handlers below.
                                if (taskAdapter.getItemCount() == 0) {
                                    v.findViewById(R.id.ll_clear_ongoing).setClickable(false);
                                    v.findViewById(R.id.ll_retry).setClickable(false);
                                    v.findViewById(R.id.ll_clear_failure).setClickable(false);
                                    v.findViewById(R.id.ll_select).setClickable(false);
                                    v.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v2) {
                                            dialog.doDismiss();
                                        }
                                    });
                                    return;
                                }
                                // Each action closes the sheet before opening its confirmation, so
                                // one dialog shows at a time; the confirmation carries the
                                // matching TaskFragment operation code.
                                v.findViewById(R.id.ll_clear_ongoing).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v1) {
                                        dialog.doDismiss();
                                        showComfiormDialog(taskFragment, TaskFragment.TASK_RUNNING_CLEAR);
                                    }
                                });
                                v.findViewById(R.id.ll_retry).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v1) {
                                        dialog.doDismiss();
                                        showComfiormDialog(taskFragment, TaskFragment.TASK_FAILED_RETRY);
                                    }
                                });
                                v.findViewById(R.id.ll_clear_failure).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v1) {
                                        dialog.doDismiss();
                                        showComfiormDialog(taskFragment, TaskFragment.TASK_FAILED_CLEAR);
                                    }
                                });
                                v.findViewById(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v1) {
                                        dialog.doDismiss();
                                        // Select shows the page's bottom bar. It switches the
                                        // adapter to edit state and refreshes every section only
                                        // when the adapter is still in normal state, so a second
                                        // Select changes nothing.
                                        if (viewPager.getCurrentItem() == 0) {
                                            taskFragment.showBottomBar();
                                            TaskAdapter taskAdapter = taskFragment.getmTaskAdapter();

                                            if (taskAdapter.getState() == EditState.STATE_NORMAL) {
                                                taskAdapter.setState(EditState.STATE_EDIT);
                                                taskAdapter.notifyAllSectionsDataSetChanged();
                                            }
                                        }
                                    }
                                });
                                v.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v2) {
                                        dialog.doDismiss();
                                    }
                                });
                            }
                        }).setAlign(CustomDialog.ALIGN.BOTTOM);
                } else if (viewPager.getCurrentItem() == 1) {
                    // The confirmation says only the tasks are deleted, not their files. On
                    // confirm the dialog closes and then doOperation() runs with no argument.
                    final BackGroundTaskFragment2 taskFragment = (BackGroundTaskFragment2) fragmentList.get(viewPager.getCurrentItem());
                    CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog, v1) -> {
                        TextView tx = v1.findViewById(R.id.tv_warn_tip);
                        tx.setText("是否确定删除选定任务？仅删除任务不删除对应文件");
                        v1.findViewById(R.id.tv_btn_comfirm).setOnClickListener(v12 -> {
                            dialog.doDismiss();
                            taskFragment.doOperation();
                        });
                        v1.findViewById(R.id.tv_btn_cancel).setOnClickListener(v12 -> {
                            dialog.doDismiss();
                        });
                    }).setAlign(CustomDialog.ALIGN.DEFAULT);
                }
            }
        });
        // initTaskView runs before the index check, so an explicit index overrides the tab
        // restored from preferences.
        initTaskView();
        if(index>=0){
            viewPager.setCurrentItem(index);
        }
    }


    /**
     * Titles and pages both gain a fourth entry only when isSupportShareDownload() is true. The
     * tab strip's count follows titles.length, while the pager shows the pages in fragmentList.
     */
    private void initTaskView() {
        String[] titles = null;
        if (DeviceSupportFetcher.isSupportShareDownload()) {
            titles = new String[]{"上传下载", "复制移动", getString(R.string.DL_Set_Segment_Backup), "后台任务"};
        } else {
            titles = new String[]{"上传下载", "复制移动", getString(R.string.DL_Set_Segment_Backup)};
        }
        // Cleared first so a repeated call does not append the pages again.
        fragmentList.clear();
        fragmentList.add(TaskFragment.newInstance());
        fragmentList.add(BackGroundTaskFragment2.newInstance());

        fragmentList.add(TaskBackupFragment.newInstance());
        if (DeviceSupportFetcher.isSupportShareDownload()) {
            fragmentList.add(BackGroundTaskFragment3.newInstance());
        }
        if (adapter == null) {
            adapter = new XFragmentAdapter(getChildFragmentManager(), fragmentList, titles);
        }
        // A limit of 3 lets the pager keep up to three pages on each side of the current one,
        // which covers all of the at most four pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        CommonNavigator commonNavigator = new CommonNavigator(_mActivity);
        // Adjust mode spreads the tabs across the strip's width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        // Copied to a final local so the anonymous adapter can capture it.
        String[] finalTitles = titles;
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return finalTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each tab inflates its own title layout; selection changes only the text colour
                // and the selected state.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View view = LayoutInflater.from(context).inflate(R.layout.album_pager_title_layout, null);
                final TextView titleText = view.findViewById(R.id.tv_title);
                titleText.setText(finalTitles[position]);
                commonPagerTitleView.setContentView(view);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(getResources().getColor(R.color.white));
                        titleText.setSelected(true);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(Color.parseColor("#909399"));
                        titleText.setSelected(false);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager to that position, and ViewPagerHelper
                        // keeps the strip in step when the user swipes.
                        viewPager.setCurrentItem(position);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator line, so the selected tab is marked only by
                // its white text.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every page change first cancels edit mode on pages 0 and 1, whichever page was
                // left.
                TaskFragment taskFragment = (TaskFragment) fragmentList.get(0);
                taskFragment.cancleEdit();
                BackGroundTaskFragment2 backFragment = (BackGroundTaskFragment2) fragmentList.get(1);
                backFragment.cancleEdit();
                // Only page 0 keeps the more button. The tab is saved as TRANSMISSION_TYPE for the
                // next open, and pages 2 and 3 both save "BACKUP", so leaving on page 3 reopens on
                // page 2.
                switch (position) {
                    case 0:
                        mTitleBar.showMoreLayout();
                        SpUtil.put("DEFAULT", "TRANSMISSION_TYPE", "UPLOAD");
                        break;
                    case 1:
                        mTitleBar.hideMoreLayout();
                        SpUtil.put("DEFAULT", "TRANSMISSION_TYPE", "BACKGROUND");
                        break;
                    case 2:
                        mTitleBar.hideMoreLayout();
                        SpUtil.put("DEFAULT", "TRANSMISSION_TYPE", "BACKUP");
                        break;
                    case 3:
                        mTitleBar.hideMoreLayout();
                        SpUtil.put("DEFAULT", "TRANSMISSION_TYPE", "BACKUP");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ViewPagerHelper.bind(magicIndicator, viewPager);

        if (mNetWorkDisable) {
            yellow_bar_container.setVisibility(View.VISIBLE);
            tx_yellow_bar.setText(R.string.DM_Network_Remind_No_Internet);
            yellow_bar_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system Wi-Fi settings screen so the user can reconnect.
                    TaskListFragment.this.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
            });
        }
        // Restores the tab saved by onPageSelected: "UPLOAD" gives 0, "BACKGROUND" gives 1,
        // "BACKUP" gives 2, and any other value gives page 0.
        String transmissionType = SpUtil.get("DEFAULT", "TRANSMISSION_TYPE");
        switch (transmissionType) {
            case "UPLOAD":
                viewPager.setCurrentItem(0);
                break;
            case "BACKGROUND":
                viewPager.setCurrentItem(1);
                break;
            case "BACKUP":
                viewPager.setCurrentItem(2);
                break;
            default:
                viewPager.setCurrentItem(0);
                break;
        }
        // bindToLifecycle ends the subscription with the fragment's lifecycle. observeOn delivers
        // events on the main thread, because the handlers refresh page UI.
        BusProvider.getBus().toObservable(ErrorTaskDeleteCallBackEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ErrorTaskDeleteCallBackEvent>() {
                    @Override
                    public void call(ErrorTaskDeleteCallBackEvent s) {
                        // Task type 1 reloads the upload/download list on page 0 and type 2
                        // reloads the backup list on page 2; other types are ignored.
                        if (s.getTaskType() == 1) { //上传下载
                            TaskFragment taskFragment = (TaskFragment) fragmentList.get(0);
                            taskFragment.getUploadData();
                        } else if (s.getTaskType() == 2) {//备份
                            TaskBackupFragment taskBackupFragment = (TaskBackupFragment) fragmentList.get(2);
                            taskBackupFragment.queryBackupData();
                        }
                    }
                });
    }

    /**
     * visible takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to
     * the whole bar container.
     */
    public void setYellowBarVisible(int visible){
        yellow_bar_container.setVisibility(visible);
    }

    /**
     * After the enter animation, each TaskFragment in the list loads its upload data; only page 0
     * holds one.
     */
    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof TaskFragment) {
                TaskFragment taskFragment = (TaskFragment) fragment;
                taskFragment.getUploadData();
            }
        }
    }

    /**
     * Shows a one-page guide that highlights tab index of the given navigator. With
     * alwaysShow(false), NewbieGuide uses label to keep from showing the same guide again.
     */
    public void showUserGuide(CommonNavigator commonNavigator, int index, String label) {
        NewbieGuide.with(this)
                .setLabel(label)
                .alwaysShow(false)
                .addGuidePage(initGuidePage(commonNavigator, index))
                .show();
    }



    /**
     * Highlights the child at index in the navigator's title container, so index must be a valid
     * tab position.
     */
    private GuidePage initGuidePage(CommonNavigator commonNavigator, final int index) {

        // Both fades last 600 ms, and fillAfter keeps the final alpha after each one ends.
        Animation enterAnimation = new AlphaAnimation(0.0f, 1.0f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1.0f, 0.0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);

        return GuidePage.newInstance()
                .addHighLight(commonNavigator.getTitleContainer().getChildAt(index))
                .setOnLayoutInflatedListener((view, controller) -> {
                    ImageView iv = view.findViewById(R.id.imageView);
                    // Indices 0 to 2 pick the matching tab image; any other index leaves the
                    // layout's own image.
                    switch (index) {
                        case 0:
                            iv.setImageResource(R.drawable.iv_userguide_updown);
                            break;
                        case 1:
                            iv.setImageResource(R.drawable.iv_userguide_cpmv);
                            break;
                        case 2:
                            iv.setImageResource(R.drawable.iv_userguide_backup);
                            break;
                    }
                })
                .setLayoutRes(R.layout.user_guide_task)
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Notifies bus subscribers with TaskCountChangeEvent(-1, 1) once this view is torn down.
        BusProvider.getBus().post(new TaskCountChangeEvent(-1, 1));
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back key order: close the operations sheet, then leave edit mode on page 0, and only
        // then fall back to default handling. Returning true consumes the key.
        if (mMoreDialog != null && mMoreDialog.isShow) {
            mMoreDialog.doDismiss();
            return true;
        }
        // The size check keeps get(0) from running before the pages are built.
        if (viewPager.getCurrentItem() == 0 && fragmentList.size() > 0) {
            TaskFragment taskFragment = (TaskFragment) fragmentList.get(0);
            if (taskFragment.isEdit()) {
                taskFragment.cancleEdit();
                return true;
            }
        }
        return super.onBackPressedSupport();
    }

    /**
     * type is one of TaskFragment's three codes. It picks the message and is passed unchanged to
     * doOperation on confirm; any other code keeps the layout's default message but still runs
     * doOperation.
     */
    private void showComfiormDialog(TaskFragment taskFragment, int type) {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                switch(type){
                    case TaskFragment.TASK_RUNNING_CLEAR:
                        ((TextView) v.findViewById(R.id.tv_warn_tip)).setText(getString(R.string.DL_Task_Clear_Transfering_Confirm));
                        break;
                    case TaskFragment.TASK_FAILED_RETRY:
                        ((TextView) v.findViewById(R.id.tv_warn_tip)).setText(getString(R.string.DL_Task_Try_Fail));
                        break;
                    case TaskFragment.TASK_FAILED_CLEAR:
                        ((TextView) v.findViewById(R.id.tv_warn_tip)).setText(getString(R.string.DL_Task_Clear_Fail_Confirm));
                        break;
                }
                ((TextView) v.findViewById(R.id.tv_btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });
                ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                        taskFragment.doOperation(type);
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    //隐藏取消和编辑按钮，显示返回和更多按钮
    public void showMoreBtn(){
        // Restores the title bar after edit mode. Unlike the back listener set in initData, this
        // one does not dismiss mMoreDialog before going back.
        mTitleBar.hideCancelLayout().hideEditLayout().showBackLayout().setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        }).hideCustomRightText().showMoreLayout();

    }


}
