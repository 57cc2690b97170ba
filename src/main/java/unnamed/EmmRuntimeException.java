package unnamed;

public class EmmRuntimeException extends RuntimeException {
}
