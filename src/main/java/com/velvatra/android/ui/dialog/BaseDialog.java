/*
 * The constructor inflates one fixed layout, keeps its title, message, body and button views, and
 * installs it through the platform's setContentView. The overridden setContentView then fills only
 * the body container, and item lists are a ListView placed there, replacing any earlier body view.
 * setButton maps a which constant to one of three buttons and wires its click. Each builder
 * creates its dialog in its constructor and applies every setter to it at once; create, build,
 * createDialog and show all return that same instance.
 */
package com.velvatra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.adapter.ChoiceDialogAdapter;

/**
 * The app's themed dialog: a title bar, a message or body view, an optional item list and up to
 * three buttons (left = cancel, middle = neutral, right = confirm), laid out by DialogRootLayout.
 * A button with a listener leaves dismissing to the listener; one without closes the dialog.
 */
public class BaseDialog extends Dialog {

    /**
     * The platform's DialogInterface values, so listeners can compare which against the usual
     * constants.
     */
    public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    public static final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
    public static final int BUTTON_NEUTRAL = DialogInterface.BUTTON_NEUTRAL;

    /**
     * The context passed in, used for strings; views are inflated from getContext(), the dialog's
     * themed context.
     */
    protected Context mContext;
    protected ViewGroup mBodyView;
    private TextView titleView;
    private View titleContainer;
    private TextView messageView;
    private Button positiveButton;
    private Button neutralButton;
    private Button negativeButton;
    private ListView itemList;
    /**
     * Read only when a single-choice list is built, so setSelectable must come before setItems to
     * take effect.
     */
    private boolean selectable;

    public BaseDialog(Context context) {
        this(context, R.style.common_alert_dialog);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        View root = LayoutInflater.from(getContext()).inflate(R.layout.common_dialog, null);
        titleContainer = root.findViewById(R.id.title_container_common_dialog);
        titleView = (TextView) root.findViewById(R.id.title_common_dialog);
        messageView = (TextView) root.findViewById(android.R.id.message);
        mBodyView = (ViewGroup) root.findViewById(R.id.content_container_common_dialog);
        positiveButton = (Button) root.findViewById(R.id.positiveBtn);
        neutralButton = (Button) root.findViewById(R.id.neutralBtn);
        negativeButton = (Button) root.findViewById(R.id.negativeBtn);
        // Title bar and title start hidden and show only once setTitle receives non-empty text.
        titleContainer.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        // The platform method is called directly because this class's own setContentView puts
        // views into the body, which would nest the root inside itself.
        super.setContentView(root);
    }

