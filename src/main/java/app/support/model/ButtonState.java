package app.support.model;

/**
 * The support button's root size, its own size and its location, kept to place it again after a resize:
 * the same values that ResizeInfo keeps for the FAQ view.
 */
public final class ButtonState extends ResizeInfo {

    public ButtonState(Integer rootWidth, Integer rootHeight, Integer viewWidth, Integer viewHeight, Float locationX, Float locationY) {
        super(rootWidth, rootHeight, viewWidth, viewHeight, locationX, locationY);
    }
}
