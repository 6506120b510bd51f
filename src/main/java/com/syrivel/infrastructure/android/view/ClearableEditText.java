/*
 * Lays out an inner EditText and a clear button in one horizontal row and forwards text, hint,
 * color, IME and focus calls to the inner field. A text watcher ties the button's visibility to
 * whether the field is empty. The button's click runs clear, which empties the field and then
 * notifies the cleared-text listeners.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrivel.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line text field with a clear button that shows while the field holds text. Clearing
 * tells the TextClearedListeners the text that was removed.
 */
public class ClearableEditText extends LinearLayout {

    private final EditText editText;
    private final Button clearButton;
    private final List<TextClearedListener> textClearedListeners = new ArrayList<>();

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Width 0 with weight 1 lets the field take all the room the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearButton = new Button(context);
        clearButton.setBackgroundResource(R.drawable.clearable_edit_text_clear);
        clearButton.setText(R.string.clearable_edit_text_clear);
        // Hidden at first because the field starts empty; the watcher below keeps the two in step.
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, setText included, so clear() also hides the button.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Empties the field, then tells the listeners what it held.
     */
    public void clear() {
        // Read before emptying the field, since afterwards the text would be gone.
        String previousText = getText();
        editText.setText("");
        // Iterates a copy so a listener can add listeners while being told; listeners are told
        // even when the field was already empty, with an empty string.
        for (TextClearedListener listener : new ArrayList<>(textClearedListeners)) {
            listener.textCleared(previousText);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(ColorStateList.valueOf(color));
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        editText.setEllipsize(where);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void addTextClearedListener(TextClearedListener listener) {
        // No duplicate check: a listener added twice is told twice.
        textClearedListeners.add(listener);
    }

    /**
     * The focus belongs to the text field, so its changes are the field's.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The listener goes on the inner field, so the view it receives is the EditText, not this
        // layout.
        editText.setOnFocusChangeListener(listener);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Hands focus to the inner field, so typing reaches the text rather than the layout.
        return editText.requestFocus(direction, previouslyFocusedRect);
    }

    public interface TextClearedListener {
        void textCleared(String previousText);
    }
}
