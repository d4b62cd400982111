/*
 * Shows and changes the device's USB and PTP backup settings through two switches. The current
 * modes are read from the device manager and the switches are set to match; only after that are
 * listeners attached, so loading never writes back. Each toggle sends both modes at once, taking
 * the other one from its switch. A failed write clears the listeners and reloads the settings from
 * the device, which resets both switches to what the device reports.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMUsbBackupInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.suke.widget.SwitchButton;

import me.yokeyword.fragmentation.SupportFragment;

public class UsbBackupSettingFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    BaseTitleBar baseTitleBar;

    private IDeviceManager deviceManager;

    @BindView(R.id.switch_ptp_backup)
    SwitchButton switch_ptp_backup;
    @BindView(R.id.switch_usb_backup)
    SwitchButton switch_usb_backup;
    /**
     * Last known state of each switch, true when enabled; a listener sends a write only when the
     * new switch state differs from it.
     */
    private boolean usb_open = false;
    private boolean ptp_open = false;

    public static UsbBackupSettingFragment newInstance() {
        Bundle args = new Bundle();

        UsbBackupSettingFragment fragment = new UsbBackupSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_usb_backup_settings;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        baseTitleBar.setBaseTitle(R.string.DM_Admin_USB_Settings).setUploadLayoutVisible(View.GONE)
                .hideEditLayout().hideTaskLayout().hideAdminLayout()
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressedSupport();
                    }
                });

        try {
            deviceManager = App.getInstance().getDeviceConnect().getDeviceManager();
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
            // Without a connection nothing is loaded and the switches never get listeners, so
            // toggling them sends nothing.
            return;
        }

        getUsbBackupSettings();

    }

    private void getUsbBackupSettings() {
        deviceManager.getUsbBackupSettings(new IDeviceManager.UsbBackupGetListener() {

            @Override
            public void onGetSuccess(DMUsbBackupInfo info) {
                if(info!=null){

                    // A mode of 0 means the backup is enabled.
                    usb_open = info.getUsbBackupMode()==0;
                    ptp_open = info.getPtpBackupMode()==0;

                    // The switches are set before any listener is attached, so these calls are not
                    // sent back as changes; on a reload the listeners were removed first for the
                    // same reason.
                    switch_ptp_backup.setChecked(ptp_open);
                    switch_usb_backup.setChecked(usb_open);

                    switch_ptp_backup.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                            System.out.println("UsbBackupSettings ptp isChecked:" + isChecked);
                            if(ptp_open!=isChecked){
                                // Modes are written as 0 for on and 1 for off, matching the read.
                                // Example: turning PTP on while USB is off sends
                                // DMUsbBackupInfo(1, 0), with the USB mode first.
                                int ptpValue = isChecked?0:1;
                                System.out.println("UsbBackupSettings ptp:" + ptpValue);
                                DMUsbBackupInfo backupInfo = new DMUsbBackupInfo(switch_usb_backup.isChecked()?0:1, ptpValue);
                                setUsbBackupSetting(backupInfo);
                                // Recorded right after sending, before the device answers; a
                                // failure resets it through the reload.
                                ptp_open = isChecked;
                            }
                        }
                    });

                    switch_usb_backup.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                            System.out.println("UsbBackupSettings usb isChecked:" + isChecked);
                            if(usb_open!=isChecked){
                                DMUsbBackupInfo backupInfo = new DMUsbBackupInfo(isChecked? 0 : 1, switch_ptp_backup.isChecked() ? 0 : 1);
                                setUsbBackupSetting(backupInfo);
                                usb_open = isChecked;
                            }
                        }
                    });

                }
            }

            @Override
            public void onGetFailed(int errorCode) {

            }
        });
    }

    private void setUsbBackupSetting(DMUsbBackupInfo dmUsbBackupInfo) {
        deviceManager.setUsbBackupSettings(dmUsbBackupInfo, new IDeviceManager.UsbBackupSetListener() {
            @Override
            public void onSetSuccess() {
                Toast.makeText( _mActivity, R.string.DM_Admin_Toast_Limit_Succ, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSetFailed(int errorCode) {
                Toast.makeText( _mActivity, R.string.DM_Admin_Toast_Limit_Fail, Toast.LENGTH_SHORT).show();
                // Both flags are reset and the listeners removed so the reload below can set the
                // switches without sending writes.
                usb_open = false;
                ptp_open = false;
                switch_ptp_backup.setOnCheckedChangeListener(null);
                switch_usb_backup.setOnCheckedChangeListener(null);
                getUsbBackupSettings();
            }
        });
    }
}
