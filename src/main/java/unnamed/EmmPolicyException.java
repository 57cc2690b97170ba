package unnamed;

public class EmmPolicyException extends RuntimeException {

}
