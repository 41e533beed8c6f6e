package com.landalia.activity;

import com.landalia.MonitorActivity;

/** The live view of a focus-zoom camera: the live view, opened for those cameras. */
public class ChangeFocusZoomActivity extends MonitorActivity {
}
