package unnamed;

public class SdkPolicyException extends RuntimeException {
}
