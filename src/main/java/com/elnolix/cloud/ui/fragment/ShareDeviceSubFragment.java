/*
 * Shows one of two share cards, chosen by a type argument: a device invite code fetched from the
 * server, or a QR code for the app download link that is generated in the background. The
 * debounced share button inflates a separate share layout and copies in the current code or QR
 * image. It then renders that layout off screen to a bitmap, saves it as a JPEG in the external
 * cache and passes the file path to a share intent. The on-screen code view is the shared state:
 * checkNetwork or the QR task writes it, and createImageAndShare reads its text together with the
 * drawable kept in qrDrawable.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.zenribex.dmcsdk.DMCSDK;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.filemanager.IntentShare;
import com.elnolix.cloud.util.FileUtil;
import com.elnolix.network.beans.devicemanage.InviteCodeResponse;
import com.elnolix.vlcplayer.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

import longsys.commonlibrary.bean.DMDevice;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分享设备对应的展示fragment fragment
 */
public class ShareDeviceSubFragment extends SupportFragment {

    @BindView(R.id.tv_share_device_title)
    TextView mTvTitle;
    @BindView(R.id.tv_share_code)
    TextView mTvShareCode;
    @BindView(R.id.tv_share_device_alert_tip)
    TextView mTvAlertTip;
    @BindView(R.id.tv_share_warning)
    TextView tv_share_warning;
    @BindView(R.id.btn_share)
    TextView mBtnShare;
    /**
     * Values for the SHOW_TYPE argument; initData treats any value other than TYPE_INVITE as the
     * download case.
     */
    public static final int TYPE_INVITE = 0;
    public static final int TYPE_DOWNLOAD = 1;

    /**
     * Time of the last accepted share click; it starts at 0, so the first click always passes the
     * 500 ms check.
     */
    long lastClickedTime;
    int type = TYPE_INVITE;
    /**
     * Set by the download branch once encoding finishes; it stays null until then and in invite
     * mode, so the share card then gets no QR image.
     */
    Drawable qrDrawable;
    File shareQRFile;

    /**
     * Stores the type in the arguments bundle so initData can read it back, including when the
     * system recreates the fragment.
     */
    public static ShareDeviceSubFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("SHOW_TYPE", type);
        ShareDeviceSubFragment newFragment = new ShareDeviceSubFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sub_share_device;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        type = getArguments().getInt("SHOW_TYPE");

