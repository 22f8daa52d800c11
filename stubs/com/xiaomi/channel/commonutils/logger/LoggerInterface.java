// Stand-in for MiPush's LoggerInterface (com.xiaomi.channel.commonutils.logger): the callbacks the
// app implements to receive the SDK's log lines.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
