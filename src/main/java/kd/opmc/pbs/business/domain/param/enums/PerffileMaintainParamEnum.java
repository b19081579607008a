package kd.opmc.pbs.business.domain.param.enums;

/**
 * The stored values of the performance-file maintenance parameter.
 */
public enum PerffileMaintainParamEnum {
    /** Files are kept per performance organization. */
    BY_ORGANIZATION("1");

    private final String value;

    PerffileMaintainParamEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
