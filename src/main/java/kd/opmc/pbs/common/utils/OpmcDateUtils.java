package kd.opmc.pbs.common.utils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * Date values shared by the performance modules.
 */
public class OpmcDateUtils {
    private static final LocalDate DEFAULT_BSLED = LocalDate.of(9999, 12, 31);

    /**
     * The default end date of a record that has none: 9999-12-31.
     */
    public static Date getDefaultBsled() {
        return Date.from(DEFAULT_BSLED.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
