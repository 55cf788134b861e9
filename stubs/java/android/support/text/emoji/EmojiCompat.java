// Stand-in for support-emoji's EmojiCompat: init loads no emoji font, so text keeps the system's emoji.
package android.support.text.emoji;

public class EmojiCompat {

    private EmojiCompat() {
    }

    /**
     * Ignores the config and loads nothing; the library's init keeps one shared instance and
     * starts loading the font.
     */
    public static EmojiCompat init(Config config) {
        return new EmojiCompat();
    }

    public abstract static class Config {
    }
}
