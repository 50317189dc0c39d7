package com.belbevia.imageeditlibrary.editimage.inter;

/**
 * Lets the editor mark a view as being in an edit operation.
 */
public interface EditFunctionOperationInterface {
    void setIsOperation(boolean state);

    Boolean getIsOperation();
}
