/*
 * Contract pairing a text validity check with its error message.
 */
package com.nornelia.validatedtextinputlayout.validator;

public interface IValidator {
        void setErrorMessage(String mErrorMessage);

        String getErrorMessage();

        boolean isValid(String pText);
}
