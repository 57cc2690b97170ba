package app.gesture;

/** Where a touch on the support button started: inside the button or not, the last position and the grab offset. */
public final class TouchPoint {

    public final boolean isInside;
    public float lastX;
    public float lastY;
    public final float offsetX;
    public final float offsetY;

    public TouchPoint(boolean isInside, float lastX, float lastY, float offsetX, float offsetY) {
        this.isInside = isInside;
        this.lastX = lastX;
        this.lastY = lastY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
