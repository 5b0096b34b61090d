/*
 * Handles the server's reply to a short-link plugin lookup. It parses the JSON, records the
 * planned download through the owning command, and then, on the command's handler, either fetches
 * a patch and merges it against the installed bundle's file or fetches the full file. Both paths
 * download through DownloadHelper, check the MD5 on a fresh thread, report SUCCESS through
 * SendDownloadInfoCmd and then pass the file path to the caller's listener. A failed merge falls
 * back to the full download and also sends a FAIL report with error code diff_failed. Progress and
 * lifecycle events reach the same listener unchanged.
 */
package com.zenlavia.trust.net;

import android.util.Log;

import com.zenlavia.libdownload.data.DownloadRequest;
import com.zenlavia.libmerge.data.MergeInfo;
import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.data.ShortLinksDownloadInfo;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;
import com.zenlavia.trust.net.requests.SendDownloadInfoRequest;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.osgi.framework.Bundle;
import org.synebex.plugin.AbstractHttpCallback;
import org.synebex.plugin.AppConfig;
import org.synebex.plugin.FileMd5Utils;
import org.synebex.plugin.JsonParser;
import org.synebex.plugin.PatchMerger;
import org.synebex.plugin.PatchCallback;
import org.synebex.plugin.DownloadHelper;
import org.synebex.plugin.StringResult;

/**
 * The three fields are set once by DownloadSLPlugCmd.downloadSLPlug. When bundle is null,
 * onSuccess can only take the full download path.
 */
class DownloadSLCallback extends AbstractHttpCallback {

    final DownloadSLPlugCmd plugCmd;
	final Bundle bundle;
	final OnDownloadPlugListener listener;

	DownloadSLCallback(DownloadSLPlugCmd plugCmd, Bundle bundle, OnDownloadPlugListener listener) {
		this.plugCmd = plugCmd;
		this.bundle = bundle;
		this.listener = listener;
	}

    @Override
    public void onSuccess(int statusCode, StringResult response, String msg) {
        try {
        	JsonParser<DownloadSLPlugCmd.ResponseStructure> mParser = new JsonParser<DownloadSLPlugCmd.ResponseStructure>();
        	final ShortLinksDownloadInfo return_msg;
			// An unreadable body, or a null parse result used on the next line, ends in
			// exceptionCallback below, which sends the stack trace text to the listener.
			final DownloadSLPlugCmd.ResponseStructure jsonResp = mParser.fromJson(response.getResult(), DownloadSLPlugCmd.ResponseStructure.class);
			// Only the exact code "SUCCESS" counts. Any other code, including null, goes to the
			// failure branch, which joins the code and err_detail with a newline.
			if (DownloadSLPlugCmd.ResponseStructure.RETURN_CODE_SUCCESS.equals(jsonResp.getReturn_code())) {
				return_msg = jsonResp.getReturn_msg();
				// A SUCCESS reply with no return_msg stops here, and neither the store nor the
				// listener is told.
				if (return_msg != null) {
					//将下载信息添加到数据库
					plugCmd.addDownloadState(return_msg);

					// The choice of path and the download start are posted to the command's
					// handler rather than run in this callback, so return_msg and bundle are
					// captured as finals.
					plugCmd.mHandler.post(new Runnable() {
						@Override
						public void run() {
		    				// A new merger is built for each reply, while its static loaded flag,
		    				// checked below, decides whether patching is tried at all.
		    				PatchMerger mergeHelper = new PatchMerger(PlugManager.getInstance().getContext());
		    				
		    				//根据下载补丁信息进行下载
							if (return_msg.getDiff() != null
									&& return_msg.getDiff().getUri() != null
									&& PatchMerger.loaded
									&& bundle != null) {
								// The patch path needs a diff entry, a diff uri,
								// PatchMerger.loaded set and a non-null bundle to merge against.
								// If any one is missing, the full file is fetched instead.
								downloadDiff(bundle, return_msg, mergeHelper);
							}
							//没有补丁直接进入正常下载流程
							else {
								downloadComplete(return_msg);
							}
						}
		        	});
				}
			}
			//失败
			else {
            	plugCmd.mHandler.post(new Runnable() {
            		@Override
            		public void run() {
				    	listener.onFailure("return_code:" + jsonResp.getReturn_code() + "\n"
				    			+ "err_detail:" + jsonResp.getErr_detail());
				    	
					}
				});
			}
		} catch (Exception e) {
			// Parse and store errors are reported on the calling thread, not through the handler.
			plugCmd.exceptionCallback(e, listener);
		}
    }

