// Stand-in for the show_pictures image viewer written for this app: the screen size the viewer uses.
package com.show_pictures.base;

public class Config {

    public static int EXACT_SCREEN_HEIGHT;
    public static int EXACT_SCREEN_WIDTH;
}
