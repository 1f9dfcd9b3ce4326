/*
 * Thin wrappers that each make one direct call to a platform text-layout or audio API: setting
 * line spacing, obtaining a StaticLayout.Builder, and playing a URI through AsyncPlayer.
 */
package app.compat;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.AudioAttributes;
import android.net.Uri;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class PlatformApi {
    public static void applyLineSpacing(StaticLayout.Builder staticLayoutBuilder, float spacingAdd, float spacingMult) {
        staticLayoutBuilder.setLineSpacing(spacingAdd, spacingMult);
    }

    public static StaticLayout.Builder obtainLayoutBuilder(CharSequence text, int width, TextPaint textPaint, int availWidth) {
        // The width argument is passed as the end index into text, so characters 0 up to it are
        // laid out within availWidth.
        return StaticLayout.Builder.obtain(text, 0, width, textPaint, availWidth);
    }

    public static void playAudio(AsyncPlayer player, Context context, Uri uri, AudioAttributes attributes) {
        // Plays the sound once, since the false argument turns looping off.
        player.play(context, uri, false, attributes);
    }
}
