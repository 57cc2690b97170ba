/*
 * Reflection helpers that KnoxDataUtils uses to find an entity's annotated fields and to read and
 * write them, plus small string helpers. Field discovery walks from the given class up through
 * every superclass, drops the two shadow$ names and can then keep only the fields that carry a
 * given annotation. getFieldValue and setFieldValue force access to private fields and print
 * reflection errors rather than throw them. So a failed read yields null and a failed write leaves
 * the field unchanged.
 */
package com.lansabex.emm.emmagent.core.support.knox;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

public class KnoxDataReflectionUtils {
	private static final String SHADOW_KLASS = "shadow$_klass_";
	private static final String SHADOW_MONITOR = "shadow$_monitor_";

	/**
	 * Filters out the names that isShadowField matches. Unlike KnoxDataUtils.isShadowField, this
	 * one keeps serialVersionUID.
	 */
	public static Field[] getAllFields(Class<?> klass) {
		Field[] fields = getAllFieldsApache(klass);
		ArrayList<Field> list = new ArrayList<Field>();

		if (fields != null) {
			for (Field field : fields) {
				if (!isShadowField(field)) {
					list.add(field);
				}				
			}
		}

		return list.toArray(new Field[]{});
	}

	/**
	 * Returns 0 for null or non-numeric text: "0x" gives 0 and "07" gives 7. assemble relies on
	 * this for block counters and for length prefixes.
	 */
	public static int toInt(final String s) {
		return toInt(s, 0);
	}

	public static Field[] getAllFields(Class<?> klass, Class<? extends Annotation> annotation) {
		Field[] originalFields = getAllFields(klass);
		List<Field> fields = new ArrayList<Field>();

		for(Field field : originalFields) {
			if (field.isAnnotationPresent(annotation)) {
				fields.add(field);
			}
		}
		return fields.toArray(new Field[]{});
	}

	private static int toInt(final String s, final int defaultValue) {
		if(s == null) {
			return defaultValue;
		}

		try {
			return Integer.parseInt(s);
		}
		catch (final NumberFormatException nfe) {
			return defaultValue;
		}
	}

	/**
	 * Gets all fields of the given class and its parents (if any).
	 * @param cls  The class to query. 
	 * @return an array of Fields (possibly empty).
	 */
	public static Field[] getAllFieldsApache(final Class<?> cls) {
		final List<Field> allFieldsList = getAllFieldsList(cls);
		return allFieldsList.toArray(new Field[allFieldsList.size()]);
	}

	/**
	 * Gets all fields of the given class and its parents (if any).
	 * @param cls  The class to query. 
	 * @return a list of Fields (possibly empty).
	 */
	private static List<Field> getAllFieldsList(final Class<?> cls) {
		// Order is getDeclaredFields order within each class, with subclass fields before
		// superclass fields. Interface constants are not collected, because only the superclass
		// chain is walked.
		final List<Field> allFields = new ArrayList<Field>();
		Class<?> currentClass = cls;
		while (currentClass != null) {
			final Field[] declaredFields = currentClass.getDeclaredFields();
			for (final Field field : declaredFields) {
				allFields.add(field);
			}
			currentClass = currentClass.getSuperclass();
		}
		return allFields;
	}

	public static final Object getFieldValue(Object object, Field field){
		Object fieldValue = null;

		if (field == null){
			return fieldValue;
		}

		try{
			// setAccessible lets private entity fields be read. A null object for an instance
			// field raises NullPointerException, which is caught, so the method returns null.
			field.setAccessible(true);
			fieldValue = field.get(object);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}

		return fieldValue;
	}

	public static boolean isEmpty(final CharSequence cs) {
		return cs == null || cs.length() == 0;
	}

	public static boolean isShadowField(Field field){
		if (field == null){
			return false;
		}

		String fieldName = field.getName();

		if (SHADOW_KLASS.equals(fieldName) || SHADOW_MONITOR.equals(fieldName)){
			return true;
		}

		return false;
	}

	/**
	 * Returns "" when format is null or does not fit the arguments; safeFormat("%03d", 7) gives
	 * "007".
	 */
	public static String safeFormat(final String format, final Object... args) {

		final StringBuilder strRet = new StringBuilder();
		try {
			if (format != null) {
				final String strFormat = String.format(format, args);
				strRet.append(strFormat);
			}

		} catch (IllegalFormatException e) {
			e.printStackTrace();

		}
		return strRet.toString();
	}

	public static final void setFieldValue(Object object, Field field, Object value){
		if (object == null || field == null){
			return;
		}

		try{
			field.setAccessible(true);

			Class<?> type = field.getType();

			// Text values are converted for boolean, int and long fields, and String fields
			// receive the value as is. Boolean.parseBoolean turns anything but "true" (in any
			// case) into false. Non-numeric text makes parseInt or parseLong throw
			// NumberFormatException, a subclass of IllegalArgumentException, so the catch below
			// leaves the field unchanged.
			if (value != null) {
				if (Boolean.class == type || boolean.class == type){
					value = Boolean.parseBoolean(value.toString());
				}else if (Integer.class == type || int.class == type){
					value = Integer.parseInt(value.toString());
				}else if (Long.class == type || long.class == type){
					value = Long.parseLong(value.toString());
				}
			}

			field.set(object, value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

}
