package agent;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import logging.Logger2;
import app.registry.ManagerRegistry;

public final class ExchangePolicyReader {
    public static final ExchangePolicyReader instance = new ExchangePolicyReader();

    /**
     * Values under these names are never written to the debug log.
     */
    public final String[] maskedKeys = {
            "UnenrollCodeHash"
    };

    /**
     * Get exchange policy value from saved inventory.
     *
     * @param code mdm policy code. e.g. EAS(ExchangeActiveSync)
     * @param name mdm policy name within the given code
     * @return String of a policy value
     */
    public final String getExchangeValue(String code, String name) {
        // An empty string is returned when the lookup fails, e.g. no inventory or no map for the
        // code. A missing name within an existing code returns null.
        String value = "";
        try {
            Map inventories = ((EmmPolicyCache)ManagerRegistry.getAgentManager()).getInventories();
            value = (String) ((Map) inventories.get(code)).get(name);
        } catch (Exception e) {
            Logger2.error(ExchangePolicyReader.class, true, Log.getStackTraceString(e));
        }
        // Only the log line is masked; the real value is still returned to the caller.
        if (Arrays.asList(maskedKeys).contains(name)) {
            Logger2.debug(ExchangePolicyReader.class, "Code : " + code + ", Name : " + name + ", Result : [masked]");
        } else {
            Logger2.debug(ExchangePolicyReader.class, "Code : " + code + ", Name : " + name + ", Result : " + value);
        }
        return value;
    }

    /**
     * Get easGatekeeping cause list from saved inventory.
     *
     * @return List of a cause
     */
    public static List getGatekeepingCauses() {
        // Null is returned both when the cause list is absent and when the lookup throws.
        List causes = null;

        try {
            causes = (List) ((Map) ((EmmPolicyCache)ManagerRegistry.getAgentManager()).getInventories().get("ExchangeActiveSync")).get("EasGatekeepingNonComplianceCause");
        } catch (Exception e) {
            Logger2.error(ExchangePolicyReader.class, true, Log.getStackTraceString(e));
        }
        return causes;
    }
}
