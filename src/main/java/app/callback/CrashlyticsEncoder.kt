/*
 * One class serving four interfaces, each through its own method. encode writes message characters
 * into an EncoderContext as a length-prefixed run of shuffled codewords. logSkippedEvent emits a
 * debug log line. l writes a value through a JSON writer chosen by kind. shouldCompact decides
 * compaction from file and data sizes. The methods share no state, and only l reads kind.
 */
package app.callback

import android.os.Bundle
import android.util.Log
import app.encoder.Encoder
import app.encoder.EncoderContext
import app.logging.EventLogger
import com.mimevik.app.api.impl.FirebaseApiImpl
import io.realm.CompactOnLaunchCallback
import org.bson.json.StrictCharacterStreamJsonWriter
import org.bson.t_2
import org.bson.json.a_2

class CrashlyticsEncoder(val kind: Int) : EventLogger, Encoder, CompactOnLaunchCallback, a_2 {

    override fun encode(context: EncoderContext) {
        val builder = StringBuilder()
        // Placeholder for the length prefix; it stays char 0 unless the condition below rewrites
        // it.
        builder.append('\u0000')
        while (context.hasMoreCharacters()) {
            builder.append(context.currentChar())
            context.pos++
            if (FirebaseApiImpl.matchRunLength(context.message, context.pos, 5) != 5) {
                context.newEncoding = 0
                break
            }
        }
        // len leaves out the placeholder; enoughSpace counts codewords already written, plus len,
        // plus one for the prefix.
        val len = builder.length - 1
        val enoughSpace = context.codewordCount() + len + 1
        context.updateSymbolInfo(enoughSpace)
        val nearLimit = context.symbolInfo.dataCapacity - enoughSpace > 0

        // Length prefix: one char up to 249, two chars up to 1555
        if (context.hasMoreCharacters() || nearLimit) {
            if (len <= 249) {
                builder.setCharAt(0, len.toChar())
            } else if (len <= 1555) {
                // Worked example: len 300 gives a first char of 300/250+249 = 250 and a second
                // char of 300%250 = 50. len 1555 gives 255 and 55, the largest pair.
                builder.setCharAt(0, (len / 250 + 249).toChar())
                builder.insert(1, (len % 250).toChar())
            } else {
                throw IllegalStateException("Message length not in valid ranges: $len")
            }
        }
        // Each char is randomized by the position of the codeword it is written to
        val numberOfSymbols = builder.length
        for (i in 0 until numberOfSymbols) {
            // % binds before +, so only the position term is reduced. Trace: with 10 codewords
            // written and char 200, (11*149)%255 = 1639%255 = 109. Then 200+109+1 = 310, which
            // wraps to 54.
            var shuffledSymbol = builder[i].code + (context.codewordCount() + 1) * 149 % 255 + 1
            if (shuffledSymbol > 255) shuffledSymbol -= 256
            context.writeCodeword(shuffledSymbol.toChar())
        }
    }

    override fun logSkippedEvent(bundle: Bundle?) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null)
        }
    }

    override fun l(value: Any?, jsonWriter: StrictCharacterStreamJsonWriter) {
        // Kind 6 casts value to Double and writes its string through jsonWriter.j. Any other kind
        // casts value to t_2? and writes the literal "MaxKey" through jsonWriter.l. A value of
        // another type makes the cast throw.
        when (kind) {
            6 -> {
                val double = value as Double
                jsonWriter.j(double.toString())
            }

            else -> {
                val maxKey = value as t_2?
                jsonWriter.l("MaxKey")
            }
        }
    }

    override fun shouldCompact(
        fileSize: Long,
        dataSize: Long,
    ): Boolean {
        // Compacts only files over 50 MiB (52,428,800 bytes) that are less than half data.
        // Example: a 60 MiB file with 20 MiB of data gives a ratio of 0.33, so the result is true.
        return fileSize > 50 * 1024 * 1024 && dataSize.toDouble() / fileSize < 0.5
    }
}
