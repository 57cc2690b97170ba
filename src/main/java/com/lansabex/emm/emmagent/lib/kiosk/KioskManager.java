package com.lansabex.emm.emmagent.lib.kiosk;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.service.general.policy.kiosk.KioskSettingEntity;

import unnamed.StringUtils;

/**
 * KioskSetting 화면을 띄우기 위한 API를 제공합니다.
 */
public final class KioskManager extends AbstractManager {

	private KioskManager() {
        super();
    }

	public static final class Singleton {
		private static final KioskManager INSTANCE =  new KioskManager();

		private Singleton() { }
	}

	/**
	 * 싱글톤 인스턴스를 반환합니다.
	 * @return 인스턴스
	 */
	public static KioskManager getInstance() {
		return Singleton.INSTANCE;
	}

	/**
	 * Kiosk Setting 화면을 띄웁니다.
	 * @param setting Kiosk Setting 화면에 표시되는 값입니다.
	 * @throws EMMAgentLibException
	 */
	@SuppressWarnings("unchecked")
	public void startKioskSettingActivity(KioskSettingEntity setting) throws EMMAgentLibException {
		try {
			// The entity is sent as a JSON string through gson, so only its serialized fields
			// reach the agent. The call's return value is not checked.
			agentBridge.startKioskSettingActivity(gson.toJson(setting));
		} catch (RemoteException e) {
			throw StringUtils.wrapException(e, e);
		}
	}

}
