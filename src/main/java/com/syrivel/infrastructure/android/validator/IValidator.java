package com.syrivel.infrastructure.android.validator;

/**
 * Checks the value of one form field. validate() runs the check and shows its outcome on the
 * field; isValide() tells the outcome of the last check.
 */
public interface IValidator {

    void validate();

    boolean isValide();
}
