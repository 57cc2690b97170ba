/*
 * Holds screen-lock password rules as JSON strings and converts each one on demand: flags through
 * Boolean.parseBoolean, counts and periods through Integer.parseInt. A missing, empty or
 * unparsable value is replaced by a fixed default (false, 5 failed attempts, length 6, or 0), and
 * the exception is logged through Logger2. The grace period comes from one of two keys, chosen by
 * the Knox flag the caller passes. Every alias at the end forwards to one of three getters.
 */
package app.model2;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import logging.Logger2;

public final class PasswordPolicy {

    @SerializedName("MinimumLength")
    private String minimumLength;

    @SerializedName("UseCapitalChar")
    private String useCapitalChar;

    @SerializedName("UseSpecialChar")
    private String useSpecialChar;

    @SerializedName("UseNumber")
    private String useNumber;

    @SerializedName("MaximumFailedAttempts")
    private String maximumFailedAttempts;

    @SerializedName("MaximumGracePeriod")
    private String maximumGracePeriod;

    @SerializedName("KnoxMaximumGracePeriod")
    private String knoxMaximumGracePeriod;

    @SerializedName("AllowContinuousThreeChar")
    private String allowContinuousThreeChar;

    @SerializedName("MaximumFailedAttemptsViolationMeasure")
    private String maximumFailedAttemptsViolationMeasure;

    /**
     * Case-insensitive, so "TRUE" gives true while "1" or "yes" give false.
     */
    public final boolean isAllowContinuousThreeChar() {

        try {
            if (allowContinuousThreeChar == null || allowContinuousThreeChar.isEmpty()) {
                return false;
            } else {
                return Boolean.parseBoolean(allowContinuousThreeChar);
            }
        } catch (Exception ex) {
            Logger2.error(Log.getStackTraceString(ex));
        }

        return false;
    }

    /**
     * A value such as "0" or "-1" is returned as is. Only null, empty or text like "five" fall
     * back to 5.
     */
    public final int getMaximumFailedAttempts() {

        try {
            if (maximumFailedAttempts == null || maximumFailedAttempts.isEmpty()) {
                return 5;
            } else {
                return Integer.parseInt(maximumFailedAttempts);
            }
        } catch (NumberFormatException e) {
            Logger2.error(Log.getStackTraceString(e));
        }

        return 5;
    }

    /**
     * "8" gives 8, but "8 " with a trailing space fails Integer.parseInt and gives the default 6.
     */
    public final int getMinimumLength() {

        try {
            if (minimumLength == null || minimumLength.isEmpty()) {
                return 6;
            } else {
                return Integer.parseInt(minimumLength);
            }
        } catch (NumberFormatException e) {
            Logger2.warn(Log.getStackTraceString(e));
        }

        return 6;
    }

    /**
     * The flag picks the source key: true reads KnoxMaximumGracePeriod and false reads
     * MaximumGracePeriod. The other key is ignored even when the chosen one is empty, so a policy
     * carrying only MaximumGracePeriod "300" returns 0 when isKnoxUsing is true.
     */
    public final int getMaximumGracePeriod(boolean isKnoxUsing) {

        try {
            if(isKnoxUsing) {
                if (knoxMaximumGracePeriod == null || knoxMaximumGracePeriod.isEmpty()) {
                    return 0;
                } else {
                    return Integer.parseInt(knoxMaximumGracePeriod);
                }
            } else {
                if (maximumGracePeriod == null || maximumGracePeriod.isEmpty()) {
                    return 0;
                } else {
                    return Integer.parseInt(maximumGracePeriod);
                }
            }

        } catch (NumberFormatException e) {
            Logger2.error(Log.getStackTraceString(e));
        }

        return 0;
    }

    /**
     * "2" gives 2, while "two" gives 0 after a warning, the same 0 returned when the key is
     * absent.
     */
    public final int getMaximumFailedAttemptsViolationMeasure() {

        try {
            if (maximumFailedAttemptsViolationMeasure == null || maximumFailedAttemptsViolationMeasure.isEmpty()) {
                return 0;
            } else {
                return Integer.parseInt(maximumFailedAttemptsViolationMeasure);
            }
        } catch (NumberFormatException e) {
            Logger2.warn(Log.getStackTraceString(e));
        }

        return 0;
    }

    /**
     * Logged at warn level, whereas isUseNumber and isUseSpecialChar log at error. The result
     * follows the same rule: only a case-insensitive "true" enables the requirement.
     */
    public final boolean isUseCapitalChar() {

        try {
            if (useCapitalChar == null || useCapitalChar.isEmpty()) {
                return false;
            } else {
                return Boolean.parseBoolean(useCapitalChar);
            }
        } catch (Exception ex) {
            Logger2.warn(Log.getStackTraceString(ex));
        }

        return false;
    }

    /**
     * Null, empty or any text other than "true" in some letter case returns false.
     */
    public final boolean isUseNumber() {

        try {
            if (useNumber == null || useNumber.isEmpty()) {
                return false;
            } else {
                return Boolean.parseBoolean(useNumber);
            }
        } catch (Exception ex) {
            Logger2.error(Log.getStackTraceString(ex));
        }

        return false;
    }

    /**
     * Follows the same rule as isUseNumber.
     */
    public final boolean isUseSpecialChar() {

        try {
            if (useSpecialChar == null || useSpecialChar.isEmpty()) {
                return false;
            } else {
                return Boolean.parseBoolean(useSpecialChar);
            }
        } catch (Exception ex) {
            Logger2.error(Log.getStackTraceString(ex));
        }

        return false;
    }

    // The names the callers use for the values above: the lock timeout (grace period) of this
    // user's profile, the failure limit and the measure taken when it is reached.
    public final int getComplexity(boolean isKnoxUsing) {
        // This method and the five after it pass the Knox flag straight through, so
        // getComplexity(true) and getLockTimeout(true) always agree.
        return getMaximumGracePeriod(isKnoxUsing);
    }

    public final int getValue(boolean isKnoxUsing) {
        return getMaximumGracePeriod(isKnoxUsing);
    }

    public final int valueFor(boolean isKnoxUsing) {
        return getMaximumGracePeriod(isKnoxUsing);
    }

    public final int apply(boolean isKnoxUsing) {
        return getMaximumGracePeriod(isKnoxUsing);
    }

    public final int getLockTimeout(boolean isKnoxUsing) {
        return getMaximumGracePeriod(isKnoxUsing);
    }

    public final int getScreenLockTimeout(boolean isKnoxUsing) {
        return getMaximumGracePeriod(isKnoxUsing);
    }

    /**
     * Both failure-count aliases return the same value, with a default of 5.
     */
    public final int getMaxFailCount() {
        return getMaximumFailedAttempts();
    }

    public final int getMaxFailedAttempts() {
        return getMaximumFailedAttempts();
    }

    /**
     * Both measure aliases return the violation measure, with a default of 0.
     */
    public final int getFailAction() {
        return getMaximumFailedAttemptsViolationMeasure();
    }

    public final int getExceptionCode() {
        return getMaximumFailedAttemptsViolationMeasure();
    }
}
