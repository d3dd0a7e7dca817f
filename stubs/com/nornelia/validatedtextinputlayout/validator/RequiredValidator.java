/*
 * Stand-in for the validatedtextinputlayout library's required-field check (the library is not
 * to be had here; its validator package's IValidator and BaseValidator are the app's own).
 */
package com.nornelia.validatedtextinputlayout.validator;

public class RequiredValidator extends BaseValidator {

    public RequiredValidator(String pErrorMessage) {
        super(pErrorMessage);
    }

    @Override
    public boolean isValid(String pText) {
        return pText != null && pText.trim().length() > 0;
    }
}
