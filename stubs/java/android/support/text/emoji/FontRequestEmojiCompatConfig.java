// Stand-in for support-emoji's FontRequestEmojiCompatConfig: the config naming the emoji font's request.
package android.support.text.emoji;

import android.content.Context;
import android.support.v4.provider.FontRequest;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {

    /**
     * Ignores both arguments, whereas the library's config keeps them to fetch the emoji font
     * through the font provider.
     */
    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
    }
}
