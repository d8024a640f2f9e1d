/*
 * Builds camera and gallery intents for picking a profile image, and turns the activity result
 * into a file path. The camera writes to a fixed file in an app-private provider_image directory,
 * shared through a FileProvider. The static initializer and both intent builders create that
 * directory if it is missing. Result paths come from the media provider's DATA column, or from the
 * raw URI path when the query returns no cursor.
 */
package com.galtavia.reader.framework.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galtavia.reader.ui.GaltaviaApplication;

import java.io.File;

public class PhotoUtil
{
	/**
	 * Static initializers run in textual order, so this field is set before the static block below
	 * calls init().
	 */
	private static File mRoot = new File(GaltaviaApplication.getInstance()
			.getFilesDir()
			+ "/provider_image");

	static
	{
		init();
	}
	private static void init()
	{
		// The result of mkdirs is ignored, so a failure shows up only later, when the file is
		// used.
		if (!mRoot.exists())
			mRoot.mkdirs();
	}

	/**
	 * This is the camera's output file, and also the fallback that getPickedCameraPath returns.
	 */
	private static String mDefaultProfileBigIconPath = new File(mRoot, "photo_big.jpg").getPath();
	private static String mProfileIconPath = new File(mRoot, "profile").getPath();
	public static String getProfileIconPath()
	{
		return mProfileIconPath;
	}

	public static Intent getCameraIntent()
	{
		// Creates the directory again in case it was removed after class load, because the camera
		// needs the parent directory of its output file.
		init();
        Context context = GaltaviaApplication.getInstance();
		// This authority must match a FileProvider declared by the app, or getUriForFile throws.
		String authority=context.getPackageName() + ".providerImage";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = FileProvider.getUriForFile(context, authority, new File(mDefaultProfileBigIconPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Gives the camera app read and write access to the content URI it must write into.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	public static Intent getGalleryIntent()
	{
		init();
		Uri uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		Intent intent = new Intent(Intent.ACTION_PICK, uri);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * A null result, or any exception while resolving one, falls back to the fixed capture file
	 * that EXTRA_OUTPUT pointed the camera at.
	 */
	public static String getPickedCameraPath(Context context, Intent data)
	{
		try
		{
			if (data == null)
				return mDefaultProfileBigIconPath;

			return pathFromResult(context, data);
		}
		catch (Exception e)
		{
		}

		return mDefaultProfileBigIconPath;
	}

	/**
	 * Returns null for null data, a null URI, or an empty cursor; returns the URI's own path when
	 * the query gives no cursor.
	 */
	public static String getPickedGalleryPath(Context context, Intent data)
	{
		if (data == null)
			return null;

		String path = null;
		Uri uri = data.getData();
		if (uri != null)
		{
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
			try
			{
				if (cursor != null)
				{
					if (cursor.moveToFirst())
						path = cursor.getString(0);
				}
				else
					path = uri.getPath();
			}
			catch (Exception e)
			{ e.printStackTrace();
		}
		finally
		{
		if (cursor != null)
			cursor.close();
		}
		}

		return path;
	}

	/**
	 * For media-documents image URIs, the decoded text after the last ':' is a row id; for
	 * example, ".../document/image:42" gives "42", which is looked up as _id in the external
	 * images table. Other URIs take DATA from the first row of the original query.
	 */
	private static String pathFromResult(Context context, Intent data)
	{

		String path = null;
		String[] proj = {MediaStore.Images.Media.DATA};
		Uri uri = data.getData();
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		try
		{
			if (cursor == null)
				path = uri.getPath();
			else
			{
				if (uri.toString().contains("content://com.android.providers.media.documents/document/image"))
				{
					String decodeUri = Uri.decode(uri.toString());
					String id = decodeUri.substring(decodeUri.lastIndexOf(":") + 1);
					Cursor actualCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, " _id = ?", new String[]{id}, null);

					try
					{
						if (actualCursor.moveToFirst())
							path = actualCursor.getString(0);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{

						if (actualCursor != null)
							actualCursor.close();
					}
				}
				else
				if (cursor.moveToFirst())
					path = cursor.getString(0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		finally
		{

			// The outer cursor is closed whether or not the document lookup ran, including when an
			// exception occurred.
			if (cursor != null)
				cursor.close();
		}
		return path;
	}
}
