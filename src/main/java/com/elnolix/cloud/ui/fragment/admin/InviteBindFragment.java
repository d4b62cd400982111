/*
 * Shows an invite screen for the connected device. It fetches a shared bind URL from the device
 * manager and shows it both as text and as a QR code with a logo in the center. The user can share
 * it as plain text through the system chooser. initData sets up the title bar, looks up the device
 * manager, opens a loading dialog and starts the fetch, and the listener callbacks close the
 * dialog and fill the views. After a share, mShared makes the next return to this screen fetch the
 * URL again.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.log.XLog;

public class InviteBindFragment extends SupportFragment{

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    //绑定链接
    @BindView(R.id.tx_url)
    TextView tx_url;
    @BindView(R.id.tx_message)
    TextView tx_message;
    @BindView(R.id.btn_send)
    Button btn_send;
    @BindView(R.id.iv_qr_code)
    ImageView ivQRCode;

    /**
     * Stays null if the device was not connected when initData ran, and this fragment never looks
     * it up again, so every later fetch fails at once.
     */
    private IDeviceManager deviceManager;
    private CircularProgressDialog loadingDialog;
    /**
     * Set when the share chooser is launched and cleared in onSupportVisible, so each share causes
     * exactly one refetch on return.
     */
    private boolean mShared;
    /**
     * Read from the default shared preferences under "REM_DEVICE"; replaced by an empty string
     * when absent so the formatted texts never contain "null".
     */
    private String deviceName;

    public static InviteBindFragment newInstance() {
        Bundle args = new Bundle();
        InviteBindFragment fragment = new InviteBindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_bind;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setTitle(getString(R.string.DM_Admin_Invite_Title))
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressedSupport();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout();

        // The exception is only logged; deviceManager keeps its null value and getBindUrl handles
        // that case.
        try {
            deviceManager = App.getInstance().getDeviceConnect().getDeviceManager();
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
        }

        // The dialog ignores outside taps, so it stays up until one of getBindUrl's paths
        // dismisses it.
        loadingDialog = new CircularProgressDialog(_mActivity);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setTitle(R.string.DM_Remind_Loading);
        loadingDialog.show();

        // The fetch is started before deviceName is read; the URL callback does not use
        // deviceName, so this order is harmless.
        getBindUrl();
        deviceName = PreferenceManager.getDefaultSharedPreferences(_mActivity).getString("REM_DEVICE", null);
        if(deviceName != null){
            XLog.p("deviceName:" + deviceName);
        }else {
            deviceName = "";
        }

        tx_message.setText(String.format(getString(R.string.DM_Admin_Invite_Remind), deviceName));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Clearing the flag first means that later visits, such as after a failed fetch, do not
        // refetch unless another share happened.
        if(mShared){
            mShared = false;
            loadingDialog.show();
            getBindUrl();
        }
    }

    /**
     * While the screen is shown, both callbacks dismiss the loading dialog. The button label also
     * works as state: after a failure it holds the fail text, which sendInviteBind checks to retry
     * instead of sharing.
     */
    private void getBindUrl(){
        // Without a device manager (the device was not connected when the screen opened) the
        // fetch fails at once.
        if (deviceManager == null) {
            loadingDialog.dismiss();
            btn_send.setText(R.string.DM_Admin_Invite_Url_Fail);
            return;
        }
        deviceManager.getSharedBindUrl(new IDeviceManager.SharedBindUrlListener() {
            @Override
            public void onGetSuccess(String s) {
                // An answer after the screen is left is dropped: its activity may be gone.
                if (!isAdded()) return;
                loadingDialog.dismiss();
                // A null URL closes the dialog but leaves the text, QR image and button label
                // unchanged.
                if(s != null){
                    tx_url.setText(s);
                    // 200 dp is converted to pixels, so the code keeps the same on-screen size on
                    // every screen density.
                    Bitmap bitmap = createQRCode(s, ViewUtil.dip2px(_mActivity, 200));
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_qr_logo);
                    bitmap = addLogo(bitmap, logo);
                    ivQRCode.setImageBitmap(bitmap);

                    // Restores the send label, which also clears a fail label left by an earlier
                    // attempt.
                    btn_send.setText(R.string.DM_Admin_Invite_Send_Btn);
                }
            }

            @Override
            public void onGetFailed(int i) {
                if (!isAdded()) return;
                loadingDialog.dismiss();
                btn_send.setText(R.string.DM_Admin_Invite_Url_Fail);
            }
        });
    }

    @OnClick(R.id.btn_send)
    public void sendInviteBind(){
        // Compares against the string for the current locale, so the label must have been set from
        // the same resource.
        if(btn_send.getText().equals(getString(R.string.DM_Admin_Invite_Url_Fail))){
            loadingDialog.show();
            getBindUrl();
        }else {
            mShared = true;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The shared text is the formatted reminder, a newline, then whatever URL tx_url shows
            // now.
            String sendText = String.format(getString(R.string.DM_Admin_Invite_Url_Remind), deviceName) +
                    "\n" + tx_url.getText();
            intent.putExtra(Intent.EXTRA_TEXT, sendText);
            intent.setType("text/plain");
            // The chooser is given an empty title.
            _mActivity.startActivity(Intent.createChooser(intent, ""));
        }
    }

    /**
     * 用字符串生成二维码
     *
     * @param str 二维码内容
     * @param desiredSize 二维码边长（像素）
     * @return Bitmap，生成失败时为 null
     */
    public static Bitmap createQRCode(String str, int desiredSize) {
        // Hints: UTF-8 content, error correction level H and no quiet-zone margin, so the modules
        // fill the whole bitmap. Level H is ZXing's highest level and lets the code still scan
        // with its center covered by the logo.
        try {
            Map<EncodeHintType, Object> hst = new HashMap<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置二维码的容错性
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hst.put(EncodeHintType.MARGIN, 0);
            //图像数据转换，使用了矩阵转换
            BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, desiredSize, desiredSize, hst);

            // One ARGB int per pixel in row-major order; with desiredSize 200, module (x=3, y=2)
            // lands at index 2*200+3 = 403.
            int[] pixels = new int[desiredSize * desiredSize];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，

            for (int y = 0; y < desiredSize; y++) {
                for (int x = 0; x < desiredSize; x++) {
                    // Set modules become opaque black and unset ones opaque white.
                    if (matrix.get(x, y)) {
                        pixels[y * desiredSize + x] = 0xff000000;
                    } else {
                        pixels[y * desiredSize + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(desiredSize, desiredSize, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, desiredSize, 0, 0, desiredSize, desiredSize);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws WriterException.
        return null;
    }

    /**
     * Returns a new bitmap of src's size with the logo drawn scaled around the center. scaleFactor
     * doubles until the logo fits within a fifth of each side, then the drawing scale becomes 1.2
     * divided by it. Example: src 600 px and logo 256 px give a limit of 120, then 256, 128 and 64
     * for factors 1, 2 and 4. The loop stops at 4, and the drawing scale is 1.2/4 = 0.3, so the
     * logo is drawn about 77 px wide.
     */
    private Bitmap addLogo(Bitmap src, Bitmap logo) {
        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        //logo大小为二维码整体大小的1/5
        float scaleFactor = 1.0f;
        while (logoWidth / scaleFactor > srcWidth / 5 || logoHeight / scaleFactor > srcHeight / 5) {
            scaleFactor *= 2;
        }
        //logo放在中心
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        // save/restore confines the scale to the logo draw.
        canvas.save();
        scaleFactor = 1.2f / scaleFactor;
        canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
        // The logo is positioned centered before scaling, and scaling about the center keeps it
        // centered.
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
        canvas.restore();
        return bitmap;
    }

    @Override
    public Object newP() {
        return null;
    }
}
