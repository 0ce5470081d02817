package com.brinovia.feasywifi.library.kotlin.tcp.handler

import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter

/**
 * Base of the server's child handlers. It passes activation on down the pipeline but keeps what
 * it reads, so an override can read the message after calling super.channelRead.
 */
open class BaseHandler : ChannelInboundHandlerAdapter() {

    override fun channelActive(ctx: ChannelHandlerContext?) {
        ctx?.fireChannelActive()
    }

    override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
    }
}
