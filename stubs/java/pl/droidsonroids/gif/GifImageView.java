// Stand-in for android-gif-drawable (pl.droidsonroids.gif:android-gif-drawable is served but decodes with a native library loaded at class init, so it cannot run on the JVM): an ImageView that shows a GIF file or resource
// through GifDrawable, and anything else as a plain ImageView does.
package pl.droidsonroids.gif;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null && isGif(new File(uri.getPath()))) {
            try {
                setImageDrawable(new GifDrawable(new File(uri.getPath())));
                return;
            } catch (IOException ignored) {
            }
        }
        super.setImageURI(uri);
    }

    @Override
    public void setImageResource(int resId) {
        try {
            InputStream in = getResources().openRawResource(resId);
            byte[] head = new byte[4];
            int n;
            try {
                n = in.read(head);
            } finally {
                in.close();
            }
            if (n == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
                setImageDrawable(new GifDrawable(getResources(), resId));
                return;
            }
        } catch (Exception ignored) {
        }
        super.setImageResource(resId);
    }

    private static boolean isGif(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        }
    }
}
