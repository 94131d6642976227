/*
 * Central push pipeline: raw protocol messages are parsed and stored on a dedicated background
 * thread, then handed to the main thread. There, registered listeners see each message, and a
 * system notification is shown if none of them claims it. The entry methods only post to
 * mDisposeHandler, so they return at once on any thread. Connection errors skip parsing and
 * storage and go straight to dispatch, and timeout packets take the same two-hop path to the
 * timeout listeners. As a Guice singleton, one instance and one worker thread serve the injector.
 */
package com.talvetor.palm.wuhantongji.push.manager.impl;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.talvetor.echat.ss.common.protocol.Message;
import com.talvetor.echat.ss.common.protocol.Packet;
import com.talvetor.palm.wuhantongji.push.manager.IPushFactory;
import com.talvetor.palm.wuhantongji.push.manager.IPushManager;
import com.talvetor.palm.wuhantongji.push.manager.IStorageManager;
import com.talvetor.palm.wuhantongji.push.message.InstantMessage;
import com.talvetor.palm.wuhantongji.push.message.XMPPErrorMessage;
import com.talvetor.palmHospital.home.MessageListActivity;
import com.talvetor.palmHospital.personalCenter.SurgeryMessageListActivity;
import com.talvetor.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Singleton
@SuppressLint("HandlerLeak")
public class PushManagerImpl implements IPushManager {
	
	/**
	 * Codes belong to each handler, so MSG_TIMEOUT_MESSAGE can be used on both handlers without
	 * clashing.
	 */
	private static final int MSG_XMPP_ERROR = -1;
	private static final int MSG_PUSH_MESSAGE = 1;
	private static final int MSG_SUBCRIBE_MESSAGE = 2;
	private static final int MSG_DISPATCH_MESSAGE = 3;
	private static final int MSG_TIMEOUT_MESSAGE = 4;

	@Inject
	private IStorageManager mPushStorage;
	@Inject
	private IGuahaoServerStub mStub;
	@Inject
	private Application mContext;
	
	/**
	 * Wrapped with Collections.synchronizedList so add and remove are synchronized; the listeners
	 * themselves are called on the main thread.
	 */
	private List<IPushListener> mListeners = Collections.synchronizedList(new ArrayList<IPushListener>());

    private List<IPushTimeoutMsgListener> timeoutMsgListener = Collections.synchronizedList(new ArrayList<IPushTimeoutMsgListener>());
	
	private IPushFactory mPushFactory = new PushFactoryImpl();
	
	private final HandlerThread mThread = new HandlerThread("push-manager-thread");
	
	private final Handler mDisposeHandler;
	/**
	 * Runs on the main looper, so every listener callback and notification happens on the UI
	 * thread.
	 */
	private final Handler mDipatchHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_DISPATCH_MESSAGE:
					dispatchMessageInternal((InstantMessage)msg.obj);
					break;

                case MSG_TIMEOUT_MESSAGE:
                    dispatchTimeoutInternal((Packet)msg.obj);
                    break;
				
