/*
 * Shows five preset-point slots for one device and lets the user add, delete or go to a point.
 * Which points are saved is held in a bitmask, where bit n set means point n is saved. Every
 * change to the mask or to the chosen marks ends in showPoints, which repaints all slots from the
 * mask, the chosen array and the pictures on disk. Adding and deleting only ask the inherited
 * listener to act; the mask changes only when the owner reports back through addPrepoint or
 * DeletePrepoint. The add and delete buttons change meaning with the choosing flag.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.utils.T;
import com.landalia.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The five preset points of a device (bit n of the mask: point n is saved), each saved one with
 * its picture. "Add" asks the listener to save the first free point. "Delete" switches to
 * choosing: taps mark saved points, and "Delete" again hands the listener the chosen points.
 * A tap on a saved point, when not choosing, turns the camera to it.
 */
public class RememberPontPopWindow extends prepointPopwindow {
    /**
     * Also fixes the width of the mask: (1 << 5) - 1 = 31 keeps bits 0 to 4.
     */
    public static final int POINT_COUNT = 5;

    private final Context context;
    private final Contact contact;
    private final FrameLayout[] slots = new FrameLayout[POINT_COUNT];
    /**
     * Marks for deletion, used only while choosing; every setChoosing call clears them.
     */
    private final boolean[] chosen = new boolean[POINT_COUNT];
    private final Button addButton;
    private final Button deleteButton;
    /**
     * Bitmask of saved points, bit i for slot i.
     */
    private int points;
    private boolean choosing;

    public RememberPontPopWindow(Context context, Contact contact, byte prePointInfo) {
        super(context);
        this.context = context;
        this.contact = contact;
        // The byte widens to int with its sign, so only the low five bits are kept and higher bits
        // never count as points; for example a byte of -1 gives -1 & 31 = 31, all five saved.
        this.points = prePointInfo & ((1 << POINT_COUNT) - 1);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(context);
        int size = Utils.dip2px(context, 64);
        for (int i = 0; i < POINT_COUNT; i++) {
            final int index = i;
            slots[i] = new FrameLayout(context);
            slots[i].setPadding(6, 6, 6, 6);
            // The picture must stay child 0 of the slot, because showPoints fetches it with
            // getChildAt(0).
            ImageView picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slots[i].addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Added after the picture, so the 1-based number is drawn over it.
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.WHITE);
            label.setText(String.valueOf(i + 1));
            slots[i].addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            slots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPointClick(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            row.addView(slots[i], params);
        }
        root.addView(row);
        LinearLayout bar = new LinearLayout(context);
        addButton = new Button(context);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While choosing, this button reads Cancel and leaves choosing without deleting
                // anything.
                if (choosing) {
                    setChoosing(false);
                } else {
                    addNext();
                }
            }
        });
        bar.addView(addButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        deleteButton = new Button(context);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press starts choosing; the second hands the marked points to the
                // listener.
                if (choosing) {
                    deleteChosen();
                } else {
                    setChoosing(true);
                }
            }
        });
        bar.addView(deleteButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Must run after both buttons exist, since it sets their texts; it also paints the slots
        // for the first time.
        setChoosing(false);
    }

    /** Point index was saved (its picture is at Utils.getPrepointPath). */
    public void addPrepoint(int index) {
        // An index outside 0 to 4 is ignored.
        if (index >= 0 && index < POINT_COUNT) {
            points |= 1 << index;
            showPoints();
        }
    }

    /** The points of mask were deleted on the device: they and their pictures go. */
    public void DeletePrepoint(int mask) {
        // Each set bit in mask clears that point and deletes its picture file; bits above 4 are
        // ignored, and a missing file makes delete return false without effect.
        for (int i = 0; i < POINT_COUNT; i++) {
            if ((mask >> i & 1) == 1) {
                points &= ~(1 << i);
                new File(Utils.getPrepointPath(contact.contactId, i)).delete();
            }
        }
        // Leaves choosing and clears the marks, which also repaints the slots.
        setChoosing(false);
    }

    public void disMiss() {
        dismiss();
    }

    private void addNext() {
        // Takes the lowest clear bit. For example, points 0b01011 (bits 0, 1 and 3 set) makes
        // index 2 the first free one; the mask stays unchanged until addPrepoint reports the save.
        for (int i = 0; i < POINT_COUNT; i++) {
            if ((points >> i & 1) == 0) {
                if (onPopwindowListner != null) {
                    onPopwindowListner.addPrepoint(i);
                }
                return;
            }
        }
        // Reached only when all five bits are set.
        T.showShort(context, R.string.prepoint_full);
    }

    /**
     * Builds 1-based names and a mask of the marks: marks on slots 0 and 3 give names "1" and "4"
     * and mask 0b1001 = 9. With no marks, an empty list and mask 0 are sent. Choosing continues
     * until DeletePrepoint or Cancel.
     */
    private void deleteChosen() {
        List<String> names = new ArrayList<String>();
        int mask = 0;
        for (int i = 0; i < POINT_COUNT; i++) {
            if (chosen[i]) {
                names.add(String.valueOf(i + 1));
                mask |= 1 << i;
            }
        }
        if (onPopwindowListner != null) {
            onPopwindowListner.onDeletePrepoint(names, mask);
        }
    }

    private void onPointClick(int index) {
        // Taps on unsaved slots do nothing in either mode.
        if ((points >> index & 1) == 0) {
            return;
        }
        if (choosing) {
            chosen[index] = !chosen[index];
            showPoints();
        } else {
            // Outside choosing, passes the device id, password, 0 and the point index to
            // Utils.setPrePoints.
            Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 0, index);
        }
    }

    private void setChoosing(boolean choosing) {
        this.choosing = choosing;
        for (int i = 0; i < POINT_COUNT; i++) {
            chosen[i] = false;
        }
        addButton.setText(choosing ? R.string.cancel : R.string.prepoint_add);
        deleteButton.setText(R.string.delete);
        showPoints();
    }

    private void showPoints() {
        for (int i = 0; i < POINT_COUNT; i++) {
            // Colour and picture both depend on the mask bit and on the mark.
            boolean saved = (points >> i & 1) == 1;
            ImageView picture = (ImageView) slots[i].getChildAt(0);
            File file = new File(Utils.getPrepointPath(contact.contactId, i));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, one sixteenth of the pixels, which is
            // enough for a 64dp slot.
            options.inSampleSize = 4;
            // A saved point whose picture file is missing shows only its colour and number.
            picture.setImageBitmap(saved && file.exists() ? BitmapFactory.decodeFile(file.getPath(), options) : null);
            // Red for marked, then blue for saved, else light grey; marks are only ever set on
            // saved slots.
            slots[i].setBackgroundColor(chosen[i] ? Color.rgb(0xE5, 0x39, 0x35)
                    : saved ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
            slots[i].setSelected(chosen[i]);
        }
    }
}
