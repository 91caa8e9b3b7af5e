/*
 * Logs each HTTP call passing through an OkHttp chain as two tracking events built with
 * EventBuilder. Before proceeding, it sends one with the full url, the lowercase method and the
 * path. After the response arrives, it sends a second with the status code and elapsed
 * milliseconds, plus the body text when the call did not succeed. The body is read from a copy of
 * the buffered bytes, so the response returned down the chain still carries its body.
 */
package com.alvivel.android.aoc

import com.google.common.base.Stopwatch
import tracking.EventBuilder
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.apache.commons.lang3.StringUtils

class HttpLogInterceptor : Interceptor {
  private var baseUrl: String = ""
  private var apiVersion: String = ""

  constructor(baseUrl: String,apiVersion : String){
    this.baseUrl = baseUrl
    this.apiVersion = apiVersion

  }

  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val request: Request = chain.request()
    val url = request.url.toString()
    var path = url
    // Strips as many leading characters as baseUrl has. With a 12-character baseUrl, a
    // 20-character url leaves its last 8 characters as the path. A url no longer than baseUrl
    // keeps the full url as its path.
    if (StringUtils.isNotEmpty(baseUrl) && url.length > baseUrl.length) {
      path = url.substring(baseUrl.length)
    }
    val method = request.method.lowercase(Locale.ROOT)
    // request log
    newLogBuilder(url, method, path).send()

    // request
    val stopwatch = Stopwatch.createStarted()
    // The stopwatch times only chain.proceed, so sending the first event is not counted.
    val response = chain.proceed(request)
    val duration = elapsedMillis(stopwatch)

    // response log
    val builder = newLogBuilder(url, method, path)
    builder.setCode(response.code)
        .setDuration(duration)
        .finish()
    if (!response.isSuccessful) {
      // Only codes outside 200 to 299 attach the body text as the error.
      builder.setError(readFailedBody(response))
    }
    builder.send()
    return response
  }

  private fun newLogBuilder(host: String, method: String, path: String): EventBuilder{
    return EventBuilder.create(apiVersion, baseUrl)
        .setUrl(host)
        .setMethod(method)
        .setPath(path)
  }

  fun readFailedBody(response: Response?): String {
    if (response != null && !response.isSuccessful) {
      return readBodyText(response.body)
    }
    return ""
  }

  fun readBodyText(responseBody: ResponseBody?): String {
    var charset: Charset? = Charset.forName("UTF-8")
    if (null != responseBody) {
      val contentLength = responseBody.contentLength()
      val source = responseBody.source()
      // Buffer the entire body.
      try {
        // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer. An exception is
        // printed, and whatever was buffered is still used.
        source.request(Long.MAX_VALUE)
      } catch (e: Exception) {
        e.printStackTrace()
      }
      val buffer = source.buffer
      val contentType = responseBody.contentType()
      if (null != contentType) {
        // Falls back to UTF-8 when the content type names no charset.
        charset = contentType.charset(charset)
      }
      return if (!isPrintableBody(buffer)) {
        return "(binary " + buffer.size + " byte body)"
      } else if (contentLength != 0L) {
        // Reading a clone leaves the source's buffer intact for whoever reads the body later. A
        // content length of 0 gives empty text, while an unknown length of -1 is still read.
        val buffer1 = buffer.clone()
        val result = buffer1.readString(charset!!)
        buffer1.close()
        result
      } else {
        ""
      }
    }
    return ""
  }

  fun elapsedMillis(stopwatch: Stopwatch?): Long {
    // Stops the watch as a side effect. A null or already stopped watch yields 0.
    return if (stopwatch != null && stopwatch.isRunning) {
      stopwatch.stop()
      stopwatch.elapsed(TimeUnit.MILLISECONDS)
    } else 0
  }

  fun isPrintableBody(buffer: Buffer): Boolean {
    return try {
      val prefix = Buffer()
      // Checks at most 16 code points from the first 64 bytes. A control character other than
      // whitespace marks the body as binary, and an empty body counts as printable.
      val byteCount = if (buffer.size < 64) buffer.size else 64
      buffer.copyTo(prefix, 0, byteCount)
      for (i in 0..15) {
        if (prefix.exhausted()) {
          break
        }
        val codePoint = prefix.readUtf8CodePoint()
        if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
          return false
        }
      }
      true
    } catch (e: EOFException) {
      false // Truncated UTF-8 sequence.
    }
  }
}
