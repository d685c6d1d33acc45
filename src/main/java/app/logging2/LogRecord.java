/*
 * Holds the fields of one log line and renders them as comma-separated text, prefixed by the
 * current time to the millisecond.
 */
package app.logging2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.StringUtils;

/**
 * ログ出力する内容を保持するデータ構造です。
 */
public final class LogRecord {
    public String tag;
    public String userId;
    public String sessionId;
    public String appVersion;
    public String detail1;
    public String detail2;
    public String detail3;

    public LogRecord(String tag, String userId, String sessionId, String appVersion, String detail1, String detail2,
            String detail3) {
        this.tag = tag;
        this.userId = userId;
        this.sessionId = sessionId;
        this.appVersion = appVersion;
        this.detail1 = detail1;
        this.detail2 = detail2;
        this.detail3 = detail3;
    }

    @Override
    public final String toString() {
        // detailは長いので短くして置く
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // The time is read when toString runs, not when the record was built, so printing one
        // record twice can show two different times. Field values are not escaped, so a comma
        // inside one adds a column.
        StringBuffer sb = new StringBuffer(dateFormat.format(Calendar.getInstance().getTime())).append("," + tag)
                .append("," + userId).append("," + sessionId).append("," + appVersion);

        // Each detail of 20 or more characters is cut to its first 20 characters, while shorter or
        // empty ones are appended unchanged. For example, a 25-character detail keeps characters 0
        // through 19, and one of exactly 20 keeps all 20.
        if (StringUtils.isEmpty(detail1) || detail1.length() < 20) {
            sb.append("," + detail1);
        } else {
            sb.append("," + detail1.substring(0, 20));
        }
        if (StringUtils.isEmpty(detail2) || detail2.length() < 20) {
            sb.append("," + detail2);
        } else {
            sb.append("," + detail2.substring(0, 20));
        }
        if (StringUtils.isEmpty(detail3) || detail3.length() < 20) {
            sb.append("," + detail3);
        } else {
            sb.append("," + detail3.substring(0, 20));
        }
        return sb.toString();
    }
}
