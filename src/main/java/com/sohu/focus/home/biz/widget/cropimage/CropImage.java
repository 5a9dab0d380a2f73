/*
 * Runs its whole job in onCreate and finishes without a screen of its own. It reads the path and
 * sizes from the Intent extras, decodes the file and cuts a centred crop, which it may then scale.
 * It overwrites the same file as JPEG at quality 90 and reports the path back.
 */
package com.sohu.focus.home.biz.widget.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：把"image-path"处的图片按aspectX:aspectY取中间部分，缩放到outputX×outputY，
 * 以JPEG写回原路径，返回RESULT_OK和"image-path"；图片读不出时返回RESULT_CANCELED
 */
public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra("image-path");
		int aspectX = intent.getIntExtra("aspectX", 1);
		int aspectY = intent.getIntExtra("aspectY", 1);
		// Zero by default, which leaves the crop unscaled unless both sizes come in positive.
		int outputX = intent.getIntExtra("outputX", 0);
		int outputY = intent.getIntExtra("outputY", 0);
		boolean scale = intent.getBooleanExtra("scale", true);

		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Largest centred rectangle of the asked ratio, e.g. 400x300 at 1:1 keeps 300x300 from x=50.
		int width = source.getWidth();
		int height = source.getHeight();
		int cropWidth = width;
		// Tries the full width first. For a 300x400 image at 1:1 this gives 300x300, which fits,
		// so the crop starts at y=50. Integer division rounds any uneven remainder down.
		int cropHeight = width * aspectY / aspectX;
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = height * aspectX / aspectY;
		}
		Bitmap result = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
				cropWidth, cropHeight);
		if (scale && outputX > 0 && outputY > 0) {
			result = Bitmap.createScaledBitmap(result, outputX, outputY, true);
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			result.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra("image-path", path);
		setResult(RESULT_OK, data);
		finish();
	}

}
