/*
 * Packs a KnoxDataEntity into a list of short strings and rebuilds one from the SSIDs of the
 * device's configured Wi-Fi networks. deassemble joins the tagged field encodings in priority
 * order and cuts the result into numbered 26-character blocks. get gathers configured SSIDs that
 * match the "#<specifier>NN#" pattern and hands them to assemble. assemble orders them by block
 * number, rejoins the payloads and parses the tags back into fields. Both directions depend on the
 * entity's @KnoxDataFieldType shortenId, length and priority values.
 */
package com.lansabex.emm.emmagent.core.support.knox;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class KnoxDataUtils{
	private static final String SHADOW_KLASS = "shadow$_klass_";
	private static final String SHADOW_MONITOR = "shadow$_monitor_";
	private static final String SERIAL_VERSION_UID = "serialVersionUID";

	/**
	 * Every block starts with "#", the specifier, a two-digit counter and "#", as in "#E07#abc".
	 * PATTERN_POSTFIX describes what must follow the specifier when matching.
	 */
	public static final String PATTERN_PREFIX = "#";
	public static final String PATTERN_POSTFIX = "[0-9]{2}#.+";

	private KnoxDataUtils(){

	}

	/**
	 * inputWifiList is sorted in place, so the caller's list is reordered. Each entry is expected
	 * in the form deassemble produces: a counter at positions 2-3 and the payload from position 5
	 * on.
	 */
	public static void assemble(final List<String> inputWifiList, final KnoxDataEntity knoxDataEntity) throws UnsupportedEncodingException{		
		List<String> wifiList = inputWifiList;
		StringBuilder encodedData = new StringBuilder();

		Collections.sort(wifiList, new Comparator<String>() {
			@Override
			public int compare(final String od1, final String od2) {
				// Compares the two-digit counters, so "#E10#..." sorts after "#E02#..."; a
				// non-numeric counter counts as 0.
				return (KnoxDataReflectionUtils.toInt(od1.substring(2, 4)) - KnoxDataReflectionUtils.toInt(od2.substring(2, 4)));
			}
		});

		for (String item : wifiList) {
			// Drops the five-character prefix such as "#E00#", leaving only the payload.
			encodedData.append(item.substring(5));
		}

		String workingString = encodedData.toString();

		Field[] knoxEntityFields = KnoxDataReflectionUtils.getAllFields(knoxDataEntity.getClass(), KnoxDataFieldType.class);

		// Maps each one-letter tag to its field. If two fields shared a shortenId, only the last
		// one put would be reachable.
		Map<String, Field> fieldMap = new HashMap<String, Field>(knoxDataEntity.getFieldCount());
		for(Field field : knoxEntityFields){
			KnoxDataFieldType knoxDataAnnotationType =  field.getAnnotation(KnoxDataFieldType.class);
			fieldMap.put(knoxDataAnnotationType.shortenId(), field);
		}

		while(!KnoxDataReflectionUtils.isEmpty(workingString)){
			String id = workingString.substring(0, 1);
			workingString = workingString.substring(1);

			Field field = fieldMap.get(id);
			// An unknown tag consumes only its one character, and parsing resumes at the next
			// character as a new tag.
			if (field == null || isShadowField(field)) {
				continue;
			}

			KnoxDataFieldType knoxDataFieldType = field.getAnnotation(KnoxDataFieldType.class);

			// For a fixed-length field, the next length characters are its URL-encoded value, e.g.
			// "B" then "S". If fewer characters remain, parsing stops and later fields keep their
			// previous values.
			if(knoxDataFieldType.length() > 0){
				if (workingString.length() < knoxDataFieldType.length()) {
					break;
				}
				KnoxDataReflectionUtils.setFieldValue(knoxDataEntity, field, URLDecoder.decode(workingString.substring(0, knoxDataFieldType.length()), "UTF8"));
				workingString = workingString.substring(knoxDataFieldType.length());
			}else{
				// For a variable-length field, a three-digit count precedes the value: "C005alice"
				// sets userId to "alice" and parsing continues after it. An unparseable count
				// reads as 0 and yields an empty value; a count longer than what remains stops
				// parsing.
				if (workingString.length() < 3) {
					break;
				}
				int charCount = KnoxDataReflectionUtils.toInt(workingString.substring(0, 3));
				if (charCount < 0 || charCount > workingString.length() - 3) {
					break;
				}
				String data = workingString.substring(3, 3 + charCount);
				KnoxDataReflectionUtils.setFieldValue(knoxDataEntity, field, URLDecoder.decode(data, "UTF8"));
				workingString = workingString.substring(3 + charCount);
			}
		}
	}

	/**
	 * Each field becomes its tag, then (for length 0) a %03d count of the encoded value, then the
	 * encoded value. It is stored at its priority index, so message order does not depend on
	 * reflection order. URLEncoder turns spaces into "+" and non-ASCII text into %XX bytes; the
	 * count measures this encoded form, which is what assemble reads before decoding.
	 */
	public static List<String> deassemble(final KnoxDataEntity knoxDataEntity) throws UnsupportedEncodingException{
		Field[] knoxEntityFields = KnoxDataReflectionUtils.getAllFields(knoxDataEntity.getClass(), KnoxDataFieldType.class);
		ArrayList<String> outputData = new ArrayList<String>(knoxDataEntity.getFieldCount());

		for(int i = 0 ; i < knoxDataEntity.getFieldCount() ; i++){
			outputData.add(null);
		}

		for(Field field : knoxEntityFields){
			KnoxDataFieldType knoxDataAnnotationType =  field.getAnnotation(KnoxDataFieldType.class);
			// 한글등이 있으므로 UTF8로 인코딩
			// UTF8
			String value = URLEncoder.encode((String) KnoxDataReflectionUtils.getFieldValue(knoxDataEntity, field), "UTF8");

			StringBuilder fieldString = new StringBuilder();
			fieldString.append(knoxDataAnnotationType.shortenId());

			if(knoxDataAnnotationType.length() > 0){
				// Nothing
			}else{
				fieldString.append(KnoxDataReflectionUtils.safeFormat("%03d", value.length()));
			}

			fieldString.append(value);

			outputData.set(knoxDataAnnotationType.priority(), fieldString.toString());
		}

		StringBuilder message = new StringBuilder();
		for(String messageItem : outputData){
			message.append(messageItem);
		}

		ArrayList<String> encodedOutputData = new ArrayList<String>();
		int messageCount = 0;
		String messageBody = message.toString();
		// split the message into numbered blocks of 26 characters
		while(messageBody.length() >= 26){
			String outputBlock = messageBody.substring(0, 26);
			messageBody = messageBody.substring(26);
			encodedOutputData.add(PATTERN_PREFIX + knoxDataEntity.getSpecifier() + KnoxDataReflectionUtils.safeFormat("%02d", messageCount) + PATTERN_PREFIX + outputBlock);
			messageCount++;
		}

		if(!KnoxDataReflectionUtils.isEmpty(messageBody)){
			encodedOutputData.add(PATTERN_PREFIX + knoxDataEntity.getSpecifier() + KnoxDataReflectionUtils.safeFormat("%02d", messageCount) + PATTERN_PREFIX + messageBody);
		}

		return encodedOutputData;
	}

	/**
	 * Reads only networks already saved on the device, not scan results. The entity's specifier
	 * decides which blocks are collected, so creation and removal messages can be saved side by
	 * side.
	 */
	public static void get(final Context context, final KnoxDataEntity knoxDataEntity, final boolean isAe) throws UnsupportedEncodingException{
		ArrayList<String> wifiList = new ArrayList<String>();

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();

		if(wifiConfigurations != null && wifiConfigurations.size() > 0){
			for(WifiConfiguration wifiConfiguration : wifiConfigurations){
				String wifiSSID = removeSsidQuotation(wifiConfiguration.SSID);
				if(isControlMessage(knoxDataEntity.getSpecifier(), wifiSSID)){
					wifiList.add(wifiSSID);
				}

			}
		}

		KnoxDataUtils.assemble(wifiList, knoxDataEntity);
	}

	public static boolean isControlMessage(final String aSpecifier, final String aWifiSSID) {

		final String patternString = PATTERN_PREFIX+aSpecifier+PATTERN_POSTFIX;
		// The pattern is compiled on each call, and find is used, so a match need not start at the
		// beginning of the SSID. "#R05#x" matches for specifier "R" but not for "E".
		Pattern pattern = Pattern.compile(patternString);
		final Matcher matcher = pattern.matcher(aWifiSSID);
		if (matcher.find()) {
			return true;
		}
		return false;
	}

	public static boolean isShadowField(final Field field){
		if (field == null){
			return false;
		}

		String fieldName = field.getName();

		// Also rejects serialVersionUID, a name that KnoxDataReflectionUtils.isShadowField lets
		// through.
		if (SHADOW_KLASS.equals(fieldName) 
				|| SHADOW_MONITOR.equals(fieldName)
				|| SERIAL_VERSION_UID.equals(fieldName)){
			return true;
		}

		return false;
	}

	private static String removeSsidQuotation(final String ssid) {

		// Android reports SSIDs that are valid UTF-8 wrapped in double quotes. Stripping them
		// keeps the fixed substring offsets in assemble aligned.
		if ((ssid.startsWith("\"")) && (ssid.endsWith("\""))) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

}
