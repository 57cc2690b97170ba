package app.model;

/** The display's size in pixels, its density and density dpi, as read when the FAQ overlay starts. */
public final class DisplayInfo {

    public final int width;
    public final int height;
    public final float density;
    public final int densityDpi;

    public DisplayInfo(int width, int height, float density, int densityDpi) {
        this.width = width;
        this.height = height;
        this.density = density;
        this.densityDpi = densityDpi;
    }
}
