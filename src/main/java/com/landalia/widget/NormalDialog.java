/*
 * Builds every mode into one vertical LinearLayout set as the AlertDialog's view; each show method
 * clears it, adds text views, widgets and a button bar from the stored title, content and button
 * strings, then calls open. Setters only store values, so they take effect on the next show call.
 * open shows the dialog and starts the timeout on a main-looper Handler; dismiss removes the
 * pending task, so a dialog closed through dismiss never fires a timeout. Buttons either close the
 * dialog themselves or pass it to a listener that must close it.
 */
package com.landalia.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.entity.DefenceWorkGroup;
import com.landalia.utils.Utils;

/**
 * The app's general dialog. One instance shows one of its modes: normal (title, content, OK and
 * cancel), loading (with or without a text), net tip, alarm. A timeout set with setTimeOut closes
 * the dialog after that many milliseconds of showing and tells the timeout listener.
 */
public class NormalDialog extends AlertDialog {
    /**
     * Values for setStyle; showDialog treats any value other than STYLE_LOADING as normal.
     */
    public static final int STYLE_NORMAL = 1;
    public static final int STYLE_LOADING = 2;

    private final Context context;
    private final LinearLayout root;
    /**
     * Posts the timeout on the main thread, where the dialog is closed and the listener runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String title;
    private String content;
    private String btnStr1;
    private String btnStr2;
    private String btnStr3;
    private int style = STYLE_NORMAL;
    /**
     * Milliseconds until the timeout closes the dialog; 0 or less means no timeout.
     */
    private long timeOut;
    private OnButtonOkListener onButtonOkListener;
    private OnButtonCancelListener onButtonCancelListener;
    private OnNormalDialogTimeOutListner onNormalDialogTimeOutListner;
    private OnAlarmClickListner onAlarmClickListner;
    private onTimeSelectListner onTimeSelectListner;

