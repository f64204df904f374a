package unnamed;

import java.util.Date;

public abstract class Mac1904Dates {
  // Seconds from 1904-01-01 are shifted by the 1904..1970 offset
  public static Date fromMacTimestamp(long seconds) {
    // The constant is the seconds between the two epochs, so a timestamp of 0 maps to the start of
    // 1904.
    return new Date((seconds + -2082844800L) * 1000L);
  }
}
