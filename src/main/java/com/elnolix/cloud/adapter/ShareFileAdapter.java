/*
 * Shows DMShareInfo share links in a RecyclerView, one row each with the share name, link,
 * creation date, remaining validity and a copy button. onBindViewHolder fills a FileHolder from
 * data.get(position) and wires row clicks and long clicks to the adapter's item-click callback.
 * The mState field, set through setState, decides whether a row shows a selection marker or the
 * copy button, and whether tapping the link opens it or counts as an item click. setState only
 * stores the value, so rows that are already bound keep their look until they are rebound.
 */
package com.elnolix.cloud.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerAdapter;

import com.zenribex.dmcsdk.model.DMShareInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.filemanager.EditState;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.kit.KnifeKit;

public class ShareFileAdapter extends RecyclerAdapter<DMShareInfo, RecyclerView.ViewHolder> {

    /**
     * Read both at bind time and again inside the link's click listener, so a link tap follows the
     * current state rather than the state when the row was bound.
     */
    private int mState = EditState.STATE_NORMAL;

    public void setState(int state) {
        mState = state;
    }


    public ShareFileAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the view take layout params from the parent without attaching it,
        // since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_file, parent, false);
        RecyclerView.ViewHolder holder = new FileHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final DMShareInfo info = data.get(position);
        final FileHolder fileHolder = (FileHolder) holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback may be unset; a row click then does nothing.
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemClick(position, info, 0, holder);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getRecItemClick() != null) {
                    getRecItemClick().onItemLongClick(position, info, 0, holder);
                    // Returning true consumes the long press; returning false when there is no
                    // callback leaves the press to normal handling.
                    return true;
                }
                return false;
            }
        });

        // A share count of zero or less keeps the placeholder name, a count of 1 shows the share
        // name, and a larger count formats the title resource with the name and the count as text,
        // for example "3".
        String fileName = getString(R.string.DM_Share_Name_Null);
        if (info.getShareCount() == 1) {
            fileName = info.getShareName();
        } else if (info.getShareCount() > 1) {
            fileName = String.format(context.getString(R.string.DM_Share_Link_Title), info.getShareName(), info.getShareCount() + "");
        }

        fileHolder.mFileName.setText(fileName);

        // The shown link is parsed as HTML, so the resource may carry markup; the password text is
        // appended only when the share has one.
        String url = String.format(context.getString(R.string.DM_Share_Link2), info.getShareUrl());
        String content = url;
        if (info.isHasPw()) {
            content = url + " " + String.format(context.getString(R.string.DM_Share_Link_Password), info.getPassword());
        }
        fileHolder.mFileUrl.setText(Html.fromHtml(content));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The creation time is used directly as epoch milliseconds here.
        String date = sdf.format(new Date(info.getShareCreateTime()));
        fileHolder.mFileDate.setText(date);


        sdf.format(new Date(System.currentTimeMillis()));
        // Status 2 marks the share as expired: the link turns grey and the copy button is
        // disabled.
        if (info.getShareStatus() == 2) {
            fileHolder.mFileUrl.setTextColor(getColor(R.color.gray));
            fileHolder.mFileExpect.setText(R.string.DM_Me_Share_Remind_Expired);
            fileHolder.mCopyBtn.setTextColor(getColor(R.color.text_color_default_blue_disabled));
            fileHolder.mCopyBtn.setEnabled(false);

        } else {
            // Colours and the enabled flag are reset here because recycled holders may still carry
            // the expired styling.
            fileHolder.mCopyBtn.setTextColor(getColor(R.color.tab_unselect));
            fileHolder.mCopyBtn.setEnabled(true);
            fileHolder.mFileUrl.setTextColor(getColor(R.color.colorPrimary));
            // An expiry of 0 means the share never expires.
            if (info.getShareExpect() == 0) {
                fileHolder.mFileExpect.setText(R.string.DM_Share_Permanent);
            } else {
                // Elapsed seconds since creation are subtracted from the expiry, also in seconds.
                // For example, an expiry of 172800 with one hour elapsed leaves 169200, which
                // gives day 1.958 and shows 2 days.
                long value = (System.currentTimeMillis() - info.getShareCreateTime()) / 1000;
                System.out.println("value:" + value);
                long second = info.getShareExpect() - value;
                if (second > 0) {
                    double day = second / 24 / 3600.0;
                    System.out.println("day:" + day);
                    String remaind = "";
                    // Under one day, hours are shown rounded up plus one. For example, 7200
                    // seconds left gives day 0.0833 and shows (int)(3.0) = 3 hours.
                    if (day < 1) {
                        remaind = String.format(getString(R.string.DM_Me_Share_Remind_Valid_Hours), (int) (day * 24 + 1));
                    } else {
                        int value1 = (int) (day + 1);
                        remaind = String.format(getString(R.string.DM_Me_Share_Remind_Valid_Days), value1);
                    }
                    fileHolder.mFileExpect.setText(remaind);
                } else {
                    // No time left shows as expired even when the status is not 2.
                    fileHolder.mFileExpect.setText(R.string.DM_Me_Share_Remind_Expired);
                }
            }
        }
        // Edit state shows the selection marker with the item's selected flag and hides the copy
        // button; any other state does the reverse.
        if (mState == EditState.STATE_EDIT) {
            fileHolder.mSelectedButton.setVisibility(View.VISIBLE);
            fileHolder.mSelectedButton.setSelected(info.selected);
            fileHolder.mCopyBtn.setVisibility(View.GONE);
        } else {
            fileHolder.mSelectedButton.setVisibility(View.GONE);
            fileHolder.mCopyBtn.setVisibility(View.VISIBLE);
        }

        fileHolder.mFileUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In normal state the raw share URL opens through an ACTION_VIEW intent; otherwise
                // the tap is forwarded as an item click.
                if (mState == EditState.STATE_NORMAL) {
                    Intent action = new Intent();
                    action.setAction("android.intent.action.VIEW");
                    action.setData(Uri.parse(info.getShareUrl()));
                    context.startActivity(action);
                } else {
                    getRecItemClick().onItemClick(position, info, 0, holder);
                }
            }
        });

        fileHolder.mCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copied text uses DM_Share_Link rather than the displayed DM_Share_Link2, and
                // it is copied as plain text, not parsed as HTML.
                String url = String.format(context.getString(R.string.DM_Share_Link), info.getShareUrl());
                String content = url;
                if (info.isHasPw()) {
                    content = url + " " + String.format(context.getString(R.string.DM_Share_Link_Password), info.getPassword());
                }
                copy(content);
            }
        });

    }


    /**
     * Puts the text on the clipboard as an unlabelled plain-text clip, then shows a success toast.
     */
    private void copy(String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, content);
        cmb.setPrimaryClip(mClipData);
        if (cmb.hasPrimaryClip()) {
            ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
            item.getText();
        }
        Toast.makeText(context, R.string.DM_Remind_Operate_Copy_Success, Toast.LENGTH_SHORT).show();
    }


    /**
     * Every row uses the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * The fields are package-private so the binding class can assign them when KnifeKit.bind runs
     * in the constructor.
     */
    public static class FileHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_share_name)
        TextView mFileName;
        @BindView(R.id.tv_file_expect)
        TextView mFileExpect;
        @BindView(R.id.tv_file_url)
        TextView mFileUrl;
        @BindView(R.id.tv_file_date)
        TextView mFileDate;
        @BindView(R.id.cb_file)
        ImageView mSelectedButton;
        @BindView(R.id.btn_copy)
        Button mCopyBtn;

        public FileHolder(View itemView) {
            super(itemView);
            KnifeKit.bind(this, itemView);
        }
    }


}
