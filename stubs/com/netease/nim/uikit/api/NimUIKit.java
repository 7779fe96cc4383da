/*
 * Stand-in for com.netease.nim.uikit.api.NimUIKit (NetEase IM UI kit, not served by any
 * registry). The IM server can't be had, so: login succeeds for a non-empty account and token and
 * fails with code 302 otherwise (answers on the main thread), and keeps the account logged in;
 * the message view holders the app
 * registers are kept per attachment class. Stand-in entry points stand for the server's pushes:
 * receiveCustomMessage makes a received message with the registered attachment parser and counts
 * it unread; bindMessageView draws a message with the holder registered for its
 * attachment. Unread observers are told on the calling thread.
 */
package com.netease.nim.uikit.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NimUIKit {

    public interface UnreadCountObserver {
        void onUnreadCountChange(int count);
    }

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> holders =
            new ConcurrentHashMap<>();
    private static final List<UnreadCountObserver> unreadObservers = new CopyOnWriteArrayList<>();
    private static int unreadCount;
    private static String account;

    public static void login(final LoginInfo info, final RequestCallback<LoginInfo> callback) {
        final boolean ok = info != null && !TextUtils.isEmpty(info.getAccount())
                && !TextUtils.isEmpty(info.getToken());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    account = info.getAccount();
                    callback.onSuccess(info);
                } else {
                    callback.onFailed(302);
                }
            }
        });
    }

    /** The account logged in, null before a login. */
    public static String getAccount() {
        return account;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        holders.put(attach, viewHolder);
    }

    /**
     * Stand-in only: a custom message arrives. The registered parser makes its attachment from
     * attachJson; the unread count goes up by one and observers are told.
     */
    public static IMMessage receiveCustomMessage(String attachJson) {
        MsgAttachmentParser parser = NIMClient.getService(MsgService.class).getCustomAttachmentParser();
        if (parser == null) {
            throw new IllegalStateException("no custom attachment parser registered");
        }
        IMMessage message = new ReceivedMessage(parser.parse(attachJson));
        int count;
        synchronized (NimUIKit.class) {
            count = ++unreadCount;
        }
        notifyUnread(count);
        return message;
    }

    /** Stand-in only. */
    public static synchronized int getTotalUnreadCount() {
        return unreadCount;
    }

    /** Stand-in only: marks everything read and tells the observers 0. */
    public static void clearUnreadCount() {
        synchronized (NimUIKit.class) {
            unreadCount = 0;
        }
        notifyUnread(0);
    }

    /** Stand-in only. */
    public static void observeUnreadCount(UnreadCountObserver observer, boolean register) {
        if (register) {
            if (!unreadObservers.contains(observer)) {
                unreadObservers.add(observer);
            }
        } else {
            unreadObservers.remove(observer);
        }
    }

    private static void notifyUnread(int count) {
        for (UnreadCountObserver observer : unreadObservers) {
            observer.onUnreadCountChange(count);
        }
    }

    /**
     * Stand-in only: draws the message with the view holder registered for its attachment's class
     * (or a superclass); a tap on the returned view calls the holder's onItemClick.
     */
    public static View bindMessageView(Context context, IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        Class<? extends MsgViewHolderBase> holderClass = null;
        for (Class<?> c = attachment != null ? attachment.getClass() : null; c != null && holderClass == null;
             c = c.getSuperclass()) {
            holderClass = holders.get(c);
        }
        if (holderClass == null) {
            throw new IllegalStateException("no view holder registered for " + attachment);
        }
        MsgViewHolderBase holder;
        try {
            holder = holderClass.getConstructor(BaseMultiItemFetchLoadAdapter.class)
                    .newInstance(new BaseMultiItemFetchLoadAdapter());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + holderClass.getName(), e);
        }
        return holder.bind(context, message);
    }

    private static class ReceivedMessage implements IMMessage {
        private final MsgAttachment attachment;

        ReceivedMessage(MsgAttachment attachment) {
            this.attachment = attachment;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }
    }
}
