/*
 * Keeps the user's operating settings: whether touch mode is on, the last mouse position, and four
 * screen settings that start at non-zero defaults. Every field is public and mutable, with plain
 * accessors.
 */
package cn.dradador.pole_star.data;

import java.io.Serializable;

public class UserOperateInfo implements Serializable {

    public boolean touchMode;

    /**
     * This boolean getter is named getTouchMode rather than isTouchMode. Both names are accepted
     * by JavaBeans-style property lookup.
     */
    public boolean getTouchMode() {
        return touchMode;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    /**
     * mouseLastX and mouseLastY start at 0 and keep whatever float the setter gives, with no
     * clamping.
     */
    public float mouseLastX;

    public float getMouseLastX() {
        return mouseLastX;
    }

    public void setMouseLastX(float mouseLastX) {
        this.mouseLastX = mouseLastX;
    }

    public float mouseLastY;

    public float getMouseLastY() {
        return mouseLastY;
    }

    public void setMouseLastY(float mouseLastY) {
        this.mouseLastY = mouseLastY;
    }

    /**
     * A new instance starts with screenQuality 2, screenSize 1, screenFps 1 and screenDisplay 4.
     * Code that reads them before any setter runs sees these values, not 0.
     */
    public int screenQuality = 2;

    public int getScreenQuality() {
        return screenQuality;
    }

    public void setScreenQuality(int screenQuality) {
        this.screenQuality = screenQuality;
    }

    public int screenSize = 1;

    public int getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(int screenSize) {
        this.screenSize = screenSize;
    }

    public int screenFps = 1;

    public int getScreenFps() {
        return screenFps;
    }

    public void setScreenFps(int screenFps) {
        this.screenFps = screenFps;
    }

    public int screenDisplay = 4;

    public int getScreenDisplay() {
        return screenDisplay;
    }

    public void setScreenDisplay(int screenDisplay) {
        this.screenDisplay = screenDisplay;
    }
}
