/*
 * Runs the gesture-pattern screen in one of three modes chosen by the OPER_TYPE argument: 1 sets a
 * new pattern, 2 changes it after checking the old one, and 3 turns it off after checking the old
 * one. Each mode gives the GestureLock widget an adapter that supplies the pattern to match and
 * the cell views, and one shared listener drives the flow. In widget mode 1, each touched cell id
 * is appended to tempGestureList or, once the first drawing is accepted, to comfirmGestureList,
 * and each finished gesture checks both lists for length and equality. The result is kept in
 * SpUtil under GESTURE_LOGIN and GESTURE_PASSWORD, and setFragmentResult reports success to the
 * caller.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.gesturelock.GestureLock;
import com.elnolix.cloud.ui.widget.gesturelock.GestureLockView;
import com.elnolix.cloud.ui.widget.gesturelock.StyleLockView;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.kit.Kits;

/**
 * -手势密码相关
 */
public class GestureInfoFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.gesture_lock)
    GestureLock gestureLock;
    @BindView(R.id.tv_forget_gesture)
    TextView tvForgetGesture;
    /**
     * Ids are stored as strings so the two lists can be compared with equals and turned into the
     * saved text through toString.
     */
    private ArrayList<String> tempGestureList;// 临时手势
    private ArrayList<String> comfirmGestureList;// 确认手势
    private boolean isComfirmGesturePassword;//是否输入第二次手势密码
    private boolean isCloseGesturePassword;
    private int operType;// 1设置 2修改 3关闭
    /**
     * Filled from the saved text by parseIntArray in change and close modes; it stays null when
     * the saved text is empty.
     */
    private int[] correctGestures;// 手势密码
    @BindView(R.id.tv_gesture_tip)
    TextView tvGestureTip;

    /**
     * operType is read back in initData; a value other than 1, 2 or 3 sets up no adapter.
     */
    public static GestureInfoFragment newInstance(int operType) {
        Bundle args = new Bundle();
        GestureInfoFragment fragment = new GestureInfoFragment();
        args.putInt("OPER_TYPE", operType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        operType = getArguments().getInt("OPER_TYPE");
        titleBar.setBaseTitle(R.string.DL_My_Settings_Applock_Security)
                .hideEditLayout()
                .setBackListener(view -> {
                    // Going back during setup sends RESULT_CANCELED, so the caller knows no
                    // pattern was saved. Change and close send nothing on back.
                    if (operType == 1) {
                        setFragmentResult(RESULT_CANCELED, null);
                    }
                    _mActivity.onBackPressedSupport();
                });
        // Setup starts the widget in mode 1, where cells are recorded, and hides the forget link
        // because there is no old pattern; its adapter returns an empty correct pattern.
        if (operType == 1) {//设置
            tvForgetGesture.setVisibility(View.GONE);
            gestureLock.setMode(1);
            gestureLock.setAdapter(new GestureLock.GestureLockAdapter() {

                @Override
                public int[] getCorrectGestures() {
                    return new int[]{};
                }

                @Override
                public GestureLockView getGestureLockViewInstance(Context context, int index) {
                    return new StyleLockView(context);
                }

                @Override
                public int getBlockGapSize() {
                    // The values -90, 3 and 5 are passed to the widget as they stand, and all
                    // three adapters use the same three values.
                    return -90;
                }

                @Override
                public int getDepth() {
                    return 3;
                }

                @Override
                public int getUnmatchedBoundary() {
                    return 5;
                }
            });
        } else if (operType == 2) {//修改
            tvForgetGesture.setVisibility(View.VISIBLE);
            tvGestureTip.setText("1.请滑动旧手势");
            gestureLock.setMode(0);
            // The saved text is a list of comma-separated ids such as "1,2,3,6,9", which
            // parseIntArray turns into {1,2,3,6,9}.
            String temStr = SpUtil.get("DEFAULT", "GESTURE_PASSWORD");
            if (!TextUtils.isEmpty(temStr)) {
                correctGestures = parseIntArray(temStr.split(","));
            }
            gestureLock.setAdapter(new GestureLock.GestureLockAdapter() {

                @Override
                public int[] getCorrectGestures() {
                    // While the old pattern is being verified in mode 0, the saved ids are
                    // returned; after a match switches the widget to mode 1 for the new pattern,
                    // an empty array is returned and the old pattern is no longer offered.
                    if (gestureLock.getMode() == 0) {
                        return correctGestures != null && correctGestures.length > 0 ? correctGestures : new int[]{};
                    } else {
                        return new int[]{};
                    }
                }

                @Override
                public GestureLockView getGestureLockViewInstance(Context context, int index) {
                    return new StyleLockView(context);
                }

                @Override
                public int getBlockGapSize() {
                    return -90;
                }

                @Override
                public int getDepth() {
                    return 3;
                }

                @Override
                public int getUnmatchedBoundary() {
                    return 5;
                }
            });
        } else if (operType == 3) {//关闭
            // Close mode only verifies: it never leaves widget mode 0, so the listener records no
            // cell ids here.
            tvForgetGesture.setVisibility(View.VISIBLE);
            tvGestureTip.setText("请滑动旧手势");
            gestureLock.setMode(0);
            String temStr = SpUtil.get("DEFAULT", "GESTURE_PASSWORD");
            if (!TextUtils.isEmpty(temStr)) {
                correctGestures = parseIntArray(temStr.split(","));
            }

            gestureLock.setAdapter(new GestureLock.GestureLockAdapter() {

                @Override
                public int[] getCorrectGestures() {
                    if (gestureLock.getMode() == 0) {
                        return correctGestures != null && correctGestures.length > 0 ? correctGestures : new int[]{};
                    } else {
                        return new int[]{};
                    }
                }

                @Override
                public GestureLockView getGestureLockViewInstance(Context context, int index) {
                    return new StyleLockView(context);
                }

                @Override
                public int getBlockGapSize() {
                    return -90;
                }

                @Override
                public int getDepth() {
                    return 3;
                }

                @Override
                public int getUnmatchedBoundary() {
                    return 5;
                }
            });

        }


        // Both lists start empty; the listener below fills them only in widget mode 1, so cells
        // drawn while an old pattern is being verified are never recorded.
        tempGestureList = new ArrayList<>();
        comfirmGestureList = new ArrayList<>();
        gestureLock.setOnGestureEventListener(new GestureLock.OnGestureEventListener() {
            @Override
            public void onBlockSelected(int cId) {
                if (gestureLock.getMode() == 1) {
                    if (operType == 1) {
                        // The flag picks the target list: false while the first drawing is taken,
                        // true once it has passed the length check and the confirmation drawing is
                        // expected.
                        if (!isComfirmGesturePassword) {
                            tempGestureList.add(String.valueOf(cId));
                        } else {
                            comfirmGestureList.add(String.valueOf(cId));
                        }
                    } else {
                        if (!isComfirmGesturePassword) {
                            tempGestureList.add(String.valueOf(cId));
                        } else {
                            comfirmGestureList.add(String.valueOf(cId));
                        }
                    }
                }
            }

            @Override
            public void onGestureEvent(boolean matched) {
                if (operType == 1) {
                    //第一次输入完成，判断密码长度，是否少于5位，少于5位，显示toast，清除第一次密码，置空

                    //第一次输入完成，长度不少于5位，清除界面，并自动显示确认手势密码，然后开始输入第二次手势密码
                    if ((tempGestureList.size() > 0 && comfirmGestureList.size() == 0)) {
                        // For example, a 4-cell first drawing gives the toast and clears only
                        // tempGestureList, while a 5-cell one moves on to the confirmation step.
                        if (tempGestureList.size() >= 5) {
                            tvGestureTip.setText("请确认手势");
                            isComfirmGesturePassword = true;
                            gestureLock.clear();
                        } else {
                            ToastUtil.showToast(_mActivity, "手势密码不能少于5个点");
                            tempGestureList.clear();
                            gestureLock.clear();
                        }
                    } else {
                        //第二次输入完成之后，判断两次密码是否一致，不一致，清除界面，提示重新输入手势密码，一致，保存密码
                        if (!comfirmGestureList.equals(tempGestureList)) {
                            tvGestureTip.setText(R.string.DM_Security_Settings_Redraw);
                            comfirmGestureList.clear();
                            gestureLock.clear();
                        } else {
                            isComfirmGesturePassword = false;
                            gestureLock.setTouchable(false);
                            SpUtil.put("DEFAULT", "GESTURE_LOGIN", true);
                            // The list text "[1, 2, 3, 6, 9]" becomes "1,2,3,6,9" once the
                            // brackets and spaces are removed, which is the form parseIntArray
                            // reads back.
                            SpUtil.put("DEFAULT", "GESTURE_PASSWORD", comfirmGestureList.toString().replace("[", "").replace("]", "").replace(" ", ""));
                            ToastUtil.showSuccessToast(_mActivity, getString(R.string.DL_Toast_Settings_Done));
                            // RESULT_OK tells the caller the pattern was saved.
                            setFragmentResult(RESULT_OK, null);
                            _mActivity.onBackPressedSupport();
                        }
                    }
                } else if (operType == 2) {
                    // Change mode first checks the old pattern in widget mode 0; a match switches
                    // to mode 1 and clears the board, and the else branch then repeats the
                    // two-drawing setup.
                    if (gestureLock.getMode() == 0) {
                        if (matched) {//重设手势密码
                            gestureLock.setMode(1);
                            gestureLock.clear();
                            tvGestureTip.setText("2.请设置新手势");
                        } else {
                            tvGestureTip.setText("手势密码不对，请重新输入");
                        }
                    } else {
                        //第一次输入完成，判断密码长度，是否少于4位，少于4位，显示toast，清除第一次密码，置空
                        //第一次输入完成，长度不少于4位，清除界面，并自动显示确认手势密码，然后开始输入第二次手势密码
                        if ((tempGestureList.size() > 0 && comfirmGestureList.size() == 0)) {
                            // Change mode accepts 4 cells, one fewer than setup, and the number 4
                            // is formatted into the tip string shown on rejection.
                            if (tempGestureList.size() >= 4) {
                                tvGestureTip.setText(getString(R.string.DM_Security_Settings_Draw_Confirm));
                                isComfirmGesturePassword = true;
                                gestureLock.clear();
                            } else {
                                ToastUtil.showErrorToast(_mActivity, String.format(getString(R.string.DM_Security_Settings_Fingerprint_Tips), "4"));
                                tempGestureList.clear();
                                gestureLock.clear();
                            }
                        } else {
                            //第二次输入完成之后，判断两次密码是否一致，不一致，清除界面，提示重新输入手势密码，一致，保存密码
                            if (!comfirmGestureList.equals(tempGestureList)) {
                                tvGestureTip.setText(R.string.DM_Security_Settings_Redraw);
                                comfirmGestureList.clear();
                                gestureLock.clear();
                            } else {
                                isComfirmGesturePassword = false;
                                gestureLock.setTouchable(false);
                                SpUtil.put("DEFAULT", "GESTURE_LOGIN", true);
                                SpUtil.put("DEFAULT", "GESTURE_PASSWORD", comfirmGestureList.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                ToastUtil.showSuccessToast(_mActivity, getString(R.string.DL_Toast_Settings_Done));
                                // Like setup, a confirmed change writes GESTURE_LOGIN as true,
                                // saves the new ids and reports RESULT_OK.
                                setFragmentResult(RESULT_OK, null);
                                _mActivity.onBackPressedSupport();
                            }
                        }
                    }
                } else if (operType == 3) {
                    // Only widget mode 0 is handled, because close mode never switches to mode 1.
                    if (gestureLock.getMode() == 0) {
                        if (matched) {//关闭手势密码
                            gestureLock.setTouchable(false);
                            SpUtil.put("DEFAULT", "GESTURE_LOGIN", false);
                            // The saved pattern becomes an empty string, which change and close
                            // modes later read as no pattern: correctGestures then stays null and
                            // an empty array is offered.
                            SpUtil.put("DEFAULT", "GESTURE_PASSWORD", "");
                            ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Settings_Done);
                            setFragmentResult(RESULT_OK, null);
                            _mActivity.onBackPressedSupport();
                        } else {
                            tvGestureTip.setText("手势密码不对，请重新输入");
                        }
                    }
                }
            }

            @Override
            public void onUnmatchedExceedBoundary() {
            }
        });


        // The forget link only opens a dialog; it does not change the saved pattern or the current
        // step.
        tvForgetGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });


    }

    /**
     * Integer.parseInt throws NumberFormatException for any part that is not a whole number, for
     * example the empty part in "1,,2".
     */
    private int[] parseIntArray(String[] split) {
        int[] intArr = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            intArr[i] = Integer.parseInt(split[i]);
        }
        return intArr;
    }


    /**
     * The message view is built in code and added to the dialog_content container; both buttons
     * only dismiss the dialog.
     */
    private void showTipDialog() {
        CustomDialog.show(_mActivity, R.layout.dialog_content, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                RelativeLayout relativeLayout = v.findViewById(R.id.dialog_content);
                TextView textView = new TextView(_mActivity);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#7f7f7f"));
                textView.setPadding(0, Kits.Dimens.dpToPxInt(_mActivity, 14), 0, Kits.Dimens.dpToPxInt(_mActivity, 14));
                relativeLayout.addView(textView);
                tv_title.setText("忘记手势");
                textView.setText("请卸载APP，重新安装");
                v.findViewById(R.id.tv_btn_ok).setOnClickListener(v1 -> {
                    dialog.doDismiss();

                });
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);

    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gesture_info;
    }
}
