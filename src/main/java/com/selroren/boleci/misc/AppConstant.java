package com.selroren.boleci.misc;

/**
 * Texts shared by the screens.
 */
public class AppConstant {

    /**
     * The hint under the verification code field.
     */
    public static String MESSAGE_CODE_CHECK(String phone) {
        return "Kode verifikasi telah dikirim melalui SMS ke nomor " + phone + ". Masukkan kode tersebut di bawah ini.";
    }
}
