/*
 * Runs a Netty TCP server on a background thread and forwards its events to a callback. connect
 * starts a thread that takes the boss and worker groups, binds the port and blocks until the
 * server channel closes, then shuts both groups down. Each accepted channel gets a string encoder
 * and a handler that stores its context and reports connect, disconnect and received UTF-8 text.
 * send writes raw bytes through the most recently activated context, so a client must have
 * connected first. disconnect shuts the groups down, and the group getters build new ones so
 * connect can run again.
 */
package com.brinovia.feasywifi.library.kotlin.tcp

import android.util.Log
import app.tcp.client.ClientCallback
import com.brinovia.feasywifi.library.kotlin.tcp.handler.BaseHandler
import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.string.StringEncoder
import io.netty.util.ReferenceCountUtil
import java.net.ConnectException
import java.net.SocketException
import java.util.concurrent.RejectedExecutionException
import kotlin.concurrent.thread

class SwServerApiImp : SwServerApi {

    companion object {
        private const val TAG = "SwServerApiImp"
    }


    /**
     * Gets connect, disconnect and received-text events from every accepted channel's handler,
     * called on Netty event loop threads.
     */
    var callback: ClientCallback? = null


    /**
     * Overwritten by each newly active child channel, so send reaches only the latest client; it
     * is not cleared when that client goes inactive.
     */
    var context: ChannelHandlerContext? = null

    /**
     * Backing fields for the group getters below; disconnect shuts them down but leaves them set,
     * and the getters then replace them.
     */
    private var bossLoops: NioEventLoopGroup? = null

    private var workerLoops: NioEventLoopGroup? = null

    /**
     * The boss group accepts connections and the worker group serves accepted channels. Each is
     * built on first use and again after a shutdown, so connect can run again.
     */
    private val bossGroup: NioEventLoopGroup
        get() = bossLoops?.takeUnless { it.isShuttingDown } ?: NioEventLoopGroup().also { bossLoops = it }

    private val workerGroup: NioEventLoopGroup
        get() = workerLoops?.takeUnless { it.isShuttingDown } ?: NioEventLoopGroup().also { workerLoops = it }

    /** A bootstrap takes its groups and channel once, so each connect builds its own. */
    private val bootstrap: ServerBootstrap get() = ServerBootstrap()


    /**
     * Touches only groups that already exist; shutdownGracefully returns without waiting for the
     * loops to terminate.
     */
    override fun disconnect() {
        workerLoops?.shutdownGracefully()
        bossLoops?.shutdownGracefully()
    }

    override fun send(data: ByteArray) {

        // Copies data into a buffer from the channel's allocator; the pipeline's StringEncoder
        // handles only CharSequence messages, so this ByteBuf passes through it unchanged.
        val buf = context!!.alloc().buffer()
            .also { it.writeBytes(data) }

        context?.let {
            it.channel()?.writeAndFlush(buf)
        }
    }

    /**
     * Returns at once with no result; binding and serving happen on the new thread, and port falls
     * back to 8080 when called without an argument.
     */
    override fun connect(port: Int) {

        thread {
            // Read once, before try, so finally shuts down the same instances this bind used, not
            // any that a later connect may build.
            val boss = bossGroup
            val worker = workerGroup
            try {
                // bind(...).sync() throws if binding fails, and closeFuture().sync() keeps this
                // thread blocked for as long as the server channel stays open.
                with(bootstrap) {
                    group(boss, worker)
                        .channel(NioServerSocketChannel::class.java)
                        .childHandler(object : ChannelInitializer<SocketChannel>() {
                            // Runs once per accepted client, so each channel gets its own encoder
                            // and handler instance.
                            override fun initChannel(ch: SocketChannel?) {
                                ch?.pipeline()?.addLast(StringEncoder())
                                    ?.addLast(object : BaseHandler() {
                                        override fun channelActive(ctx: ChannelHandlerContext?) {
                                            super.channelActive(ctx)

                                            // Saves this client's context so that send can write
                                            // to it.
                                            context = ctx

                                            callback?.onConnected()
                                        }

                                        override fun channelInactive(ctx: ChannelHandlerContext?) {
                                            this@SwServerApiImp.callback?.onDisconnected()
                                        }

                                        override fun channelRead(ctx: ChannelHandlerContext?, msg: Any?) {
                                            super.channelRead(ctx, msg)
                                            // Only the text form is passed; the hex, raw bytes and
                                            // timestamp arguments are always null here.
                                            this@SwServerApiImp.callback?.onDataReceived(
                                                (msg as ByteBuf).toString(charset("utf-8")), null, null, null
                                            )
                                            // Drops the inbound buffer's reference once its text
                                            // has been copied out.
                                            ReferenceCountUtil.release(msg)
                                        }

                                    })
                            }
                        })
                        .option(ChannelOption.SO_BACKLOG, 128)
                        .childOption(ChannelOption.SO_KEEPALIVE, true)
                        .bind(port)
                        .sync()//同步阻塞，若服务器绑定失败则抛出异常
                        .channel()
                        .closeFuture()//Channel关闭时完成
                        .sync()//同步阻塞，服务端运行
                }
            } catch (e: ConnectException) {
                // Caught socket errors are only logged; the callback is not told about them.
                Log.d(TAG, "connect: 连接超时")
            } catch (e: SocketException) {
                Log.d(TAG, "connect: 端口占用")
            } catch (e: RejectedExecutionException) {
                Log.d(TAG, "connect: 连接被终止")
            } finally {

                // Runs on every exit from the serving thread, whether bind failed, an exception
                // was caught or the server channel closed.
                worker.shutdownGracefully()
                boss.shutdownGracefully()
            }
        }
    }

}
