// Stand-in for the platform: a bill's status, by the value its billstatus field holds.
package kd.bos.org.model;

public enum StatusEnum {

    Checked("C");

    private final String value;

    StatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
