package com.galtavia.reader.framework.book.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image loading and id building for a book parser; paths are relative to the book, like the one in
 * the getImage doc.
 */
public interface IParser {
	/**
	 * 获取书籍中的图片数据
	 * 
	 * @param src
	 *            图片路径 类似 OEBPS/Images/标注.png
	 * @param w
	 *            图片的宽
	 * @param h
	 *            图片的高
	 * @return
	 */
	public Bitmap getImage(String src, float w, float h, BitmapFactory.Options options);

	/**
	 * 不压缩
	 *
	 * @param chFile
	 * @return
	 */
	public Bitmap getOriginalImage(String chFile);

	/**
	 * 构造Book的id
	 * 
	 * @param path
	 * @param bookid
	 * @return
	 */
	public String createId(String path, String bookid);

}
