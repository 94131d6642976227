/*
 * Registration channels, with a lookup from int status codes.
 */
package com.talvetor.server.entity;

public enum RegisterType {
    PHONE,
    EMAIL,
    TAOBAO;

    /**
     * Maps 1, 2 and 3 to PHONE, EMAIL and TAOBAO; any other code, such as 0 or 4, falls back to
     * PHONE.
     */
    public static RegisterType getRegisterType(int status) {
        RegisterType rt;
        switch (status) {
            case 1:
                rt = RegisterType.PHONE;
                break;
            case 2:
                rt = RegisterType.EMAIL;
                break;
            case 3:
                rt = RegisterType.TAOBAO;
                break;
            default:

                rt = RegisterType.PHONE;
                break;
        }
        return rt;
    }
}
