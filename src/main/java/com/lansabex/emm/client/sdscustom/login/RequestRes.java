/*
 * Plain result holder for the form endpoints; every field, the YN flags included, is a String.
 */
package com.lansabex.emm.client.sdscustom.login;

public class RequestRes {
    public String resultCode;
    public String resultMessage;
    public String licenseYN;
    public String lastInOutType;
    public String exceptUserYN;
    public String msg;
}
