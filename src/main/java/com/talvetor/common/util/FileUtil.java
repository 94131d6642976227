/*
 * Maps content to files under fixed folders on external storage, one folder per content type, and
 * saves bitmaps as JPEG into the image folder. getFile dispatches on type. For URL content it
 * builds a name from the URL's hash and extension, inside a subfolder built from the URL path.
 * Local content is resolved directly under its type's folder. Both paths first require mounted
 * storage and throw SDCardCheckException otherwise, and getParentFile creates each type folder on
 * demand. The path constants are computed once, when the class loads.
 */
package com.talvetor.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUtil {
	public static boolean DEBUG = true;
	public static String serviceIP = "192.168.1.21";
	public static int servicePort = 5222;
	public static int PACKET_TIMEOUT = 30000;
	/**
	 * Type codes accepted by getFile and getParentFile; any other value, such as TYPE_OTHER, falls
	 * into the other folder.
	 */
	public static final int TYPE_OTHER = -1;
	public static final int TYPE_URL = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_DOCUMENT = 4;
	public static final String XMPP_SERVICEACTION ="com.guahao.service.xmppservice";
	public static final String AUDIOSERVER ="http://192.168.1.22:9003/upload/uploadAudio";

	public static final String RECEIVER ="com.talvetor.yihuantong.receiver";

	// 应用数据
	public static final String GUAHAO_FILE_PATH = Environment.getExternalStorageDirectory()+"/Guahao/";
	public static final String GUAHAO_IMAGE_PATH = Environment.getExternalStorageDirectory()+"/Guahao/image/";
	public static final String GUAHAO_IMAGE_LOCALCACHE_PATH = Environment.getExternalStorageDirectory()+"/Guahao/image/localcache";
	public static final String GUAHAO_AUDIO_PATH = Environment.getExternalStorageDirectory()+"/Guahao/audio/";
	public static final String GUAHAO_VIDEO_PATH = Environment.getExternalStorageDirectory()+"/Guahao/video/";
	public static final String GUAHAO_DOCUMENT_PATH = Environment.getExternalStorageDirectory()+"/Guahao/document/";
	public static final String GUAHAO_URL_PATH = Environment.getExternalStorageDirectory()+"/Guahao/url/";
	public static final String GUAHAO_OTHER_PATH = Environment.getExternalStorageDirectory()+"/Guahao/other/";
	
	public static boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public static File getFile(String uri, int type) throws SDCardCheckException {
		// Only TYPE_URL takes the URL route; every other code treats uri as a local name.
		return type == TYPE_URL? getFileForUrl(uri): getFileForLocal(uri, type);
	}

	/*
	 *如果获取到的时本地文件则直接返回，不考虑网络路径
	 *type的类型在类头以常量定义
	 *如果type 不是定义内容则type=-1为未知类型
	 *所有文件都要存于SD卡中
	 */
	private static File getFileForLocal(String uri, int type) throws SDCardCheckException {
		if(!ExistSDCard()) {
			String msg = "Error:SDCard not found";
			throw new SDCardCheckException(msg, -1);
		}
		File dir = getParentFile(type);
		// The uri is used as a path relative to the type folder; nothing is downloaded or checked
		// for existence here.
		File file = new File(dir,uri);
		return file;
	}

	private static File getFileForUrl(String uri) throws SDCardCheckException {

		if(!ExistSDCard()) {
			String msg = "Error:SDCard not found";
			throw new SDCardCheckException(msg, -1);
		}
		String dirPath = null;
		String path;
		try {
			URL url = new URL(uri);
			// A parseable URL contributes only its path, dropping host, query and fragment.
			dirPath = url.getPath();
		} catch (MalformedURLException e) {
			// Fallback for strings that URL rejects: cut at the first '?' or, if there is none, at
			// the first '#'. An index of 0 counts as not found, so a string starting with '?' is
			// kept whole.
			int index = uri.indexOf("?");
			if (index <= 0) {
				index = uri.indexOf("#");
			}
			if (index <= 0) {
				dirPath = uri;
			} else {
				dirPath = uri.substring(0, index);
			}
			e.printStackTrace();
		}

		// The name is the hash of the full uri, so different queries on the same path give
		// different files. Example: a path of /img/a.png gives the subfolder -img-a and the name
		// <hash>.png.
		String fileName = new StringBuilder().append(uri.hashCode()).toString();
		int index = dirPath.lastIndexOf(".");
		if (index > 0) {
			path = dirPath.substring(0, index);
			String suffix = dirPath.substring(index, dirPath.length());
			fileName = new StringBuilder().append(fileName).append(suffix).toString();
		}else {
			path = dirPath;
		}

		// Slashes and dots become dashes, so the whole URL path forms one subfolder name instead
		// of a nested tree.
		path = path.replace("/", "-").replace(".", "-");
		File dir = getParentFile(TYPE_URL);
		File root = new File(dir, path);
		if(!root.exists()) {
			root.mkdirs();
		}
		File file = new File(root,fileName);
		return file;
	}

	/**
	 * Returns the folder for a type code, creating it and its parents if absent. Unlike getFile,
	 * it does not check that storage is mounted.
	 */
	public static File getParentFile(int type) {

		String dirPathString = "";
		switch (type) {
		case TYPE_IMAGE:
			dirPathString = GUAHAO_IMAGE_PATH;
			break;
		case TYPE_AUDIO:
			dirPathString = GUAHAO_AUDIO_PATH;
			break;
		case TYPE_VIDEO:
			dirPathString = GUAHAO_VIDEO_PATH;
			break;
		case TYPE_DOCUMENT:
			dirPathString = GUAHAO_DOCUMENT_PATH;
			break;
		case TYPE_URL:
			dirPathString = GUAHAO_URL_PATH;
			break;
		default:
			dirPathString = GUAHAO_OTHER_PATH;
			break;
		}

		File dir = new File(dirPathString);

		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	public static void saveBitmap(Bitmap bm,String picName) {
		try {
			// createSDDir with an empty name resolves to the image folder itself.
			if (!new File(GUAHAO_IMAGE_PATH).exists()) {
				createSDDir("");
			}
			File f = new File(GUAHAO_IMAGE_PATH, picName + ".JPEG");
			// Any existing picture with the same name is deleted first, so each save replaces it.
			// The name always gets a .JPEG suffix.
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			// Quality 90 on Bitmap's 0 to 100 scale; any I/O failure below is only printed, not
			// reported to the caller.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a directory under the image folder and creates it only when storage is mounted; the
	 * File is returned either way.
	 */
	public static File createSDDir(String dirName) throws IOException {
		File dir = new File(GUAHAO_IMAGE_PATH + dirName);
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			dir.mkdirs();
			System.out.println("createSDDir:" + dir.getAbsolutePath());
			System.out.println("createSDDir:" + dir.mkdir());
		}
		return dir;
	}

}
