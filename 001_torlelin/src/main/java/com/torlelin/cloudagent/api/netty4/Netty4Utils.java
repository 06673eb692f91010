package com.torlelin.cloudagent.api.netty4;

import io.netty.channel.Channel;

import org.slf4j.Logger;

public class Netty4Utils {

    /**
     * Traffic is logged where the given logger's debug level is on.
     */
    public static boolean shouldDebugNettyTraffic(Logger logger) {
        return logger.isDebugEnabled();
    }

    public static void pauseChannelReadability(Channel channel) {
        channel.config().setAutoRead(false);
    }

    public static void resumeChannelReadability(Channel channel) {
        channel.config().setAutoRead(true);
    }
}
