package com.lansabex.emm.sdk.log.apis;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import archive.ZipArchiver;

/**
 * Log Model
 */
@SuppressWarnings("JavaDoc")
public class Msg {

    /**
     * Field names match the JSON keys written by getJson.
     */
    private String Parameter;
    private String RequestType;
    private String ReturnCode;
    private String ReturnMessage;
    private String ServiceCategory;
    private String ServiceID;
    private String TransType;
    private String TransactionID;

    /**
     * Constructor
     */
    public Msg() {
        // Android's JSONObject.put drops a key whose value is null, so starting with empty strings
        // keeps all eight keys in getJson until a setter stores null.
        TransactionID = "";
        ServiceCategory = "";
        ServiceID = "";
        RequestType = "";
        TransType = "";
        Parameter = "";
        ReturnCode = "";
        ReturnMessage = "";
    }

    /**
     * Constructor
     *
     * @param TransactionID   트렌젝션아이디
     * @param ServiceCategory 서비스 카테고리
     * @param ServiceID       서비스 아이디
     * @param RequestType     요청 인지 결과 인지
     * @param TransType       전송 전인지 수신 후인지
     * @param Parameter       바디
     * @param ReturnCode      리턴코드
     * @param ReturnMessage   리턴메세지
     */
    public Msg(String TransactionID, String ServiceCategory, String ServiceID, String RequestType, String TransType, String Parameter, String ReturnCode, String ReturnMessage) {
        // Goes through the setters so Parameter and ReturnMessage get the same length cap and
        // sanitize step as set().
        setTransactionID(TransactionID);
        setServiceCategory(ServiceCategory);
        setServiceID(ServiceID);
        setRequestType(RequestType);
        setTransType(TransType);
        setParameter(Parameter);
        setReturnCode(ReturnCode);
        setReturnMessage(ReturnMessage);
    }

    /**
     * Encrypts the given text; returns an empty string on failure.
     *
     * @param original plain text
     * @return encrypted text
     */
    public static String getEncryptedText(String original) {
        // Any exception from encrypt is swallowed, so callers get an empty string instead of an
        // error.
        String encrypted_message = "";
        try {
            encrypted_message = ZipArchiver.encrypt(original);
        } catch (Exception e) {
        }
        return encrypted_message;
    }

    /**
     * Creates an empty instance
     *
     * @return Msg
     */
    public static Msg newInstance() {
        return new Msg();
    }

    /**
     * 액셉션을 String으로 반환
     *
     * @param e 예외
     * @return String
     */
    public static String out(Exception e) {
        // printStackTrace writes the full trace, including any cause chain, so the result can be
        // stored as log text.
        StringWriter st = new StringWriter();
        e.printStackTrace(new PrintWriter(st));
        return st.toString();
    }

    /**
     * getJson
     *
     * @return JSONObject
     */
    public JSONObject getJson() {
        // put only throws JSONException for a null key or a non-finite number; keys here are
        // constants and values are strings.
        JSONObject json = new JSONObject();
        try {
            json.put("TransactionID", this.TransactionID);
            json.put("ServiceCategory", this.ServiceCategory);
            json.put("ServiceID", this.ServiceID);
            json.put("RequestType", this.RequestType);
            json.put("TransType", this.TransType);
            json.put("Parameter", this.Parameter);
            json.put("ReturnCode", this.ReturnCode);
            json.put("ReturnMessage", this.ReturnMessage);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * getParameter
     *
     * @return getParameter
     */
    public String getParameter() {
        return this.Parameter;
    }

    /**
     * getRequestType
     *
     * @return getRequestType
     */
    public String getRequestType() {
        return this.RequestType;
    }

    /**
     * getReturnCode
     *
     * @return getReturnCode
     */
    public String getReturnCode() {
        return this.ReturnCode;
    }

    /**
     * getReturnMessage
     *
     * @return getReturnMessage
     */
    public String getReturnMessage() {
        return this.ReturnMessage;
    }

    /**
     * getServiceCategory
     *
     * @return getServiceCategory
     */
    public String getServiceCategory() {
        return this.ServiceCategory;
    }

    /**
     * getServiceID
     *
     * @return getServiceID
     */
    public String getServiceID() {
        return this.ServiceID;
    }

    /**
     * getTransType
     *
     * @return getTransType
     */
    public String getTransType() {
        return this.TransType;
    }

    /**
     * getTransactionID
     *
     * @return getTransactionID
     */
    public String getTransactionID() {
        return this.TransactionID;
    }

    /**
     * Set log
     *
     * @param TransactionID   트렌젝션아이디
     * @param ServiceCategory 서비스 카테고리
     * @param ServiceID       서비스 아이디
     * @param RequestType     요청 인지 결과 인지
     * @param TransType       전송 전인지 수신 후인지
     * @param Parameter       바디
     * @param ReturnCode      리턴코드
     * @param ReturnMessage   리턴메세지
     */
    public Msg set(String TransactionID, String ServiceCategory, String ServiceID, String RequestType, String TransType, String Parameter, String ReturnCode, String ReturnMessage) {
        // Returns this so calls can chain, e.g. Msg.newInstance().set(...).getJson().
        setTransactionID(TransactionID);
        setServiceCategory(ServiceCategory);
        setServiceID(ServiceID);
        setRequestType(RequestType);
        setTransType(TransType);
        setParameter(Parameter);
        setReturnCode(ReturnCode);
        setReturnMessage(ReturnMessage);
        return this;
    }

    /**
     * setParameter
     *
     * @param parameter paramter
     */
    public void setParameter(String parameter) {
        // Only Parameter and ReturnMessage pass through sanitize; the other setters store their
        // value as given, null included.
        this.Parameter = ZipArchiver.sanitize(parameter);
    }

    /**
     * setRequestType
     *
     * @param requestType RequestType
     */
    public void setRequestType(String requestType) {
        this.RequestType = requestType;
    }

    /**
     * setReturnCode
     *
     * @param returnCode ReturnCode
     */
    public void setReturnCode(String returnCode) {
        this.ReturnCode = returnCode;
    }

    /**
     * setReturnMessage
     *
     * @param returnMessage ReturnMessage
     */
    public void setReturnMessage(String returnMessage) {
        // Caps the message at 1000 characters before sanitizing, e.g. a 1500-character message
        // keeps its first 1000. Null is passed to sanitize unchanged.
        if (returnMessage != null && !"".equals(returnMessage) && returnMessage.length() > 1000)
            returnMessage = returnMessage.substring(0, 1000);
        this.ReturnMessage = ZipArchiver.sanitize(returnMessage);
    }

    /**
     * setServiceCategory
     *
     * @param serviceCategory ServiceCategory
     */
    public void setServiceCategory(String serviceCategory) {
        this.ServiceCategory = serviceCategory;
    }

    /**
     * setServiceID
     *
     * @param serviceID ServiceID
     */
    public void setServiceID(String serviceID) {
        this.ServiceID = serviceID;
    }

    /**
     * setTransType
     *
     * @param tranType t
     */
    public void setTransType(String tranType) {
        this.TransType = tranType;
    }

    /**
     * setTransactionID
     *
     * @param transactionID t
     */
    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }
}