    /**
     * Closes first, then tells the listener, so the listener sees a closed dialog; a dialog that
     * is no longer showing is left alone and the listener is not called.
     */
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
                if (onNormalDialogTimeOutListner != null) {
                    onNormalDialogTimeOutListner.onTimeOut();
                }
            }
        }
    };

    public NormalDialog(Context context) {
        // Empty strings make every text hidden and every button fall back to its default string
        // until setters fill them in.
        this(context, "", "", "", "");
    }

    public NormalDialog(Context context, String title, String content, String btnStr1, String btnStr2) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.btnStr1 = btnStr1;
        this.btnStr2 = btnStr2;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Utils.dip2px(context, 16);
        root.setPadding(pad, pad, pad, pad);
        // The same root serves every mode; the show methods rebuild its children.
        setView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only stored for the next show call; a null title becomes empty, which hides the title
        // view or makes the loading and alarm modes use their default text.
        this.title = title == null ? "" : title.toString();
    }

    public void setContentStr(String content) {
        this.content = content;
    }

    public void setbtnStr1(String btnStr1) {
        this.btnStr1 = btnStr1;
    }

    public void setbtnStr1(int resId) {
        this.btnStr1 = context.getString(resId);
    }

    public void setbtnStr2(String btnStr2) {
        this.btnStr2 = btnStr2;
    }

    public void setbtnStr2(int resId) {
        this.btnStr2 = context.getString(resId);
    }

    public void setbtnStr3(int resId) {
        this.btnStr3 = context.getString(resId);
    }

    /** STYLE_NORMAL or STYLE_LOADING: the mode showDialog opens. */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setOnButtonOkListener(OnButtonOkListener onButtonOkListener) {
        this.onButtonOkListener = onButtonOkListener;
    }

    public void setOnButtonCancelListener(OnButtonCancelListener onButtonCancelListener) {
        this.onButtonCancelListener = onButtonCancelListener;
    }

    public void setOnNormalDialogTimeOutListner(OnNormalDialogTimeOutListner onNormalDialogTimeOutListner) {
        this.onNormalDialogTimeOutListner = onNormalDialogTimeOutListner;
    }

    public void setOnAlarmClickListner(OnAlarmClickListner onAlarmClickListner) {
        this.onAlarmClickListner = onAlarmClickListner;
    }

    public void setOnTimeSelectListner(onTimeSelectListner onTimeSelectListner) {
        this.onTimeSelectListner = onTimeSelectListner;
    }

    /** Milliseconds; counted from now when the dialog is already showing, else from its showing. */
    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        // Restarting here replaces any pending timeout: setTimeOut(5000) two seconds into showing
        // closes the dialog five seconds later, seven after it opened.
        if (isShowing()) {
            startTimer();
        }
    }

    public void cancelTimer() {
        handler.removeCallbacks(timeOutTask);
    }

    @Override
    public void dismiss() {
        // Stops the timer before closing, so every route out through dismiss, the buttons
        // included, leaves no timeout pending.
        cancelTimer();
        super.dismiss();
    }

    /** Opens the mode that setStyle chose. */
    public void showDialog() {
        if (style == STYLE_LOADING) {
            showLoadingDialog();
        } else {
            showNormalDialog();
        }
    }

    /** Title, content, the OK button (btnStr1) and the cancel button (btnStr2); each closes the dialog. */
    public void showNormalDialog() {
        showNormal(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before calling the listener, so the timer is already stopped when the
                // listener runs.
                dismiss();
                if (onButtonCancelListener != null) {
                    onButtonCancelListener.onClick();
                }
            }
        });
    }

    /** Like the normal dialog, but its cancel button cancels (the OnCancelListener hears it). */
    public void showNetTipDialog() {
        showNormal(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel notifies the dialog's OnCancelListener and then closes it through
                // dismiss; the OnButtonCancelListener is not called here.
                cancel();
            }
        });
    }

    private void showNormal(View.OnClickListener onCancel) {
        // Clears the previous mode's views, so one instance can switch between modes.
        root.removeAllViews();
        addText(title, 18);
        addText(content, 15);
        LinearLayout bar = DialogViews.bar(root);
        // Cancel is added first and sits on the left, OK on the right; an empty button string
        // falls back to the default resource text.
        addButton(bar, btnStr2, R.string.dialog_cancel, onCancel);
        addButton(bar, btnStr1, R.string.dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onButtonOkListener != null) {
                    onButtonOkListener.onClick();
                }
            }
        });
        open();
    }

    /** A spinner with the title, or the loading text when there is no title. */
    public void showLoadingDialog() {
        root.removeAllViews();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        // Unlike addText, an empty title does not hide the text but shows the default loading
        // string.
        text.setText(TextUtils.isEmpty(title) ? context.getString(R.string.dialog_loading) : title);
        text.setPadding(Utils.dip2px(context, 16), 0, 0, 0);
        row.addView(text);
        root.addView(row);
        open();
    }

    /** A spinner alone. */
    public void showLoadingDialog2() {
        root.removeAllViews();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(new ProgressBar(context));
        root.addView(row);
        open();
    }

    /**
     * An alarm of the device alarmId: the content, the device's mute button, "check" (btnStr1),
     * "cancel" (btnStr2) and, when supportDelete, btnStr3; each reports to the OnAlarmClickListner,
     * which closes the dialog.
     */
    public void showAlarmDialog(final boolean supportDelete, final String alarmId) {
        root.removeAllViews();
        // An empty title falls back to the default alarm string, while empty content hides the
        // content line.
        addText(TextUtils.isEmpty(title) ? context.getString(R.string.dialog_alarm) : title, 18);
        addText(content, 15);
        // The mute view is built for this alarm on each call; its close event is forwarded with
        // this alarm's id and the view itself, not the contactId and tag it reports.
        final AlarmCloseVoice closeVoice = new AlarmCloseVoice(context, alarmId);
        closeVoice.setcloseClickListener(new AlarmCloseVoice.closeClickListener() {
            @Override
            public void onclose(String contactId, int tag) {
                if (onAlarmClickListner != null) {
                    onAlarmClickListner.onCloceVoice(alarmId, closeVoice);
                }
            }
        });
        root.addView(closeVoice, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout bar = DialogViews.bar(root);
        // Order left to right: cancel, delete when supportDelete, then OK; the numbers 0, 1 and 2
        // pick the listener method in alarmClick.
        addButton(bar, btnStr2, R.string.dialog_cancel, alarmClick(0, alarmId, supportDelete));
        if (supportDelete) {
            addButton(bar, btnStr3, R.string.dialog_delete, alarmClick(1, alarmId, supportDelete));
        }
        addButton(bar, btnStr1, R.string.dialog_ok, alarmClick(2, alarmId, supportDelete));
        open();
    }

    /** Alarm button 0 (cancel), 1 (delete) or 2 (OK): tells the OnAlarmClickListner, else closes the dialog. */
    private View.OnClickListener alarmClick(final int button, final String alarmId, final boolean supportDelete) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener any button just closes; with one the dialog stays open until
                // the listener closes the dialog it is given.
                if (onAlarmClickListner == null) {
                    dismiss();
                } else if (button == 0) {
                    onAlarmClickListner.onCancelClick(alarmId, supportDelete, NormalDialog.this);
                } else if (button == 1) {
                    onAlarmClickListner.onDeleteClick(alarmId, supportDelete, NormalDialog.this);
                } else {
                    onAlarmClickListner.onOkClick(alarmId, supportDelete, NormalDialog.this);
                }
            }
        };
    }

    /**
     * Four wheels: begin hour, begin minute, end hour, end minute of group (wheels 0 to 3). Each
     * turn tells onTimeChange (which writes the group and the time text); OK hands the group, year
     * and month back to onTimeSet, which closes the dialog.
     */
    public void showSelectTime(final int year, final DefenceWorkGroup group, final int month) {
        root.removeAllViews();
        addText(TextUtils.isEmpty(title) ? context.getString(R.string.dialog_select_time) : title, 18);
        final TextView timeView = addText(group.getBeginTimeString() + "-" + group.getEndTimeString(), 15);
        LinearLayout wheels = new LinearLayout(context);
        // Starting values for wheels 0 to 3, in the order onTimeChange receives as whell.
        int[] values = {group.getbBeginHour(), group.getbBeginMin(), group.getbEndHour(), group.getbEndMin()};
        for (int i = 0; i < values.length; i++) {
            // Captured per iteration so each listener reports its own wheel index.
            final int whell = i;
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(0);
            // Even wheels (hours) run 0 to 23, odd wheels (minutes) 0 to 59.
            picker.setMaxValue(i % 2 == 0 ? 23 : 59);
            picker.setValue(values[i]);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (onTimeSelectListner != null) {
                        // Reports only the changed wheel's new value; the other wheels are not
                        // read here, so the group has to carry the rest.
                        onTimeSelectListner.onTimeChange(timeView, newVal, whell, group);
                    }
                }
            });
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        LinearLayout bar = DialogViews.bar(root);
        addButton(bar, btnStr2, R.string.dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without telling any listener, so changes already reported through
                // onTimeChange stay wherever that listener put them.
                dismiss();
            }
        });
        addButton(bar, btnStr1, R.string.dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTimeSelectListner == null) {
                    dismiss();
                } else {
                    onTimeSelectListner.onTimeSet(NormalDialog.this, group, year, month);
                }
            }
        });
        open();
    }

    private void open() {
        // Shows first so the timeout counts from the moment the dialog is on screen.
        show();
        startTimer();
    }

    private void startTimer() {
        // Removing before posting keeps at most one timeout pending, so showing again restarts the
        // count instead of stacking tasks.
        handler.removeCallbacks(timeOutTask);
        if (timeOut > 0) {
            handler.postDelayed(timeOutTask, timeOut);
        }
    }

    private TextView addText(CharSequence text, int sizeSp) {
        TextView view = DialogViews.text(root, text, sizeSp);
        // 12 dp under every text line, so title and content do not touch the next row.
        view.setPadding(0, 0, 0, Utils.dip2px(context, 12));
        // Empty text hides the line so it leaves no blank gap; the view is still added and
        // returned.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    private void addButton(LinearLayout bar, String text, int defaultText, View.OnClickListener listener) {
        DialogViews.button(bar, TextUtils.isEmpty(text) ? context.getString(defaultText) : text, listener);
    }

    public interface OnButtonOkListener {
        void onClick();
    }

    public interface OnButtonCancelListener {
        void onClick();
    }

    public interface OnNormalDialogTimeOutListner {
        void onTimeOut();
    }

    public interface OnAlarmClickListner {
        void onOkClick(String id, boolean supportDelete, Dialog dialog);

        void onDeleteClick(String id, boolean supportDelete, Dialog dialog);

        void onCancelClick(String id, boolean supportDelete, Dialog dialog);

        void onCloceVoice(String contaId, AlarmCloseVoice alarmcloseVoice);
    }

    public interface onTimeSelectListner {
        void onTimeChange(TextView beTimeView, int value, int whell, DefenceWorkGroup group);

        void onTimeSet(AlertDialog alterDialog, DefenceWorkGroup group, int year, int month);
    }
}
