/*
 * Plain stand-in for JiYan's OperatorType (see AuthHelper): the carriers and their names.
 */
package com.xuanwu.jiyansdk.utils;

public enum OperatorType {
    CMCC, CUCC, CTCC, UNKNOWN;

    public static OperatorType getOperatorType(String name) {
        if (name != null) {
            for (OperatorType type : values()) {
                if (type.name().equals(name) || type.getName().equals(name)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }

    public static String getString(OperatorType type) {
        return type == null ? UNKNOWN.getName() : type.getName();
    }

    private String getName() {
        switch (this) {
            case CMCC:
                return "mobile";
            case CUCC:
                return "unicom";
            case CTCC:
                return "telecom";
            default:
                return "unknown";
        }
    }
}
