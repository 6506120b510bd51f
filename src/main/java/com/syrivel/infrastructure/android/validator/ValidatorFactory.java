package com.syrivel.infrastructure.android.validator;

import android.widget.EditText;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.view.PickerView;

/**
 * Builds the validators of the form fields.
 */
public final class ValidatorFactory {

    private ValidatorFactory() {
    }

    /**
     * @return a validator that refuses an empty or blank text
     */
    public static IValidator createEmptyValidator(EditText editText) {
        return new EmptyValidator(editText);
    }

    /**
     * @return a validator that refuses a picker with no chosen value
     */
    public static IValidator createEmptyValidator(PickerView pickerView) {
        return new EmptyValidator(pickerView.getInnerTextView());
    }

    /**
     * Marks the field with an error while its text is blank.
     */
    private static class EmptyValidator implements IValidator {

        private final TextView field;
        private boolean valid;

        EmptyValidator(TextView field) {
            this.field = field;
        }

        @Override
        public void validate() {
            valid = field.getText().toString().trim().length() > 0;
            field.setError(valid ? null : field.getContext().getString(R.string.agenda_field_required));
        }

        @Override
        public boolean isValide() {
            return valid;
        }
    }
}