	/**
	 * 如果有补丁
	 */
	final void downloadDiff(final Bundle bundle, final ShortLinksDownloadInfo info, final PatchMerger mergeHelper) {
    	// The patch is saved as storageRoot plus its own MD5, so a patch and a full file with
    	// different hashes get different paths.
    	final DownloadRequest request = new DownloadRequest();
    	request.setUrl(info.getDiff().getUri());
    	request.setDestPath(AppConfig.storageRoot + info.getDiff().getMd5());
    	request.setMd5(info.getDiff().getMd5());
    	// This listener wraps the caller's. Progress and lifecycle events pass straight through,
    	// while onSuccess adds verification and merging before the caller hears of success.
    	DownloadHelper.getInstance().download(PlugManager.getInstance().getContext(), request, new OnDownloadPlugListener() {
			
			@Override
			public void onSuccess(final String url, final String filePath) {
				Log.d("download patch success", filePath);
				//merge
				new Thread() {
					// Hashing and merge setup run on a new thread, so any listener call made from
					// here, failures included, comes from this thread and not from the handler.
					public void run() {
						//MD5校验
						try {
							// A patch with the wrong hash ends the flow with a failure; unlike a
							// merge failure, it does not fall back to the full download.
							if (!FileMd5Utils.verifyMd5(new File(filePath), info.getDiff().getMd5())) {
								//下载失败
								listener.onFailure("download md5 verify fail");
								return;
							}
					    }
					    catch (Exception e) {
						    // Any error while reading or hashing the patch is reported as its full
						    // stack trace text and also ends the flow.
						    e.printStackTrace();
							StringWriter stringWriter = new StringWriter();
							e.printStackTrace(new PrintWriter(stringWriter));
							listener.onFailure(stringWriter.toString());
							return;
					    }
						
						//合并补丁
						MergeInfo m = new MergeInfo();
						// The merged output goes where a full download would go, storageRoot plus
						// the full file's MD5.
						m.setNewFilePath(AppConfig.storageRoot + info.getMd5());
						m.setPatchFilePath(request.getDestPath());
						m.setPatchFileVerifyMd5(info.getDiff().getMd5());
						m.setNewFileVerifyMd5(info.getMd5());
						// The old file to patch is the source file of the installed bundle's
						// package.
						m.setOldFilePath(bundle.getPackageInfo().applicationInfo.sourceDir);
						// startMerge reports through PatchCallback: onSuccess gives the merged
						// file's path, and onFail gives an error text that starts the fallback.
						mergeHelper.startMerge(m, new PatchCallback() {
							
							@Override
							public void onSuccess(final String newFilePath) {
								Log.d("merge success", "merge success");
								// The merged file is hashed again on another new thread before
								// success is reported.
								new Thread() {
									public void run() {
									    File newfile = null;

									    newfile =new File(newFilePath);
									    //MD5校验
										try {
											// This check uses info's MD5, the expected hash of the
											// complete file, not the patch hash checked earlier.
											if (!FileMd5Utils.verifyMd5(newfile, info.getMd5())) {
												//下载失败
												listener.onFailure("download md5 verify fail");
												return;
											}
									    }
									    catch (Exception e) {
									    	//下载失败
											e.printStackTrace();
											final StringWriter stringWriter = new StringWriter();
											e.printStackTrace(new PrintWriter(stringWriter));
											listener.onFailure(stringWriter.toString());
											return;
									    }
										
										//发送下载成功消息给服务器
										SendDownloadInfoRequest request = new SendDownloadInfoRequest(info, "SUCCESS", url);
										new SendDownloadInfoCmd().sendDownladInfo(request);
										Log.d("download success", "download success:" + newFilePath);
										listener.onSuccess(url, newFilePath);
									}
								}.start();
							}
							
							// The full download is started first, then a FAIL report is sent. If
							// starting the fallback throws, the listener gets both the merge error
							// and the trace, and the FAIL report still goes out.
							@Override
							public void onFail(final String error) {
								//合并补丁失败回调
								try {
									//调用正常下载过程
									downloadComplete(info);
								} catch (Exception e) {
									e.printStackTrace();
									final StringWriter stringWriter = new StringWriter();
									e.printStackTrace(new PrintWriter(stringWriter));
									listener.onFailure("mergefile:" + error + "\n"
											+ "Exception:" + stringWriter.toString());
								}
								Log.d("merge", error);
								SendDownloadInfoRequest request = new SendDownloadInfoRequest(info, "FAIL", url);
								request.setError_code("diff_failed");
								request.setError_msg(error);
								// The FAIL report names the patch MD5 when there is one, otherwise
								// the full file's MD5.
								if (info.getDiff().getMd5() != null) {
									request.setMd5(info.getDiff().getMd5());
								} else {
									request.setMd5(info.getMd5());
								}
								new SendDownloadInfoCmd().sendDownladInfo(request);
							}
						});
						
					};
				}.start();
			}
			
			@Override
			public void onProgress(String url, String fileName, long currentSize, long totalSize) {
				listener.onProgress(url, fileName, currentSize, totalSize);
			}
			
			@Override
			public void onFailure(String error) {
				listener.onFailure(error);
			}
			
			@Override
			public void onStart(int plugId, String url, String fileName, long totalSize) {
				// Each lifecycle event runs the base listener's handling first, then the caller's.
				super.onStart(plugId, url, fileName, totalSize);
				listener.onStart(plugId, url, fileName, totalSize);
			}

			@Override
			public void onCancel(int plugId, String url, String fileName) {
				super.onCancel(plugId, url, fileName);
				listener.onCancel(plugId, url, fileName);
			}

			@Override
			public void onRetry(int plugId, String url, String fileName) {
				super.onRetry(plugId, url, fileName);
				listener.onRetry(plugId, url, fileName);
			}

			@Override
			public void onStop(int plugId, String url, String fileName) {
				super.onStop(plugId, url, fileName);
				listener.onStop(plugId, url, fileName);
			}
			
		});
		
    }
	
