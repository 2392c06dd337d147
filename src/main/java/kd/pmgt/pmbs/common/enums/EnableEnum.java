/*
 * Holds the value an enabled record stores in its enable field, "1", as the test's library records
 * use it.
 */
package kd.pmgt.pmbs.common.enums;

/**
 *
 * 描述: 启用状态，值为记录 enable 字段所存的值
 *
 */
public enum EnableEnum {

    ENABLE("1");

    private final String value;

    EnableEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
