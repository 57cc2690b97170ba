/*
 * Lazily creates one shared instance and uses it to ask the agent bridge to open the content push
 * screen; a RemoteException from the bridge is rethrown as the library's exception.
 */
package com.lansabex.emm.emmagent.lib.contentpush;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import unnamed.StringUtils;

/**
 * ContentPush 화면(ContentPushActivity)을 띄우기 위한 API를 제공합니다.
 */
public final class ContentPushManager extends AbstractManager {
	/**
	 * Volatile, so a thread that reads a non-null instance without the lock also sees it fully
	 * constructed.
	 */
	private static volatile ContentPushManager instance;
	public static final Companion Companion = new Companion();

	public static final class Companion {
		private Companion() {}

		/**
		 * 싱글톤 인스턴스를 반환합니다.
		 * @return 인스턴스
		 */
		public final ContentPushManager getInstance() {
			ContentPushManager contentPushManager = ContentPushManager.instance;
			if (contentPushManager == null) {
				// The second null check under the Companion lock keeps two threads that both saw
				// null from creating two instances.
				synchronized(this) {
					contentPushManager = ContentPushManager.instance;
					if (contentPushManager == null) {
						contentPushManager = new ContentPushManager();
						ContentPushManager.instance = contentPushManager;
					}
				}
			}
			return contentPushManager;
		}
	}

	/**
	 * ContentPush 화면을 띄웁니다.
	 * @throws EMMAgentLibException
	 */
	public final void startContentPushActivity() throws EMMAgentLibException {
		try {
			agentBridge.startContentPushActivity();
		} catch (RemoteException e) {
			throw StringUtils.wrapException(e, e);
		}
	}
}
