package com.lansabex.emm.emmagent.lib.content;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.core.support.log.ExceptionLog;
import com.lansabex.emm.emmagent.lib.AbstractManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Content 리스트와 상태를 가져오기 위한 API를 제공합니다.
 */
public final class ContentManager extends AbstractManager{

	/** Content Category 로 KioskScreenSaver 를 받고자 할 때 */
	public static final String CATEGORY_KIOSK = "KioskScreenSaver";

	/** Content Category 로 media INI 파일을 받고자 할 때 */
	public static final String CATEGORY_INI = "INI";

	/** Content Resource Type 이 Image 인 경우 */
	public static final String RESOURCE_TYPE_IMAGE = "Image";

	/** Content Resource Type 이 Video 인 경우 */
	public static final String RESOURCE_TYPE_VIDEO = "Video";

	private ContentManager()	 {
        super();
    }

	/**
	 * Holder idiom: INSTANCE is created once, on first use of Singleton.
	 */
	public static final class Singleton {
		private static ContentManager INSTANCE =  new ContentManager();

		private Singleton() { }
	}

	/**
	 * 싱글톤 인스턴스를 반환합니다.
	 * @return 인스턴스
	 */
	public static ContentManager getInstance() {
		return Singleton.INSTANCE;
	}

	/**
	 * Content List 를 반환합니다.
	 * @param category Content category 입니다. 어떤 값을 적느냐에 따라 반환되는 값이 달라질 수 있습니다.
	 * @return Content List
	 */
	public List<Map<String, Object>> getContentList (String category) {
    	// Starts as an empty list, so a RemoteException yields an empty result instead of an
    	// exception.
    	List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
    	try {
    		contents = (List<Map<String, Object>>) checkAPIResult(agentBridge.getContentList(category), "ArrayData");
		} catch (RemoteException e) {
			// Only logged, so the caller cannot tell a failed call from an empty category.
			ExceptionLog.unexpected(e);
		}
    	return contents;
	}

	/**
	 * Content 목록 갱신을 요청합니다.
	 */
	public void requestUpdateContents() {
		try {
			// The returned payload is discarded and a RemoteException is only logged, so that
			// failure is not reported to the caller.
			checkAPIResult(agentBridge.requestUpdateContents(), "PrimitiveData");
		} catch (RemoteException e) {
			ExceptionLog.unexpected(e);
		}
	}

}
