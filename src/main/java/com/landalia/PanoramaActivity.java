package com.landalia;

/** The live view of a panorama (fisheye) camera: the live view, opened for those cameras. */
public class PanoramaActivity extends MonitorActivity {
}
