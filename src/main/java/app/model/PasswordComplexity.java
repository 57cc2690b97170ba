package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user password rules of the user metadata (UserPassword.PasswordComplexity); every value is
 * the server's text ("true", "8" ...), parsed by the caller.
 */
public class PasswordComplexity {
    @SerializedName("MinimumLength")
    private String minimumLength;

    @SerializedName("UseCapitalChar")
    private String useCapitalChar;

    @SerializedName("UseNumber")
    private String useNumber;

    @SerializedName("UseSpecialChar")
    private String useSpecialChar;

    @SerializedName("AllowContinuousThreeChar")
    private String allowContinuousThreeChar;

    public String getMinimumLength() {
        return minimumLength;
    }

    public String getUseCapitalChar() {
        return useCapitalChar;
    }

    public String getUseNumber() {
        return useNumber;
    }

    public String getUseSpecialChar() {
        return useSpecialChar;
    }

    public String getAllowContinuousThreeChar() {
        return allowContinuousThreeChar;
    }

    // The names the password change screen uses for the same rules.
    public String getMinLength() {
        return minimumLength;
    }

    public String getRequireCapital() {
        return useCapitalChar;
    }

    public String getRequireNumber() {
        return useNumber;
    }

    public String getRequireSpecial() {
        return useSpecialChar;
    }

    public String getForbidRepeatedChars() {
        return Boolean.toString(!"true".equals(allowContinuousThreeChar));
    }
}
