package subtitle;

import java.io.InputStream;

import io.reactivex.Observable;

import subtitleparser.Subtitles;

/**
 * Reactive front of subtitleparser.SubtitleParser for screens that parse off the main thread.
 */
public abstract class SubtitleParser {

    /**
     * Parses when subscribed, on the subscriber's scheduler, and emits the subtitles once; a read
     * or parse failure goes to onError.
     */
    public static Observable<Subtitles> parse(InputStream in) {
        return Observable.fromCallable(() -> subtitleparser.SubtitleParser.parse(in));
    }
}
