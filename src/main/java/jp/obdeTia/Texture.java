/*
 * Decodes an asset image into a Bitmap once, when the object is built. A read failure becomes an
 * IllegalStateException that carries the asset name.
 */
package jp.obdeTia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * assets から読み込んだ画像
 */
public class Texture
{
	public final Bitmap bitmap;

	public Texture(Context context, String name)
	{
		try (InputStream in = context.getAssets().open(name))
		{
			bitmap = BitmapFactory.decodeStream(in);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(name, e);
		}
	}
}