				default:
					break;
			}
		}
    };

	public PushManagerImpl() {
		// The thread must be started before getLooper, which waits until the looper exists; this
		// lets the worker handler be created in the constructor.
		mThread.start();
		
		mDisposeHandler = new Handler(mThread.getLooper()) {

			@Override
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){					
					case MSG_XMPP_ERROR:
						onXmppErrorInternal((InstantMessage)msg.obj);
						break;
					case MSG_PUSH_MESSAGE:
						onReciveInternal(false, (Message<?>)msg.obj);
						break;
					case MSG_SUBCRIBE_MESSAGE:
						onReciveInternal(true, (Message<?>)msg.obj);
						break;

                    case MSG_TIMEOUT_MESSAGE:
                        processTimeoutMsg((Packet)msg.obj);
                        break;
					
					default:
						break;
			
				}
			}
			
		};
	}
	
	@Override
	public void onRecive(Message<?> smackMessage) {
		// Posting instead of parsing here keeps JSON parsing and database writes off the caller's
		// thread; messages are handled one at a time in arrival order.
		mDisposeHandler.sendMessage(mDisposeHandler.obtainMessage(MSG_PUSH_MESSAGE, smackMessage));
	}

	@Override
	public void onReciveSubscribe(Message<?> smackMessage) {
		mDisposeHandler.sendMessage(mDisposeHandler.obtainMessage(MSG_SUBCRIBE_MESSAGE, smackMessage));
	}

	@Override
	public void onReciveTimeout(Message<?> message) {
		mDisposeHandler.sendMessage(mDisposeHandler.obtainMessage(MSG_TIMEOUT_MESSAGE, message));
		
	}

	@Override
	public void onXmppError(String message) {
		// The error text is wrapped so that it travels the same dispatch path as parsed messages,
		// but it is never stored.
		mDisposeHandler.sendMessage(mDisposeHandler.obtainMessage(MSG_XMPP_ERROR,
				new XMPPErrorMessage(message)));

	}

    private void dispatchTimeoutInternal(Packet<?> packet) {
        for(IPushTimeoutMsgListener l : timeoutMsgListener) {
            l.onPushTimeoutMessage(packet);
        }
	}

	private void onXmppErrorInternal(InstantMessage im){
		dispatchMessage(im);
	}
	
	private void dispatchMessage(InstantMessage im) {
		mDipatchHandler.sendMessage(mDipatchHandler.obtainMessage(MSG_DISPATCH_MESSAGE, im));
	}


	private void processTimeoutMsg(Packet<?> packet) {
		dispatchTimeoutMessage(packet);
	}
	
	private void dispatchTimeoutMessage(Packet<?> packet) {
		mDipatchHandler.sendMessage(mDipatchHandler.obtainMessage(MSG_TIMEOUT_MESSAGE, packet));
	}
	
	
	private void onReciveInternal(boolean bSubsribe, Message<?> smackMessage) {
		try {
			InstantMessage im = null;
			if (bSubsribe) {
				im = mPushFactory.createPushMessageSubscribe(smackMessage);
			} else {
				im = mPushFactory.createPushMessage(smackMessage);
			}

			// A null result, such as a subscription with no data, is neither stored nor
			// dispatched. The save is called before the dispatch is posted.
			if(im != null){
				disposeMessageInternal(im);

				dispatchMessage(im);
			}

		} catch (Exception e) {
			// Any failure, including an unknown module, drops only this message; the worker thread
			// keeps running.
			e.printStackTrace();
		}
	}
	
	private void disposeMessageInternal(InstantMessage im){
		
		//持久化消息
		mPushStorage.savePushMessage(im);
	}

	private void dispatchMessageInternal(InstantMessage im) {		
		boolean ret = false;
		// Every listener is called even after one returns true; ret records whether any of them
		// did.
		for(IPushListener l : mListeners){
			boolean b = l.onPushMessage(im);
			if(b) {
				ret = b;
			}
		}
		
		// For example, two listeners returning false and true give ret true, so no notification is
		// shown; with no listeners, ret stays false.
		if(!ret){
			doNotification(im);
		}
	}
	
	private void doNotification(InstantMessage im) {
		// Messages that opt out of notification stop here, before their type is checked.
		if(!im.isShowByNotification()){
			return ;
		}
		
		Intent i = null;
		// This default text is the one shown for type 6, because that case leaves it unchanged.
		String text = "您已预约手术，请到“手术消息”中查看详细信息";
		// Type 2 opens the report list and type 6 the surgery list; other types get no
		// notification.
		switch (im.getTransferType()) {
		case 2:
			i = getReportIntent();
			text = "您有新的报告消息，请到“消息”中查看详细信息";
			break;
		case 6:
			i = getSurgeryMessageIntent();
		default:
			break;
		}
		
		if(i != null){
			NotificationUtil.getInstance(mContext).showNotify(text, i);
		}
	}
	
	private Intent getReportIntent() {
		return MessageListActivity.createIntent(mContext);
	}
	private Intent getSurgeryMessageIntent() {
		return SurgeryMessageListActivity.createIntent(mContext);
	}

	@Override
	public void registerPushListener(IPushListener listner) {
		mListeners.add(listner);
	}

	@Override
	public void unregisterPushListener(IPushListener listner) {
		mListeners.remove(listner);
	}

    @Override
    public void registerPushTimeoutListener(IPushTimeoutMsgListener listener) {
        timeoutMsgListener.add(listener);
    }

    @Override
    public void unregisterPushTimeoutListener(IPushTimeoutMsgListener listener) {
        timeoutMsgListener.remove(listener);
    }
}
