package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Stand-in for the SlidingMenu library (not served by Maven Central): only the two listener
 * interfaces this app implements.
 */
public class SlidingMenu {

    public interface OnClosedListener {
        void onClosed();
    }

    public interface OnOpenedListener {
        void onOpened();
    }
}
