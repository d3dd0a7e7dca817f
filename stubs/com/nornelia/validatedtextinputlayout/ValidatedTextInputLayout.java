/*
 * Stand-in for the validatedtextinputlayout library's ValidatedTextInputLayout, which is not to
 * be had here: the design library's TextInputLayout with validators. The layout attribute
 * isRequired (with requiredMessage) switches on the required-field check.
 */
package com.nornelia.validatedtextinputlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

import com.nornelia.validatedtextinputlayout.validator.IValidator;
import com.nornelia.validatedtextinputlayout.validator.RequiredValidator;

import java.util.ArrayList;
import java.util.List;

public class ValidatedTextInputLayout extends TextInputLayout {
    private final List<IValidator> validators = new ArrayList<>();

    public ValidatedTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValidatedTextInputLayout);
        if (a.getBoolean(R.styleable.ValidatedTextInputLayout_isRequired, false))
            validators.add(new RequiredValidator(a.getString(R.styleable.ValidatedTextInputLayout_requiredMessage)));
        a.recycle();
    }

    /**
     * Shows the first failing validator's message as the field's error; clears it when all pass.
     */
    public boolean validate() {
        for (IValidator validator : validators) {
            if (!validator.isValid(getValue())) {
                setError(validator.getErrorMessage());
                return false;
            }
        }
        setError(null);
        return true;
    }

    public String getValue() {
        return getEditText() == null ? "" : getEditText().getText().toString();
    }
}
