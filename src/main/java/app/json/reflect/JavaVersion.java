/*
 * Parses the java.version system property once, at class load, into a major version number,
 * falling back to 6 when nothing can be parsed.
 */
package app.json.reflect;

/**
 * JVM虚拟机版本检测
 */
public abstract class JavaVersion {
    public static final int MAJOR_VERSION;

    static {
        int majorVersion = -1;
        String version = System.getProperty("java.version");
        try {
            // 解析 1.x 或 x.y 形式的版本号
            String[] parts = version.split("[._]");
            int parsed = Integer.parseInt(parts[0]);
            if (parsed == 1 && parts.length > 1) {
                parsed = Integer.parseInt(parts[1]);
            }
            majorVersion = parsed;
        } catch (NumberFormatException e) {
            // ignore
        }

        // 退而取版本号开头的数字
        if (majorVersion == -1) {
            // Handles forms such as "9-ea" whose first piece is not numeric by using the leading
            // digits, here 9; with no leading digit, parseInt on an empty string throws and the
            // default stays.
            try {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < version.length(); ++i) {
                    char c = version.charAt(i);
                    // 遇到非数字即停止
                    if (!Character.isDigit(c)) {
                        break;
                    }
                    sb.append(c);
                }

                majorVersion = Integer.parseInt(sb.toString());
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        // 尝试失败返回默认值
        MAJOR_VERSION = (majorVersion != -1) ? majorVersion : 6;
    }
}
