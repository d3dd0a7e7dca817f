/*
 * Stores the error message exposed through IValidator; the constructor routes through
 * setErrorMessage, so an override of that setter also applies at construction, and subclasses
 * supply isValid.
 */
package com.nornelia.validatedtextinputlayout.validator;

import android.support.annotation.NonNull;

/**
 * Base class for all validators
 */
public abstract class BaseValidator implements IValidator {
    protected String mErrorMessage;

    public BaseValidator(@NonNull String pErrorMessage) {
        setErrorMessage(pErrorMessage);
    }

    @Override
    public void setErrorMessage(@NonNull String pErrorMessage) {
        mErrorMessage = pErrorMessage;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

}
