package com.lansabex.emm.emmagent.lib;

import com.google.gson.Gson;
import com.lansabex.emm.emmagent.core.api.IEMMAgentAPI;
import com.lansabex.emm.emmagent.core.support.log.ExceptionLog;
import com.lansabex.emm.emmagent.core.support.result.ResultBuilder;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;

import lombok.SneakyThrows;

public abstract class AbstractManager {

  protected static final String KEY_RESULT = "Result";
  protected static final String KEY_PRIMITIVE_VALUE = "PrimitiveData";
  protected static final String KEY_OBJECT_VALUE = "ObjectData";
  protected static final String KEY_ARRAY_VALUE = "ArrayData";
  protected static final String KEY_ERROR_MESSAGE = "ErrorMessage";

  protected static final Gson gson = new Gson();
  /**
   * Static, so one bridge serves every manager subclass. It is null until a binding calls
   * setAgentBridge, and it stays set after a disconnect.
   */
  protected static IEMMAgentAPI agentBridge = null;

  /**
   * static 변수인 agentBridge 를 초기화한다.
   *
   * @param agentBridge EMM AgentAPI
   */
  public static void setAgentBridge(IEMMAgentAPI agentBridge) {
    AbstractManager.agentBridge = agentBridge;
  }

  /**
   * Agent 인터페이스 호출 후 반환결과를 처리한다.
   * <p>
   * EMM 에이전트가 Binder 를 통해 응답한 결과를 JSON String 으로 전달받아 응답 여부를 해석하여 {@link EMMAgentLibException}
   * 예외를 발생시키거나 응답값을 파싱하여 반환한다.
   *
   * @param result AgentBridge 호출 결과
   * @param field Response Data 필드명
   * @return Response Data
   * @throws EMMAgentLibException 에이전트 처리 중 오류가 발생했을 경우 예외를 발생시킨다.
   */
  @SneakyThrows
  @SuppressWarnings("unchecked")
  public final Object checkAPIResult(String result, String field) {

    // Gson returns null for null or empty input. That case, and a reply without a "Result" key,
    // both yield null rather than an exception.
    Map<String, Object> resultMap = gson.fromJson(result, Map.class);
    if (resultMap == null || !resultMap.containsKey(KEY_RESULT)) {
      return null;
    }
    // The result code must be a JSON string or null. Gson maps JSON numbers to Double, which this
    // cast would reject.
    String resultCode = (String) resultMap.get(KEY_RESULT);
    // A JSON null result code is treated like "Success". Any other code, "Pending" included, is
    // thrown as an exception.
    if (resultCode == null || ResultBuilder.RESULT_SUCCESS.equals(resultCode)) {
      if (field == null || !resultMap.containsKey(field)) {
        return null;
      }
      // Values come back in Gson's untyped forms: objects as maps, arrays as lists, numbers as
      // Double. Callers must convert them.
      return resultMap.get(field);
    }
    EMMAgentLibException exception;
    // The error message is attached only when the reply contains one. Otherwise the exception
    // carries just the code.
    if (resultMap.containsKey(KEY_ERROR_MESSAGE)) {
      String errorMsg = (String) resultMap.get(KEY_ERROR_MESSAGE);
      exception = new EMMAgentLibException(resultCode, errorMsg);
    } else {
      exception = new EMMAgentLibException(resultCode);
    }
    // @SneakyThrows lets this exception propagate even though the method does not declare it.
    throw exception;
  }

  /**
   * 매니저 인터페이스를 생성한다.
   *
   * @param clazz 생성할 매니저 클래스
   * @param fields 각 매니저별 EMMAgent 내 Manager 객체목록
   * @param <T> 매니저 유형
   * @return 생성된 매니저 객체
   * @throws EMMAgentLibException 매니저 클래스 객체 생성 중 예외가 발생하는 경우 발생
   */
  @SuppressWarnings("unchecked")
  public final <T extends AbstractManager> T getManager(Class<T> clazz, Map<Class<?>, ?> fields)
      throws EMMAgentLibException {
    try {
      // The manager class needs a no-argument constructor, or NoSuchMethodException follows.
      // setAccessible allows private constructors like the singletons'.
      Constructor<T> constructor = clazz.getDeclaredConstructor();
      constructor.setAccessible(true);
      T manager = constructor.newInstance();

      // Fields come from the class and its direct superclass only. Fields declared further up the
      // hierarchy are never injected.
      ArrayList<Field> managerFields = new ArrayList<Field>();
      for (Field managerField : clazz.getDeclaredFields()) {
        managerFields.add(managerField);
      }
      for (Field managerField : clazz.getSuperclass().getDeclaredFields()) {
        managerFields.add(managerField);
      }

      for (Field managerField : managerFields) {
        for (Class<?> c : fields.keySet()) {
          // Matching is on the exact declared field type, not on subtypes. Every field of a
          // matching type receives the same object from the map.
          if (c.equals(managerField.getType())) {
            if (!managerField.isAccessible()) managerField.setAccessible(true);
            managerField.set(manager, fields.get(c));
          }
        }
      }
      return manager;
    } catch (InstantiationException e) {
      ExceptionLog.unexpected(e);
      throw new EMMAgentLibException(e);
    } catch (IllegalAccessException e) {
      ExceptionLog.unexpected(e);
      throw new EMMAgentLibException(e);
    } catch (IllegalArgumentException e) {
      ExceptionLog.unexpected(e);
      throw new EMMAgentLibException(e);
    } catch (InvocationTargetException e) {
      ExceptionLog.unexpected(e);
      throw new EMMAgentLibException(e);
    } catch (NoSuchMethodException e) {
      ExceptionLog.unexpected(e);
      throw new EMMAgentLibException(e);
    }
  }
}
