/*
 * Outcomes of a skin import. WRONG_IMAGE_SIZE and WRONG_IMAGE_TYPE carry a string resource id for
 * an error message; the others keep NO_MESSAGE_ID, which hasErrorMessage tests.
 */
package com.telderix.skintoolkit.skins.importing;

import com.telderix.skintoolkit.R;

public enum ImportResultType {
    CANCEL,
    SUCCESS,
    WRONG_IMAGE_SIZE(R.string.wrong_image_size_error_message),
    WRONG_IMAGE_TYPE(R.string.wrong_image_type_error_message),
    OTHER_ERROR;

    public static final int NO_MESSAGE_ID = -1;
    
    /**
     * Set only by the one-argument constructor; constants built with the empty constructor keep
     * -1.
     */
    int errorMessageId = NO_MESSAGE_ID;
    
    ImportResultType(){}
    
    ImportResultType(int errorMessageId){
        this.errorMessageId  = errorMessageId;
    }

    public int getErrorMessageId() {
        return errorMessageId;
    }
    
    public boolean hasErrorMessage(){
        return this.errorMessageId != NO_MESSAGE_ID;
    }

}
