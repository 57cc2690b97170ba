/*
 * Builds a step label by appending the step's label and, if present, its error code in brackets to
 * a prefix.
 */
package app.util;

import android.text.TextUtils;

import app.protocol.EnrollmentStep;

public final class LabelFormatter {

    /**
     * Formats label.
     * @param labelPrefix human-readable prefix
     * @param step step
     * @return formatted label
     */
    public static String formatLabel(String labelPrefix, EnrollmentStep step) {
        final StringBuilder sb = new StringBuilder(" [");
        sb.append(step.label);

        String cachedLabel = step.errorCode;
        // For prefix "Enroll", label 3 and error code E12 the result is "Enroll [3-E12]"; an empty
        // code gives "Enroll [3]".
        if (!TextUtils.isEmpty(cachedLabel)) {
            sb.append("-");
            sb.append(cachedLabel);
        }
        sb.append("]");

        return labelPrefix + sb.toString();
    }

    public static String format(String labelPrefix, EnrollmentStep step) {
        return formatLabel(labelPrefix, step);
    }
}
