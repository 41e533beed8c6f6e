// Stands in for the vendor view library's VideoMode: the selector item a_2 under the name the
// live view uses (a resolution's name and its video mode value).
package com.gwell.view.gwellviewlibrary;

public class VideoMode extends a_2 {

    public VideoMode(String name, int value) {
        super(name, value);
    }
}
