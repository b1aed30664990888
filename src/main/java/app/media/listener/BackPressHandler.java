package app.media.listener;

/** A screen part that sees the back press first. */
public interface BackPressHandler {
    /** True takes the press; false lets it go on. */
    boolean handleBackPress();
}
