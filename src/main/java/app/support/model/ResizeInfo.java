package app.support.model;

/** The FAQ view's root size, its own size and its location, kept to place it again after a resize. */
public class ResizeInfo {

    public Integer rootWidth;
    public Integer rootHeight;
    public Integer viewWidth;
    public Integer viewHeight;
    public Float locationX;
    public Float locationY;

    public ResizeInfo(Integer rootWidth, Integer rootHeight, Integer viewWidth, Integer viewHeight, Float locationX, Float locationY) {
        this.rootWidth = rootWidth;
        this.rootHeight = rootHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.locationX = locationX;
        this.locationY = locationY;
    }
}
