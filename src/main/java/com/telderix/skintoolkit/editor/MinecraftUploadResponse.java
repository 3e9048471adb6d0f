package com.telderix.skintoolkit.editor;

/**
 * What the account's skin page said after an upload: its error text, or its success text.
 */
public class MinecraftUploadResponse {

    private String error;
    private String success;

    public MinecraftUploadResponse(String error, String success) {
        this.error = error;
        this.success = success;
    }

    public boolean hasSucceeded() {
        return error == null;
    }

    public String getError() {
        return error;
    }

    public String getSuccess() {
        return success;
    }
}
