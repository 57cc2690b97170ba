package com.lansabex.emm.emmagent.lib.inventory;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.Map;

import unnamed.StringUtils;

/**
 * Inventory Item을 가져오기 위한 API 기능을 제공합니다.
 */
public final class InventoryManager extends AbstractManager {

    private InventoryManager() {
        super();
    }

	/**
	 * Holder idiom: INSTANCE is created once, on the first call to getInstance.
	 */
	public static final class Singleton {
		private static final InventoryManager INSTANCE =  new InventoryManager();

		private Singleton() { }
	}

	/**
	 * 싱글톤 인스턴스를 반환합니다.
	 * @return 인스턴스
	 */
	public static InventoryManager getInstance() {
		return Singleton.INSTANCE;
	}

    /**
    * EMM에 등록한 inventory item을 전달받기 위한 method 입니다.
    * <pre><code>
    * {
    * 	InventoryA : {
    * 		Key1        : "KeyA",
    * 		Key2        : "KeyB",
    *   	Id          : "InventoryA",
    *   	LastUpdated : "Tue, 16 Dec 2014 05:37:12 GMT",
    *   	InventoryItemKeyValueList :
    *   	[
    *   		{
    *   			Name    : "Name1",
    *   			Value   : "Value1"
    *   		}, {
    *    			Name    : "Name2",
    *   			Value   : "Value2"
    *    		}
    *   	]
    *   }, InventoryB : {
    *   	Key1        : "KeyA",
    *   	Key2        : "KeyB",
    *   	Id          : "InventoryB",
    *   	LastUpdated : "Tue, 16 Dec 2014 05:37:12 GMT",
    *   	InventoryItemKeyValueList :
    *   	[
    *   		{
    *   			Name    : "Name1",
    *   			Value   : "Value1"
    *   		}, {
    *   			Name    : "Name2",
    *   			Value   : "Value2"
    *   		}
    *   	]
    *   }
    * }
    * </code></pre>
    * @param inventoryIds 전달 받을 Inventory Id를 담은 String 배열입니다.
    * @return 기기 Id가 포함된 Inventory Item을 담은 Map입니다.
    * @throws EMMAgentLibException
    */
    @SuppressWarnings("unchecked")
    public Map<String, Map> getInventories(String... inventoryIds) throws EMMAgentLibException{
        try {
            // An empty inventoryIds array is forwarded as is.
            Map inventoryApiResult = (Map) checkAPIResult(agentBridge.getInventoryMap(inventoryIds), "ObjectData");
            // Only the inner "InventoryMap" value is returned, keyed by inventory Id as in the
            // example above. The outer wrapper is dropped, and a missing key gives null.
            Map inventories = (Map)inventoryApiResult.get("InventoryMap");
            // A raw Map is returned unchecked, so value types are not verified here.
            return inventories;
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e,e);
        }
    }

}
