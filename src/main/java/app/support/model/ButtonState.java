package app.support.model;

/** The support button's root size, its own size and its location, kept to place it again after a resize. */
public final class ButtonState {

    public Integer rootWidth;
    public Integer rootHeight;
    public Integer viewWidth;
    public Integer viewHeight;
    public Float locationX;
    public Float locationY;

    public ButtonState(Integer rootWidth, Integer rootHeight, Integer viewWidth, Integer viewHeight, Float locationX, Float locationY) {
        this.rootWidth = rootWidth;
        this.rootHeight = rootHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.locationX = locationX;
        this.locationY = locationY;
    }
}
