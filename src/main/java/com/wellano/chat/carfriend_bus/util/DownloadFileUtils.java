/*
 * Resumes an HTTP file download into a local file and reports progress to a ProgressListener.
 * startDownload checks the URL, reports cached sizes, then runs MyAsyTask. The task fetches the
 * full size, caches it in SharedPreferences keyed by URL, and picks a directory by free space. It
 * then sends a Range request starting at the current local length and appends to the file.
 * getStoreDir sets the isSD and isSpaceFull flags and getLocalFilePath sets localFilePath;
 * onPostExecute later reads these shared fields to choose its result toast. The preferences object
 * is static, so all instances share it.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class DownloadFileUtils {
	public static final int MODE_PRIVATE = 0;
	protected static final String TAG = "DownloadFileUtils";
	/**
	 * Unused in this class; the storage directory comes from getStoreDir instead.
	 */
	public static final String fileFolder = "carfrienapks";
	private Context context;
	private String netFilePath = "";
	public String localFilePath = "";
	/**
	 * Only startDownload sets this, so path-building methods rely on a prior startDownload call.
	 */
	private String fileLastName;
	/**
	 * 用于保存下载的文件的配置信息类
	 */
	private static SharedPreferences sp;
	private ProgressListener progressListener;
	private MyAsyTask mAsyTask;
	/**
	 * Set by getStoreDir when external storage is chosen; onPostExecute reads it to pick the
	 * failure message.
	 */
	private boolean isSD = false;
	private boolean isSpaceFull = false; //内存不足
	
	/**
	 * When true, getStoreDir always uses the internal directory and onPostExecute shows no user
	 * toast on failure.
	 */
	private boolean inner = false;
	private boolean showResult = true;
	
	public DownloadFileUtils(Context context){
		this.context = context;
	}

	public DownloadFileUtils(Context context,boolean isShowResult){
		this.context = context;
		this.showResult = isShowResult;
	}
	
	/**
	 * Logs the chosen target, stores it in inner, then falls through to the listener overload.
	 */
	public void startDownload(String netPath,String name,boolean isInner,ProgressListener pgsLstener){
		if (isInner) {
			Logger.e(TAG, "下载到内部");
		}else{
			Logger.e(TAG, "下载到外部");
		}
		this.inner = isInner;
		startDownload(netPath,name,pgsLstener);
		
	}
	
	public void startDownload(String netPath,String name,ProgressListener pgsLstener){
		this.progressListener = pgsLstener;
		startDownload(netPath,name);
		
		
	}
	/**
	 * Values of -1 mean unknown; onProgressUpdate overwrites both, and onPostExecute compares them
	 * to judge success.
	 */
	private long netSize = -1;
	private long locaSize = -1;
	/**
	 * Empty paths and paths not starting with "http" stop here with a toast, before any task is
	 * created.
	 */
	public void startDownload(String netPath,String name){
		this.fileLastName = name;
		netFilePath = netPath;
		if (TextUtils.isEmpty(netFilePath)) {
			Logger.e(TAG, "netpath == null stop download...");
			PromtTools.showDebugToast(context, "path=null");
			return;
		}
		netFilePath = netPath.trim();
		if (!netFilePath.startsWith("http")) {
			PromtTools.showToast(context, "path error");
			return;
		}
		Logger.e(TAG, "netPath no trim:"+netPath);
		Logger.e(TAG, "netPath        :"+netFilePath);
		// These come from the preferences cache and the local file, so the listener gets an early
		// progress report before any network access.
		netSize= getNetFileLenth(netFilePath);
		locaSize = getLocalFileLenth(netFilePath);
		if (progressListener!=null) {
			progressListener.updateProgress(locaSize, netSize);
		}
		Logger.e(TAG, "startDownload localFilePath "+localFilePath);
		mAsyTask = new MyAsyTask();
		mAsyTask.execute(netFilePath);
		
		
	}
	/**
	 * Resolves localFilePath through getStoreDir, which also updates the storage flags, and
	 * returns that file's size, creating an empty file if none exists.
	 */
	public long getLocalFileLenth(String netFilePath) {
		getNetFileLenth(netFilePath);
		localFilePath = getLocalFilePath(netFilePath);
		return getLocalFileSize(localFilePath);
	}

	public String getLocalFilePath(String netFilePath) {
		long netFileLenght= getNetFileLenth(netFilePath);
		localFilePath =  getStoreDir(netFileLenght) + resolveFileName(fileLastName);
		Logger.i(TAG, "getLocalFilePath :"+localFilePath);
		Logger.e(TAG, "最终下载地方："+localFilePath);
		return localFilePath;
	}

	/**
	 * Runs the transfer off the main thread; the Long progress pairs are (local bytes, total
	 * bytes).
	 */
	class MyAsyTask extends AsyncTask<String, Long, Long> {

		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Long doInBackground(String... params) {
			// A plain GET is used only for its Content-Length; -1 is returned when the server
			// gives no size, and saveNetFileLenth then keeps any older cached value.
			long netFileLenght = getNetFileSize(netFilePath);
			
			saveNetFileLenth(netFilePath,netFileLenght);
			
			localFilePath = getLocalFilePath(netFilePath);
			long localFileLenght = getLocalFileSize(localFilePath);
			Logger.i(TAG, "本地大小"+localFileLenght);
			Logger.i(TAG, "netFileLenght大小"+netFileLenght);
			
			publishProgress(localFileLenght,netFileLenght);
			// Equal lengths mean a finished earlier download, so no request is sent.
			if (localFileLenght==netFileLenght) {
				Logger.i(TAG, "已下载完成");
			}else{			
				HttpClient httpClient = new DefaultHttpClient();
				// 设置超时时间
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT, 5000);
				Logger.e(TAG, "doInBackground net Path :"+netFilePath);
				HttpGet httpGet = new HttpGet(netFilePath);
				// 设置断点续传的开始位置
				httpGet.addHeader("Range","bytes=" + localFileLenght + "-");
				RandomAccessFile accessFile = null;
				InputStream is = null;
				try {
					HttpResponse response = httpClient.execute(httpGet);
					int stateCode = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					if (entity != null && stateCode < 400) {
						File file = new File(localFilePath);
						
						// "rwd" makes each write of file content go synchronously to storage.
						accessFile = new RandomAccessFile(file, "rwd");
						// A 200 means the server ignored the Range header and sends the whole
						// file, so the file is cut to zero and written from the start; a 206 keeps
						// the seek offset.
						if (stateCode == 200) {
							// 服务器返回完整内容，从头写入
							accessFile.setLength(0);
							localFileLenght = 0;
						}
						accessFile.seek(localFileLenght);
						// 获得流文件
						is = entity.getContent();
						byte[] b = new byte[1024];
						// 循环读取流
						int temp = 0;
						
						long test_sta = System.currentTimeMillis();
						while ((temp = is.read(b)) != -1) {
							accessFile.write(b, 0, temp);
							localFileLenght += temp;
							Logger.d(TAG, "下载进度:"+localFileLenght+":"+netFileLenght);
							// stopDownload's cancel(true) ends the loop here; AsyncTask then skips
							// onPostExecute, so downFinish is not called.
							if (isCancelled()) {
								Logger.d(TAG, "终止本次下载------------------");
								
								return null;
							}
							long test_end = System.currentTimeMillis();
							// Limits progress callbacks to one every 3000 ms, plus the final one
							// after the loop.
							if(test_end - test_sta>3000){
								test_sta = test_end;
								publishProgress(localFileLenght,netFileLenght);
							}
						}
						accessFile.close();
						is.close();
						httpClient.getConnectionManager().shutdown();
						// When the total size was unknown, the bytes received count as the total,
						// so onPostExecute sees equal sizes and reports success.
						if (netFileLenght < 0) {
							netFileLenght = localFileLenght;
						}
						publishProgress(localFileLenght,netFileLenght);
						
						/**
						 * 修改权限
						 */
						try{
							// Mode 755 gives other users read and execute access to the downloaded
							// file.
							Runtime.getRuntime().exec(
									new String[] { "chmod", "755", localFilePath });
							Logger.e(TAG, "chmod ok....");
						}catch(IOException e){
							e.printStackTrace();
							Logger.e(TAG, "chmod erro:"+e.toString());
						}
						Logger.i(TAG, "下载完成");
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Logger.i(TAG, "doInBackground异常："+e.toString());
				} catch (Exception e) {
					e.printStackTrace();
					Logger.i(TAG, "doInBackground 异常："+e.toString());
				} finally {
					try {
						if (accessFile != null) {
							accessFile.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					httpClient.getConnectionManager().shutdown();
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			return null;
		}
		
		/**
		 * 再doingback 里面回调
		 */
		@Override
		protected void onProgressUpdate(Long... values) {
			// Mirrors the published values into locaSize and netSize so onPostExecute can compare
			// them on the main thread.
			long localLenth = values[0];
			long netLenth = values[1];
			locaSize =localLenth;
			netSize = netLenth;
			if (progressListener!=null) {
				progressListener.updateProgress(localLenth, netLenth);
			}
			Logger.d(TAG, "-----localLenth:"+localLenth+"netLenth"+netLenth);
			
		}

		@Override
		protected void onPostExecute(Long result) {
			// A zero-length result never counts as success, even when both sizes match.
			if (locaSize>0&&locaSize == netSize) {
				Logger.i(TAG, "local:"+locaSize);
			PromtTools.showDebugToast(context, "下载成功");	
			
			}else{
				PromtTools.showDebugToast(context, "下载失败,请检查sd卡:"+localFilePath);
				// Failure message order: internal target shows nothing; SD target asks to retry;
				// otherwise low space, else a generic failure, each shown only when showResult is
				// true.
				if (!inner) {
					if (isSD) {
						if (showResult) {
							PromtTools.showToast(context, "下载失败,请重试");
						}
					} else {
						if (isSpaceFull) {
							if (showResult) {
								PromtTools.showToast(context, "下载失败,内存不足");
							}
						} else {
							if (showResult) {
								PromtTools.showToast(context, "下载失败");
							}
						}
					}
				}
			}
			PromtTools.showDebugToast(context, "实际下载到内部");
			if (progressListener != null) {
				progressListener.downFinish(locaSize,netSize);
			}
		}


	
	}

	/**
	 * 
	 * @param uri
	 * @return -1为异常
	 */
	public long getNetFileSize(String uri) {
		// Returns -1 on any exception, on a status other than 200, or when the entity reports no
		// length.
		long size = -1;
		HttpClient httpClient = new DefaultHttpClient();
		// 设置超时时间
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.SO_TIMEOUT, 5000);
		HttpGet httpGet = new HttpGet(uri);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int stateCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (entity != null && stateCode == 200) {
				size = entity.getContentLength();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "getNetFileSize EX:"+e.toString());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return size;
	}
	
	/**
	 * Has a side effect: a missing file is created empty and 0 is returned; if creation fails, the
	 * length of the missing file is returned.
	 */
	public static Long getLocalFileSize(String filePath){
		File file = new File(filePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
				return 0l;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(TAG, "异常getLocalFileSize:"+e.toString());
				Logger.e(TAG, "异常getLocalFileSize:"+filePath);
			}
		}
		return  file.length();
	}

	/**
	 * Cancelling interrupts the worker thread; clearing the field lets a later startDownload
	 * create a fresh task.
	 */
	public void stopDownload() {
		if (mAsyTask!=null) {
			mAsyTask.cancel(true);
			mAsyTask = null;
		}
	}
	
	/**
	 * @param netPath
	 * @return
	 */
	public  boolean isDownloaded(String netPath){
		long netFileLenght = getNetFileLenth(netPath);
		localFilePath = getLocalFilePath(netPath);
		long localLenght = getLocalFileSize(localFilePath);
		
		Logger.d(TAG, "isDownloaded netPath"+netPath);
		Logger.d(TAG, "isDownloaded 本地大小"+localLenght);
		Logger.d(TAG, "isDownloaded netFileLenght大小"+netFileLenght);
		Logger.d(TAG, "isDownloaded (localLenght-netLenght)"+(localLenght-netFileLenght));
		
		if ((localLenght-netFileLenght) == 0) {
			Logger.d(TAG, "isDownloaded 已下载完成");
			return true;
		}
		Logger.d(TAG, "isDownloaded 未下载完成: "+localLenght+":"+netFileLenght);
		return false;
	}
	/**
	 * 
	 * @param netPath
	 * @param max
	 * @return　最大此max
	 */
	public  int getDownProgress(String netPath,int max){
		long netFileLenght = getNetFileLenth(netPath);
		localFilePath = getStoreDir(netFileLenght) + resolveFileName(fileLastName);
		long localLenght = getLocalFileSize(localFilePath);
		
		Logger.d(TAG, "isDownloaded netPath"+netPath);
		Logger.d(TAG, "isDownloaded 本地大小"+localLenght);
		Logger.d(TAG, "isDownloaded netFileLenght大小"+netFileLenght);
		Logger.d(TAG, "isDownloaded (localLenght-netLenght)"+(localLenght-netFileLenght));
		
		long downPrgrs = (max*localLenght/netFileLenght);
		
		return (int)downPrgrs;
	}
	
	/**
	 * brief 子线程调用不准确
	 * @return
	 */
	public String getLocalPath(){
		
		return localFilePath;
	}

	/**
	 * If any "/"-separated part is "..", only the last path component is kept, e.g. "a/../b.apk"
	 * becomes "b.apk" and "x/.." becomes ""; other names pass unchanged.
	 */
	private static String resolveFileName(String name) {
		if (name == null) {
			return name;
		}
		for (String part : name.split("/")) {
			if ("..".equals(part)) {
				String last = new File(name).getName();
				return "..".equals(last) ? "" : last;
			}
		}
		return name;
	}
	/**
	 * 存储字节
	 * 
	 * 返回存储的路径
	 * 为空表示存储空间不足
	 */
	private String getStoreDir(Long netFileLenght){
		String dir = null;
		long exSize = DeviceUtils.getAvailableExternalMemorySize();
		long inSize = DeviceUtils.getAvailableInternalMemorySize();
		Logger.i(TAG, "外存:"+exSize);
		Logger.i(TAG, "内存:"+inSize);
		isSpaceFull = false;
		if (DeviceUtils.externalMemoryAvailable() && exSize > netFileLenght) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
			isSD =true;
			isSpaceFull = false;
			Logger.i(TAG, "Sd exist and space is enough:");
		} else if (inSize > netFileLenght) {
			isSD =false;
			isSpaceFull = false;
			Logger.i(TAG, "Sd not exist or not enough :");
			dir = DeviceUtils.getInternalDirectory(context);// 内部
		} else {
			// 剩余空间不足
			isSpaceFull = true;
			Logger.i(TAG, "space is enough");
		}
		// Overrides the chosen directory but leaves isSD and isSpaceFull as computed above.
		if(inner){
			//下载到内部
			dir = DeviceUtils.getInternalDirectory(context);
			Logger.e(TAG, " save in inner");
		}
			
		
		if (inner) {
			Logger.e(TAG, "下载到内部:"+dir);
		}else{
			Logger.e(TAG, "下载到外部:"+dir);
		}
		
		Logger.i(TAG, "getStoreDir:"+dir);
		if (dir == null) {
			return dir;
		}
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}
	
	

	/**
	 * Returns the cached total size for the URL, or -1 if none was saved.
	 */
	public long getNetFileLenth(String netPath) {
		if (sp == null) {
			sp = context.getSharedPreferences("video", Context.MODE_PRIVATE);
		} 
		return sp.getLong(netPath, -1);
	}
	/**
	 * Negative (unknown) lengths are skipped so they never overwrite a known size; commit writes
	 * synchronously.
	 */
	private void saveNetFileLenth(String netPath,long lenth){
		if (lenth< 0) {
			return;
		}
		if (sp == null) {
			sp = context.getSharedPreferences("video", Context.MODE_PRIVATE);
		} 
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(netPath, lenth);
		editor.commit();
	}

	public interface ProgressListener {
		void updateProgress(long localSize,long netSize);
		void downFinish(long localSize,long netSize);
	}


}