        if (type == TYPE_INVITE) {
            mTvTitle.setText(getString(R.string.DL_Device_Invite_Code_Share));
            mTvAlertTip.setText(getString(R.string.DL_Device_Invite_Code_Share_Prompt));
            mBtnShare.setText(R.string.DL_Btn_Share_Invitation_Code);
            // Invite mode fills the code view asynchronously; until the request succeeds, the view
            // keeps the text the layout gives it.
            checkNetwork();
        } else {
            // QR encoding and the file write run on the io scheduler; only the finished bitmap
            // comes back to the main thread for display.
            Observable.create((Observable.OnSubscribe<Bitmap>) e -> {
                Bitmap qrBitmap = QRCodeEncoder.syncEncodeQRCode("https://ota.acme.example/?u=8ec0", Util.dpToPxInt(_mActivity, 175.0f), Color.BLACK, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                File saveDir = App.getInstance().getExternalCacheDir();
                if (!saveDir.exists()) {
                    saveDir.mkdir();
                }
                // The JPEG is named after the localized download string, so the file name follows
                // the app's language.
                shareQRFile = new File(saveDir.getPath(), getString(R.string.DL_Cloud_App_Download) + ".jpg");
                FileUtil.copy(qrBitmap, shareQRFile);
                e.onNext(qrBitmap);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> {
                        qrDrawable = new BitmapDrawable(getResources(), bitmap);
                        // Clearing the text leaves the QR image as the only content, and it also
                        // makes createImageAndShare see an empty code in this mode.
                        mTvShareCode.setText("");
                        mTvShareCode.setBackground(qrDrawable);
                    }, throwable -> {
                    });

            mTvTitle.setText(getString(R.string.DL_Cloud_App_Download));
            mTvAlertTip.setText(getString(R.string.DL_Cloud_App_Download_Prompt));
            mBtnShare.setText(getString(R.string.DL_Set_Button_Share_QR_Code));
        }


        mBtnShare.setOnClickListener(v -> {
            long currentTimeMillis = System.currentTimeMillis();
            // Debounce example: after a click accepted at 1000 ms, a click at 1400 ms is dropped
            // (difference 400), while one at 1600 ms is accepted.
            if (currentTimeMillis - lastClickedTime > 500) {
                lastClickedTime = currentTimeMillis;
                createImageAndShare();
            }
        });
    }


    /**
     * Builds the share card from a freshly inflated layout_device_share, filled from the current
     * code text and qrDrawable, and shares it only after it has been rendered to a file.
     */
    private void createImageAndShare() {
        LayoutInflater inflater = _mActivity.getLayoutInflater();
        View shareView = inflater.inflate(R.layout.layout_device_share, null);
        ImageView iv_device_qr = (ImageView) shareView.findViewById(R.id.iv_device_qr);
        TextView tv_device_share_code = (TextView) shareView.findViewById(R.id.tv_device_share_code);
        TextView tv_device_share_name = (TextView) shareView.findViewById(R.id.tv_device_share_name);
        if (qrDrawable != null) {
            iv_device_qr.setImageDrawable(qrDrawable);
        }

        String code = mTvShareCode.getText().toString().trim();
        if (!TextUtils.isEmpty(code)) {
            StringBuilder stringBuilder = new StringBuilder(code);
            // Splits the code after its third character, so ABC123 becomes ABC 123; the insert
            // needs a code of at least three characters.
            stringBuilder.insert(3, " ");
            tv_device_share_code.setText(stringBuilder);
        }


        // Invite mode reads the connected device's model name, so a connected device must be
        // present when the button is clicked.
        String deviceName = type == TYPE_INVITE ?
                "Acme " + DMCSDK.getInstance().getConnectingDevice().getDeviceInfo().getModelName() + " " + getString(R.string.DL_Share_Invitation_Code) : getString(R.string.DL_Cloud_App_Download);
        tv_device_share_name.setText(deviceName);
        if (type == TYPE_INVITE) {
            iv_device_qr.setVisibility(View.INVISIBLE);
            tv_device_share_code.setVisibility(View.VISIBLE);
            // With no fetched code, invite mode produces no image and no intent.
            if (TextUtils.isEmpty(code)) {
                return;
            }
        } else {
            iv_device_qr.setVisibility(View.VISIBLE);
            tv_device_share_code.setVisibility(View.GONE);
        }

        // Rendering and saving run on the io scheduler; the share intent starts back on the main
        // thread with the saved path.
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            // Must run before getViewBitmap, which sizes the bitmap from the view's width and
            // height; a view that was never laid out reports 0, and Bitmap.createBitmap rejects
            // that.
            layoutView(shareView);
            Bitmap shareBitmap = getViewBitmap(shareView);
            File saveDir = App.getInstance().getExternalCacheDir();
            if (!saveDir.exists()) {
                saveDir.mkdir();
            }
            // Each type has a fixed name, so repeated shares of one type reuse a single path in
            // the cache.
            String fileName = type == TYPE_INVITE ? "设备分享——邀请码.jpg" : "设备分享——下载码.jpg";
            File file = new File(saveDir.getPath(), fileName);
            FileUtil.copy(shareBitmap, file);
            emitter.onNext(file.getPath());
        })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> IntentShare.shareFile(_mActivity, path, getString(R.string.DL_Set_Button_Share_QR_Code)), throwable -> {
                });
    }

    /**
     * 测量使得view指定大小
     */
    private void layoutView(View v) {
        // Sets the width to exactly the display width and lets the height grow up to the display
        // height, then lays the view out at its measured size; for example, on a 1080x1920 display
        // a card measuring 900 px tall ends up 1080x900.
        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int displayWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels;
        int desiredWidth = displayWidth;
        int desiredHeight = displayHeight;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(displayWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(displayHeight, View.MeasureSpec.AT_MOST);
        v.layout(0, 0, desiredWidth, desiredHeight);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * 将View转换成bitmap格式图片
     */

    private Bitmap getViewBitmap(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        // ARGB_8888 with a white fill drawn first, so transparent areas of the card come out white
        // in the JPEG.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        // Reapplies the bounds set by layoutView before drawing onto the canvas.
        v.layout(0, 0, w, h);
        v.draw(c);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 20, os);
        return bmp;
    }

    /**
     * Requests the invite code for the connected device, passing its uuid in two positions. Only
     * success updates the code view; the error and failure callbacks do nothing, so the view keeps
     * its earlier text.
     */
    private void checkNetwork() {
        DMDevice device = DMCSDK.getInstance().getConnectingDevice();
        HttpServiceApi.getInstance().getLoginModule().getDeviceShareInfo(device.getUuid(), device.getDeviceType(), device.getName(), device.getMac(), device.getUuid(), new LoginApi.ResultListener<InviteCodeResponse>() {
            @Override
            public void onGetSuccess(InviteCodeResponse response) {
                // This text is what createImageAndShare later reads and splits with a space.
                mTvShareCode.setText(response.getData().getInviteCode());
            }

            @Override
            public void onGetError(Throwable e) {
            }

            @Override
            public void onGetFail(int errCode) {
            }
        });
    }

}