    protected String getString(int resId) {
        return mContext.getString(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides both the title and its container.
        int visibility = title == null || title.length() == 0 ? View.GONE : View.VISIBLE;
        titleView.setVisibility(visibility);
        titleContainer.setVisibility(visibility);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(mContext.getText(titleId));
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // Only null hides the message; an empty string leaves an empty but visible message view.
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(mContext.getText(messageId));
    }

    /** Puts the view in the dialog's body, under the title and message. */
    @Override
    public void setContentView(View view) {
        // The body holds one view at a time, so a later custom view replaces an item list and the
        // reverse.
        mBodyView.removeAllViews();
        mBodyView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mBodyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflated against the body for its layout parameters but not attached; setContentView
        // attaches it with full width and wrapped height.
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, mBodyView, false));
    }

    public Button setButton(int which, CharSequence text, final DialogInterface.OnClickListener listener) {
        // Any value other than positive or negative, such as 5, selects the middle button.
        final Button button = which == BUTTON_POSITIVE ? positiveButton
                : which == BUTTON_NEGATIVE ? negativeButton : neutralButton;
        // The listener then receives BUTTON_NEUTRAL for that button rather than the raw value
        // passed in.
        final int whichButton = which == BUTTON_POSITIVE || which == BUTTON_NEGATIVE ? which : BUTTON_NEUTRAL;
        button.setText(text);
        // Null text hides the button, but its click handler is still replaced.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With a listener, the dialog stays open until the listener dismisses it.
                    listener.onClick(BaseDialog.this, whichButton);
                } else {
                    dismiss();
                }
            }
        });
        return button;
    }

    public Button setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setButton(BUTTON_POSITIVE, text, listener);
    }

    public Button setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setButton(BUTTON_NEGATIVE, text, listener);
    }

    public Button setRightButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setButton(BUTTON_POSITIVE, text, listener);
    }

    public Button setMiddleButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setButton(BUTTON_NEUTRAL, text, listener);
    }

    public Button setLeftButton(CharSequence text, DialogInterface.OnClickListener listener) {
        return setButton(BUTTON_NEGATIVE, text, listener);
    }

    /** Shows one button only; the other two are hidden. */
    public Button setSingleButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // The other two buttons are only hidden; a later setButton call for either shows it again.
        negativeButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);
        return setButton(BUTTON_POSITIVE, text, listener);
    }

    public Button getConfirmButton() {
        return positiveButton;
    }

    /** Whether item lists show a radio button on the checked item. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setItems(CharSequence[] items, int checkedIndex, DialogInterface.OnClickListener listener) {
        setItems(null, items, checkedIndex, listener);
    }

    public void setItems(Drawable[] icons, CharSequence[] items, int checkedIndex, DialogInterface.OnClickListener listener) {
        // The selectable flag is passed as it stands now; changing it later does not affect this
        // list.
        showItems(new ChoiceDialogAdapter(getContext(), icons, items, checkedIndex, selectable), listener);
    }

    /** A list with a check box a row; the listener flips checked[which] itself. */
    public void setItems(Drawable[] icons, CharSequence[] items, boolean[] checked, DialogInterface.OnClickListener listener) {
        // The adapter reads the caller's checked array directly and needs at least one entry per
        // item.
        showItems(new MultiChoiceAdapter(icons, items, checked), listener);
    }

    private void showItems(final BaseAdapter adapter, final DialogInterface.OnClickListener listener) {
        // Each call builds a new list view; itemList, and so setItemsEnable, refers to the latest
        // one.
        itemList = new ListView(getContext());
        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(BaseDialog.this, position);
                }
                // Runs after the listener so that rows redraw with any check or selection state
                // the listener changed.
                adapter.notifyDataSetChanged();
            }
        });
        setContentView(itemList);
    }

    /**
     * Does nothing until some setItems call has built a list.
     */
    public void setItemsEnable(boolean enabled) {
        if (itemList != null) {
            itemList.setEnabled(enabled);
        }
    }

    /** Opens the soft keyboard with the dialog, for dialogs that ask for text. */
    public void requestInputMethod() {
        // Takes effect on the window, so it is meant to be called before the dialog is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private class MultiChoiceAdapter extends BaseAdapter {
        private final Drawable[] icons;
        private final CharSequence[] labels;
        private final boolean[] checked;

        MultiChoiceAdapter(Drawable[] icons, CharSequence[] labels, boolean[] checked) {
            this.icons = icons;
            this.labels = labels;
            this.checked = checked;
        }

        @Override
        public int getCount() {
            // Null labels give an empty list. Icons, when given, need one entry per label, or
            // getView runs past their end.
            return labels == null ? 0 : labels.length;
        }

        @Override
        public Object getItem(int position) {
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_common_dialog_multi_choice, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            // Set on every row, because a recycled row may have shown an icon under a different
            // icons setting.
            icon.setVisibility(icons == null ? View.GONE : View.VISIBLE);
            if (icons != null) {
                icon.setImageDrawable(icons[position]);
            }
            ((TextView) convertView.findViewById(R.id.common_dialog_item_text)).setText(labels[position]);
            ((CheckBox) convertView.findViewById(R.id.common_dialog_item_checkbox)).setChecked(checked[position]);
            return convertView;
        }
    }

    /**
     * Collects a dialog's parts and builds it in create(). DialogBuilder and Builder are the same
     * builder under two names; each setter returns the builder it was called on.
     */
    public abstract static class AbstractBuilder<T extends AbstractBuilder<T>> {
        /**
         * Built in the constructor, so each setter changes the dialog at once and the builder owns
         * exactly one dialog.
         */
        final BaseDialog dialog;

        protected AbstractBuilder(Context context) {
            dialog = new BaseDialog(context);
        }

        @SuppressWarnings("unchecked")
        private T self() {
            // The cast holds because each concrete builder names itself as T.
            return (T) this;
        }

        public T setTitle(CharSequence title) {
            dialog.setTitle(title);
            return self();
        }

        public T setTitle(int titleId) {
            dialog.setTitle(titleId);
            return self();
        }

        public T setMessage(CharSequence message) {
            dialog.setMessage(message);
            return self();
        }

        public T setMessage(int messageId) {
            dialog.setMessage(messageId);
            return self();
        }

        public T setView(View view) {
            dialog.setContentView(view);
            return self();
        }

        public T setContentView(View view) {
            return setView(view);
        }

        public T setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setConfirmButton(text, listener);
            return self();
        }

        public T setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // Integer overloads resolve text through the context passed to the dialog.
            return setPositiveButton(dialog.mContext.getText(textId), listener);
        }

        public T setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setCancelButton(text, listener);
            return self();
        }

        public T setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(dialog.mContext.getText(textId), listener);
        }

        public T setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setMiddleButton(text, listener);
            return self();
        }

        public T setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(dialog.mContext.getText(textId), listener);
        }

        public T setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textId, listener);
        }

        public T setCancelButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(textId, listener);
        }

        public T setPrimaryButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textId, listener);
        }

        public T setSecondaryButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(textId, listener);
        }

        public T setLeftButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(textId, listener);
        }

        public T setMiddleButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(textId, listener);
        }

        public T setRightButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textId, listener);
        }

        /** The dialog's only button. */
        public T setButton(int textId, DialogInterface.OnClickListener listener) {
            // Despite its name, this builds the single-button layout and does not take a which
            // value.
            return setSingleButton(textId, listener);
        }

        public T setSingleButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setSingleButton(dialog.mContext.getText(textId), listener);
            return self();
        }

        public T setSelectable(boolean selectable) {
            dialog.setSelectable(selectable);
            return self();
        }

        public T setItems(CharSequence[] items, int checkedIndex, DialogInterface.OnClickListener listener) {
            dialog.setItems(items, checkedIndex, listener);
            return self();
        }

        public T setItems(Drawable[] icons, CharSequence[] items, int checkedIndex, DialogInterface.OnClickListener listener) {
            dialog.setItems(icons, items, checkedIndex, listener);
            return self();
        }

        /** A radio list with the checked item marked. */
        public T setSingleChoiceItems(CharSequence[] items, int checkedIndex, DialogInterface.OnClickListener listener) {
            // Sets selectable before the list is built so that the checked item shows its radio
            // button; the flag stays on for any later list.
            dialog.setSelectable(true);
            dialog.setItems(items, checkedIndex, listener);
            return self();
        }

        public T setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return self();
        }

        public T setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return self();
        }

        public T setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return self();
        }

        public T setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return self();
        }

        /**
         * Does not copy: create, createDialog and build return the same instance, so repeated
         * calls never make a second dialog.
         */
        public BaseDialog create() {
            return dialog;
        }

        public BaseDialog createDialog() {
            return dialog;
        }

        public BaseDialog build() {
            return dialog;
        }

        public BaseDialog show() {
            // Showing again after a dismiss reopens the same dialog with its current content.
            dialog.show();
            return dialog;
        }
    }

    /**
     * DialogBuilder and Builder add nothing to AbstractBuilder; they differ only in the type their
     * setters return.
     */
    public static class DialogBuilder extends AbstractBuilder<DialogBuilder> {
        public DialogBuilder(Context context) {
            super(context);
        }
    }

    public static class Builder extends AbstractBuilder<Builder> {
        public Builder(Context context) {
            super(context);
        }
    }
}
