/*
 * Turns a EULA XML response into a Record by walking it with a pull parser. A start tag of a known
 * sds element sets a flag, the text event that follows is routed by the first set flag, and the
 * matching end tag clears it. The EULA text and the return code decide the Record's version and
 * label. Privacy policy, terms of use, EU country, terms-and-policies ID and sub privacy policy
 * texts are written to the shared instance cache as a side effect. A failure return code stops
 * parsing early and returns at once.
 */
package app.response;

import android.text.TextUtils;
import android.util.Log;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.model.Record;
import app.registry.SharedInstanceCache;
import logging.Logger2;

/**
 * The {@link EulaXmlParser} handles xml format EULA messages received from the server.
 */
public final class EulaXmlParser {

    /**
     * Parses an EULA xml and returns the result in the form of a {@link Record} object.
     * @param eulaResponseString the xml response
     * @return the parsed result
     */
    public static Record parseEula(String eulaResponseString) {
        Record result = new Record();
        // Default label for an unrecognised return code; it is replaced by G000 once a success
        // code has been read.
        String code = "F100";

        // One flag per recognised element; names are matched case-insensitively, so sds:EULA and
        // sds:eula both set eulaFound.
        boolean returnCodeFound = false;
        boolean tenantIdFound = false;
        boolean eulaFound = false;
        boolean privacyPolicyFound = false;
        boolean termsOfUseFound = false;
        boolean euCountryFound = false;

        boolean termsPoliciesIdFound = false;
        boolean subPPFound = false;

        try {
            final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            final XmlPullParser parser = xmlPullParserFactory.newPullParser();
            parser.setInput(new StringReader(eulaResponseString));

            int eventType = parser.getEventType();
            String name;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.compareToIgnoreCase("sds:returnCode") == 0) {
                        returnCodeFound = true;
                    }
                    else if (name.compareToIgnoreCase("sds:tenantID") == 0) {
                        tenantIdFound = true;
                    }
                    else if (name.compareToIgnoreCase("sds:eula") == 0) {
                        eulaFound = true;
                    }
                    else if (name.compareToIgnoreCase("sds:privacyPolicy") == 0) {
                        privacyPolicyFound = true;
                    }
                    else if (name.compareToIgnoreCase("sds:termsOfUse") == 0) {
                        termsOfUseFound = true;
                    }
                    else if (name.compareToIgnoreCase("sds:euCountry") == 0) { 
                        euCountryFound = true;
                    }
                    else if (name.compareToIgnoreCase("sds:termsPoliciesID") == 0) {
                        termsPoliciesIdFound = true;
                    }
                    else if (name.compareToIgnoreCase("sds:subPP") == 0) {
                        subPPFound = true;
                    }
                    break;
                // Text is routed by the first flag set in this order, so a flag left set by an
                // enclosing element shadows the ones after it; tenant ID text is never stored.
                case XmlPullParser.TEXT:
                    if (eulaFound) {
                        Logger2.debug(EulaXmlParser.class, true, "Found EULA");

                        // The EULA text is both cached and returned, and version 2000 marks a EULA
                        // result.
                        SharedInstanceCache.getSharedInstance().putString2("EULA", parser.getText());
                        result.version = 2000;
                        result.label = parser.getText();
                    }
                    else if (returnCodeFound) {
                        // Return code G000 only records the code and keeps parsing, so a EULA read
                        // before or after it still sets the result.
                        if ("G000".equals(parser.getText())) {
                            Logger2.info(EulaXmlParser.class, "Result : " + "success");

                            code = parser.getText();
                        }
                        else if ("F230".equals(parser.getText())) {
                            Logger2.error(EulaXmlParser.class, true, "Result: " + parser.getText() + ", License expired");
                            result.version = 2005;
                            result.label = parser.getText();
                            return result;
                        }
                        else if ("F210".equals(parser.getText())) {
                            Logger2.error(EulaXmlParser.class, true, "Result: " + parser.getText() + ", Tenant ID does not exist");
                            result.version = 2003;
                            result.label = parser.getText();
                            return result;
                        }
                        else if ("F220".equals(parser.getText())) {
                            Logger2.error(EulaXmlParser.class, true, "Result: " + parser.getText() + ", Agreement is required");
                            result.version = 2004;
                            result.label = parser.getText();
                            return result;
                        }
                        else {
                            // Any other code, for example F999, yields version 1002 with label
                            // F100, or G000 if a success code was read earlier.
                            Logger2.error(EulaXmlParser.class, true, "Result: " + parser.getText());

                            result.version = 1002;
                            result.label = code;
                            return result;
                        }
                    }
                    else if (privacyPolicyFound) {
                        Logger2.debug(EulaXmlParser.class, true, "Found PrivacyPolicy");
                        SharedInstanceCache.getSharedInstance().putString2("PRIVACY_POLICY", parser.getText());
                    }
                    else if (termsOfUseFound) {
                        Logger2.debug(EulaXmlParser.class, true, "Found TermsOfUse");
                        SharedInstanceCache.getSharedInstance().putString2("TERMS_OF_USE", parser.getText());
                    }
                    else if (euCountryFound) {
                        Logger2.debug(EulaXmlParser.class, true, "Found EuCountry");
                        SharedInstanceCache.getSharedInstance().putString2("EU_COUNTRY", parser.getText());
                    }
                    else if (termsPoliciesIdFound) {
                        Logger2.debug(EulaXmlParser.class, true, "Found TermsAndPoliciesId, " + parser.getText());
                        SharedInstanceCache.getSharedInstance().putString2("TERMS_AND_POLICES_ID", parser.getText());
                    }
                    else if (subPPFound) {
                        Logger2.debug(EulaXmlParser.class, true, "Found SubPP");
                        SharedInstanceCache.getSharedInstance().putString2("SUB_PRIVACY_POLICY", parser.getText());
                    }

                    break;
                // Per end tag, only the first set flag in this order is cleared, mirroring the
                // order used to route text.
                case XmlPullParser.END_TAG:
                    if (eulaFound) {
                        // An empty eula element produces no text event, so this still reports
                        // version 2000 with an empty label instead of leaving the version unset.
                        if (TextUtils.isEmpty(result.label)) {
                            Logger2.debug(EulaXmlParser.class, true, "Found EULA but empty.");

                            result.version = 2000;
                            result.label = "";
                        }

                        eulaFound = false;
                    }
                    else if (tenantIdFound) {
                        tenantIdFound = false;
                    }
                    else if (returnCodeFound) {
                        returnCodeFound = false;
                    }
                    else if (privacyPolicyFound) {
                        privacyPolicyFound = false;
                    }
                    else if (termsOfUseFound) {
                        termsOfUseFound = false;
                    }
                    else if (euCountryFound) {
                        euCountryFound = false;
                    }
                    else if (termsPoliciesIdFound) {
                        termsPoliciesIdFound = false;
                    }
                    else if (subPPFound) {
                        subPPFound = false;
                    }
                    break;
                default:
                    break;
                }

                eventType = parser.next();
            }
        }
        catch (Exception e) {
            Logger2.error(EulaXmlParser.class, true, Log.getStackTraceString(e));
        }

        // When neither a EULA nor a failure code was seen, the version and label stay as the new
        // Record left them.
        return result;
    }
}
