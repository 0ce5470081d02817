/*
 * Groups shared integer codes: two error codes (4 and 5) and three consecutive bandwidth codes
 * numbered 0 to 2.
 */
package com.elnotec.wifi.library;

/**
 * Each derived constant is its predecessor plus one, so inserting a value shifts every later code.
 */
public class Commont {
    /**
     * 端口占用等请求不成功的错误码
     */
    public static final int PORT_OCCUPATION = 0x04;

    /**
     * 配置网络失败的错误码
     */
    public static final int FAILED_TO_CONFIGURE_NETWORK = (PORT_OCCUPATION + 0x01);

    /**
     * 226的带宽数据
     */
    public static final int BW_226 = 0x00;

    /**
     * 236的带宽数据
     */
    public static final int BW_236 = BW_226 + 0x01;

    /**
     * 246的带宽数据
     */
    public static final int BW_246 = BW_236 + 0x01;
}
