package com.selroren.boleci.interfaces;

/**
 * Reports whether an Ion request finished well or not.
 */
public interface IONInterface {
    void onSuccess();

    void onFailed();
}