	/**
	 * 普通下载过程
	 */
	final void downloadComplete(final ShortLinksDownloadInfo downloadInfo_) {
		//根据下载信息进行下载
    	final DownloadRequest request = new DownloadRequest();
    	// The full file comes from the top-level uri and is stored as storageRoot plus its MD5,
    	// the same path a merge writes to.
    	request.setUrl(downloadInfo_.getUri());
    	request.setDestPath(AppConfig.storageRoot + downloadInfo_.getMd5());
    	request.setMd5(downloadInfo_.getMd5());
    	DownloadHelper.getInstance().download(PlugManager.getInstance().getContext(), request, new OnDownloadPlugListener() {
			
			@Override
			public void onSuccess(final String url, final String filePath) {
				Log.d("download success", "download success");
				
				// Verification and the SUCCESS report run on a new thread. A hash mismatch or any
				// exception becomes a failure, and no report is sent.
				new Thread() {
					public void run() {
						try {
							//md5校验
							if (!FileMd5Utils.verifyMd5(new File(filePath), downloadInfo_.getMd5())) {
								//下载失败
								listener.onFailure("download md5 verify fail");
								return;
							}
							//发送下载成功消息给服务器
							SendDownloadInfoRequest request = new SendDownloadInfoRequest(downloadInfo_, "SUCCESS", url);
							// The server is told of success before the caller's listener is
							// called.
							new SendDownloadInfoCmd().sendDownladInfo(request);
							listener.onSuccess(url, filePath);
						}  catch (Exception e) {
							//下载失败
							e.printStackTrace();
							final StringWriter stringWriter = new StringWriter();
							e.printStackTrace(new PrintWriter(stringWriter));
							listener.onFailure(stringWriter.toString());
					    }
					};
				}.start();
			}
			
			// Events are forwarded just as in downloadDiff's listener.
			@Override
			public void onProgress(String url, String fileName, long currentSize, long totalSize) {
				listener.onProgress(url, fileName, currentSize, totalSize);
			}
			
			@Override
			public void onFailure(String error) {
				listener.onFailure(error);
			}
			
			@Override
			public void onStart(int plugId, String url, String fileName, long totalSize) {
				super.onStart(plugId, url, fileName, totalSize);
				listener.onStart(plugId, url, fileName, totalSize);
			}

			@Override
			public void onCancel(int plugId, String url, String fileName) {
				super.onCancel(plugId, url, fileName);
				listener.onCancel(plugId, url, fileName);
			}

			@Override
			public void onRetry(int plugId, String url, String fileName) {
				super.onRetry(plugId, url, fileName);
				listener.onRetry(plugId, url, fileName);
			}

			@Override
			public void onStop(int plugId, String url, String fileName) {
				super.onStop(plugId, url, fileName);
				listener.onStop(plugId, url, fileName);
			}
			
		});
	};
    
    /**
     * An HTTP-level failure passes only msg to the listener, on the handler, and drops the status
     * code and body.
     */
    @Override
    public void onFailure(int statusCode, StringResult response, String msg) {
		plugCmd.mHandler.post(new Runnable() {
			@Override
			public void run() {
                listener.onFailure(msg);
			}
    	});
    }

}
