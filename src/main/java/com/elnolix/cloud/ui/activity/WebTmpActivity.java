/*
 * Shows a fixed page of sharing rules. The title bar gets a constant title and a back arrow that
 * finishes the activity, and the message view receives one hard-coded text.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

public class WebTmpActivity extends BaseSupportActivity {

    @BindView(R.id.tv_message)
    TextView tv_message;
    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @Override
    public void initData(Bundle savedInstanceState) {
        getIntent().getStringExtra("TITLE");
        // The title is constant, whatever the intent carries.
        titleBar.setTitle("分享规则").setBackListener(view -> finish()).hideEditLayout();
        // Paragraphs are separated by blank lines (\n\n), while items in the second list use a
        // single \n, so they sit closer together.
        tv_message.setText("使用分享须知\n\n1. 分享链接什么情况下会失效：\n\n " +
                "（1）已超过有效期；\n\n " +
                "（2）链接因内容违法等原因被他人举报；\n\n " +
                "（3）原文件不存在或已被删除；或已被移动至不可见地方（例如所分享的文件已被移动至用户的加密空间等）；\n\n " +
                "（4）链接已被分享者主动撤销；\n\n " +
                "（5）用户已解绑了时光机设备，则他所分享的该设备上的文件都将失效。\n\n" +
                "2. 用户利用时光机提供的网络服务上传、发布、传送或通过其他方式传播的内容，不得含有任何违反国家法律法规政策的信息，包括但不限于下列信息：\n\n " +
                "（1）反对宪法所确定的基本原则的；\n " +
                "（2）危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的；\n " +
                "（3）损害国家荣誉和利益的；\n " +
                "（4）煽动民族仇恨、民族歧视，破坏民族团结的；\n " +
                "（5）破坏国家宗教政策，宣扬邪教和封建迷信的；\n " +
                "（6）散布谣言，扰乱社会秩序，破坏社会稳定的；\n " +
                "（7）散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；\n " +
                "（8）侮辱或者诽谤他人，侵害他人合法权益的；\n " +
                "（9）含有法律、行政法规禁止的其他内容的。");

    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        // This layout must contain tv_message and titleBar for the bound fields above.
        return R.layout.activity_web_tmp;
    }
}
