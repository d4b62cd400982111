/*
 * Finishes a chat message send once the server answers. It reads the sent message from the
 * request's Transaction, replies to that transaction with the result code, and picks a final
 * status. It writes non-failed statuses to the message and recent-contact tables, sets the status
 * on the message object, notifies listeners and calls afterSend.
 */
package com.qiyukf.nimlib.biz.handler.talk;

import android.text.TextUtils;

import com.qiyukf.nimlib.biz.handler.UIResponseHandler;
import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.biz.response.talk.TalkResponse;
import com.qiyukf.nimlib.invocation.InvocationManager;
import com.qiyukf.nimlib.invocation.NotificationCenter;
import com.qiyukf.nimlib.invocation.Transaction;
import com.qiyukf.nimlib.push.packet.marshal.Property;
import com.qiyukf.nimlib.session.IMMessageImpl;
import com.qiyukf.nimlib.session.MessageManager;
import com.qiyukf.nimlib.session.MsgDBHelper;
import com.qiyukf.unicorn.api.msg.MsgStatusEnum;
import com.qiyukf.unicorn.api.msg.MsgTypeEnum;
import com.qiyukf.unicorn.session.SessionManager;
import com.qiyukf.unicorn.util.TrashHelper;

public class TalkResponseHandler extends UIResponseHandler {


    @Override
    public void processResponse(Response response) {
        // The two server values stay 0 unless the response succeeded, so only successful sends
        // store them.
        Property info = ((TalkResponse) response).getMsgInfo();
        long serverId = 0;
        long time = 0;
        if (response.isSuccess()) {
            serverId = info.getLong(7);
            time = info.getLong(12);
        }

        IMMessageImpl msg = null;
        Request requestBase = retrieveRequest(response);
        // Without a Transaction attachment msg stays null, and the rest of the method does
        // nothing.
        if (requestBase != null && requestBase.getAttachment() != null && requestBase.getAttachment() instanceof Transaction) {
            Transaction trans = (Transaction) requestBase.getAttachment();
            // The message is taken to be the first argument of the transaction.
            msg = (IMMessageImpl) trans.getArgs()[0];
            trans.setResult(response.getResCode());
            InvocationManager.reply(trans);
        }

        // A successful send is shown as unread instead of success only when the session's staff
        // read switch is "1", the staff type is 0, the type is one of the six listed, and no trash
        // tip is returned for the message.
        MsgStatusEnum msgStatus = response.isSuccess() ? MsgStatusEnum.success : MsgStatusEnum.fail;
        if (msg != null && SessionManager.getInstance().getAssignStaffConfig(msg.getSessionId()) != null && "1".equals(SessionManager.getInstance().getAssignStaffConfig(msg.getSessionId()).getStaffReadSwitch())
                && msg.getSessionId() != null && SessionManager.getInstance().getStaffType(msg.getSessionId()) == 0
                && (msg.getMsgType() == MsgTypeEnum.text || msg.getMsgType() == MsgTypeEnum.image
                || msg.getMsgType() == MsgTypeEnum.file || msg.getMsgType() == MsgTypeEnum.video
                || msg.getMsgType() == MsgTypeEnum.custom || msg.getMsgType() == MsgTypeEnum.audio)
                && TextUtils.isEmpty(TrashHelper.getSendMsgTrashTips(msg))) {
            msgStatus = response.isSuccess() ? MsgStatusEnum.unread : MsgStatusEnum.fail;
        }

        int status = msgStatus.getValue();
        if (msg != null) {

            // A failed send is not written to the database, but the in-memory status and the
            // notification below still change.
            if (msgStatus != MsgStatusEnum.fail) {
                MsgDBHelper.setMessageStatus(msg.getMessageId(), status, serverId,
                    time);
                MsgDBHelper.setRecentStatus(msg.getUuid(), status, serverId);
            }

            msg.setStatus(msgStatus);
            NotificationCenter.notifyMsgStatus(msg);

            // Runs on success and on failure, keyed by the message uuid.
            MessageManager.getInstance().afterSend(msg.getUuid());
        }
    }

}
