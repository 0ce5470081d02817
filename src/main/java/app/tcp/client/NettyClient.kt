/*
 * Connects to a TCP server through Netty and passes raw bytes both ways. connect2 sets up a
 * channel to host:port, bound to localPort, on a shared event loop group. The inbound handler
 * stores the channel context when the channel becomes active and clears it when it goes inactive.
 * send writes through that stored context, so it works only while a connection is active. Each
 * received buffer is turned into UTF-8 text and a byte copy for the callback. disconnect shuts the
 * group down, and the next connect2 creates a fresh one.
 */
package app.tcp.client

import android.util.Log
import com.brinovia.feasywifi.library.kotlin.tcp.SwClientApi
import com.brinovia.feasywifi.library.kotlin.tcp.SwClientCallback
import io.netty.bootstrap.Bootstrap
import io.netty.buffer.ByteBuf
import io.netty.buffer.ByteBufUtil
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.ChannelOutboundHandlerAdapter
import io.netty.channel.ChannelPromise
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.string.StringEncoder
import java.net.InetSocketAddress
import java.nio.charset.Charset
import kotlin.concurrent.thread

class NettyClient : SwClientApi {
    companion object {
        private const val TAG = "SwClientApiImp"
    }

    /**
     * Set on the event loop thread and read by callers of send on other threads, so it is volatile
     * to make the latest value visible.
     */
    @Volatile
    var context: ChannelHandlerContext? = null


    override fun disconnect() {
        // Shutting down the group also closes the channel it runs; the next connect2 builds a new
        // group.
        eventLoops?.shutdownGracefully()
    }

    override fun send(data: ByteArray) {
        // Throws when no channel is active, because context is null before activation and after
        // the channel goes inactive.
        val ctx = context!!
        val byteBuf: ByteBuf = ctx.alloc().buffer()
        byteBuf.writeBytes(data)
        ctx.channel().writeAndFlush(byteBuf)
    }

    /**
     * Null until the first connect2; the group getter replaces it once it starts shutting down.
     */
    private var eventLoops: NioEventLoopGroup? = null

    /**
     * One group serves every connect call until disconnect shuts it down; it is built on first use
     * and again after a shutdown.
     */
    private val group: NioEventLoopGroup
        get() = eventLoops?.takeUnless { it.isShuttingDown } ?: NioEventLoopGroup().also { eventLoops = it }

    /** A bootstrap takes its group and channel once, so each connect2 builds its own. */
    private val bootstrap get() = Bootstrap()


    /**
     * Read on every received message; when it is null, incoming data is read and dropped.
     */
    var callback: SwClientCallback? = null

    override fun connect2(host: String, port: Int, localPort: Int) {
        // The bootstrap setup runs on a new thread; connect itself is asynchronous and reports its
        // result through the listener. A localPort of 0 lets the system pick the local port.
        thread {
            //设置线程组
            bootstrap.group(group)
                //创建通道
                .channel(NioSocketChannel::class.java)
                .handler(object : ChannelInitializer<Channel>() {
                    // Runs once for each new channel, so every connection gets fresh handler
                    // instances.
                    override fun initChannel(ch: Channel) {
                        ch.pipeline().addLast(StringEncoder())
                        ch.pipeline().addLast(object : ChannelInboundHandlerAdapter() {
                            override fun channelActive(ctx: ChannelHandlerContext) {
                                context = ctx
                            }

                            override fun channelInactive(ctx: ChannelHandlerContext) {
                                context = null
                            }

                            override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
                                // The pipeline has no decoder, so inbound messages arrive as the
                                // raw ByteBuf.
                                val byteBuf = msg as ByteBuf
                                val request =
                                    byteBuf.toString(Charset.forName("utf-8"))
                                // Neither toString nor getBytes moves the reader index, so both
                                // see the same bytes. Both must run before release frees the
                                // buffer.
                                val bytes = ByteBufUtil.getBytes(byteBuf)
                                byteBuf.release()
                                callback?.onDataReceived(request, null, bytes, null)
                            }

                            override fun exceptionCaught(
                                ctx: ChannelHandlerContext,
                                cause: Throwable
                            ) {
                                cause.printStackTrace()
                                // Closing fires channelInactive, which clears context so send
                                // stops using a dead channel.
                                ctx.close()
                            }
                        })
                        // Outbound events travel from the tail toward the head, so a write reaches
                        // this handler before StringEncoder.
                        ch.pipeline().addLast(object : ChannelOutboundHandlerAdapter() {
                            override fun exceptionCaught(
                                ctx: ChannelHandlerContext,
                                cause: Throwable
                            ) {
                                // super passes the exception on to the next handler before it is
                                // printed here.
                                super.exceptionCaught(ctx, cause)
                                cause.printStackTrace()
                            }

                            override fun write(
                                ctx: ChannelHandlerContext,
                                msg: Any,
                                promise: ChannelPromise
                            ) {
                                super.write(ctx, msg, promise)
                            }
                        })
                    }

                })
                .option(ChannelOption.SO_KEEPALIVE, true)
                .connect(
                    InetSocketAddress(host, port),
                    InetSocketAddress(localPort)
                )
                .addListener {
                    // This fails when the bind or the connect fails; the channel then never
                    // becomes active, and context stays null.
                    if (it.isSuccess) {
                        Log.d(TAG, "连接成功")
                    } else {
                        Log.d(TAG, "$host：$port" + "连接不成功")
                    }
                }
        }
    }
}
