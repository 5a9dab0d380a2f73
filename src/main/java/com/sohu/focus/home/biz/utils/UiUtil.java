/*
 * Downsamples an image file while decoding it, rewrites it as a JPEG, and hides the soft keyboard.
 * getSimpleSize reads only the image bounds to pick a sample factor and an orientation flag. The
 * int[] overload of resivePicToLimits passes that factor to the decoder and returns a status next
 * to the flag; the boolean overload takes the factor directly. Both writers delete a partly
 * written output on failure and close the stream through closeOutputStream.
 */
package com.sohu.focus.home.biz.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UiUtil {
	/**
	 * Returns {status, orientation}: status is 0 when the output file was written and -1 when
	 * decoding or writing failed, while orientation is getSimpleSize's flag in every case.
	 */
	public static int[] resivePicToLimits(String fileSrc,String outFilePath,int WIDTH,int HEIGHT){
		BitmapFactory.Options option = new BitmapFactory.Options();
		int [] rev = new int[2];
		int[] sample = getSimpleSize(fileSrc, WIDTH, HEIGHT);
		option.inSampleSize = sample[0];
		Bitmap b = null;
		try{
			b = BitmapFactory.decodeFile(fileSrc, option);
		}catch(Exception e){
			rev[0] = -1;
			rev[1] = sample[1];
			return rev;
		}
		if(b != null){
			File outFile = null;
			FileOutputStream fos = null;
			try{
				outFile = new File(outFilePath);
				fos = new FileOutputStream(outFile);
				// Output is always JPEG at quality 100 whatever the extension of outFilePath, so
				// the size reduction comes only from inSampleSize.
				if(!b.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
					throw new IOException("compress failed");
				}
				rev[0] = 0;
				rev[1] = sample[1];
			}catch(Exception e){
				if(outFile != null && outFile.exists()){
					outFile.delete();
				}
				rev[0] = -1;
				rev[1] = sample[1];
			}finally{
				closeOutputStream(fos);
			}
		}else{
			rev[0] = -1;
			rev[1] = sample[1];
		}
		return rev;
	}
	
	/**
	 * An IOException on close is swallowed so that cleanup in finally blocks cannot throw.
	 */
	public static void closeOutputStream(OutputStream os){
		try {
			if(os != null){
				os.close();
			}
		} catch (IOException e) {
		}
	}
	
	public static boolean resivePicToLimits(String fileSrc,String outFilePath,int simpleSize){
		if(TextUtils.isEmpty(fileSrc) || TextUtils.isEmpty(outFilePath)){
			return false;
		}
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = simpleSize;
		Bitmap b = null;
		try{
			b = BitmapFactory.decodeFile(fileSrc, option);
		}catch(Exception e){
			return false;
		}
		if(b != null){
			File outFile = null;
			FileOutputStream fos = null;
			try{
				outFile = new File(outFilePath);
				fos = new FileOutputStream(outFile);
				if(!b.compress(Bitmap.CompressFormat.JPEG, 100, fos)){
					throw new IOException("compress failed");
				}
				return true;
			}catch(Exception e){
				if(outFile != null && outFile.exists()){
					outFile.delete();
				}
			}finally{
				closeOutputStream(fos);
			}
		}
		return false;
	}
	
	/**
	 * Decodes bounds only, and WIDTH and HEIGHT must be nonzero. Example: 4000x3000 with limits
	 * 800x600 gives ratios 5 and 5, so {5, 1}; 1000x3000 gives 1 and 5, so {5, 0}.
	 */
	public static int[] getSimpleSize(String fileSrc,int WIDTH,int HEIGHT){
		int[] rev = new int[2];
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileSrc, option);
		int outWidth = option.outWidth;
		int outHeight = option.outHeight;
		int wRadio = outWidth/WIDTH;
		int hRadio = outHeight/HEIGHT;
		// Ratios below 1 are raised to 1, so an image under the limits decodes at full size.
		if(wRadio < 1){
			wRadio = 1;
		}
		
		if(hRadio < 1){
			hRadio = 1;
		}
		int finalRadio = Math.max(wRadio, hRadio);
		
		// The flag is 1 only for an image strictly wider than tall, and a square image gets 0.
		if(outWidth > outHeight){
			rev[0] = finalRadio;
			rev[1] = 1;
		}else{
			rev[0] = finalRadio;
			rev[1] = 0;
		}
		return rev;
	}
	
	/**
	 * Does nothing when the manager is null; otherwise hides the keyboard for each non-null field
	 * that the manager reports as active.
	 */
	public static void hideIMByView(InputMethodManager imm , EditText...edit){
		if(edit == null || edit.length <=0){
			return ;
		}
		for(EditText editText : edit){
			if(editText != null && imm != null){
				if(imm.isActive(editText)){
					imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
				}
			}
		}
	}
}
