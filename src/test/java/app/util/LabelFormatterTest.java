package app.util;

import static org.junit.Assert.assertEquals;

import app.protocol.EnrollmentStep;

import org.junit.After;
import org.junit.Test;

/** The error code that the enrollment failure stores on its step shows in the dialog's label. */
public class LabelFormatterTest {

    @After
    public void clear() {
        EnrollmentStep.ENROLLMENT.errorCode = null;
    }

    @Test
    public void labelCarriesTheStoredErrorCode() {
        assertEquals("Failed [Enrollment]", LabelFormatter.format("Failed", EnrollmentStep.ENROLLMENT));
        EnrollmentStep.ENROLLMENT.errorCode = "E12";
        assertEquals("Failed [Enrollment-E12]", LabelFormatter.format("Failed", EnrollmentStep.ENROLLMENT));
    }
}
