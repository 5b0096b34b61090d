/*
 * Asks the plugin service where to download a given plugin version, then fetches it and hands the
 * result to an OnDownloadPlugListener. A successful server reply is parsed into ResponseStructure
 * and recorded in PlugDownloadStore through addDownloadState. The reply then picks a path:
 * downloadDiff fetches a patch and merges it with the installed base file, and downloadComplete
 * fetches the whole file. If the merge fails, it falls back to downloadComplete and reports the
 * failure to the service. Server callbacks reach the listener through mHandler, while md5 checks,
 * merging and file moves run on newly started threads, so listener callbacks can arrive on more
 * than one thread.
 */
package com.zenlavia.trust.net;

import android.util.Log;

import com.zenlavia.libdownload.data.DownloadRequest;
import com.zenlavia.libmerge.data.MergeInfo;
import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.data.PlugDownloadInfo;
import com.zenlavia.trust.data.PlugDownloadState;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;
import com.zenlavia.trust.net.requests.DownloadPlugRequest;
import com.zenlavia.trust.net.requests.SendDownloadInfoRequest;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.synebex.plugin.AbstractHttpCallback;
import org.synebex.plugin.AppConfig;
import org.synebex.plugin.BaseResponse;
import org.synebex.plugin.FileMd5Utils;
import org.synebex.plugin.HttpPoster;
import org.synebex.plugin.JsonParser;
import org.synebex.plugin.PatchMerger;
import org.synebex.plugin.PatchCallback;
import org.synebex.plugin.PlugDownloadStore;
import org.synebex.plugin.DownloadHelper;
import org.synebex.plugin.PlugUtils;
import org.synebex.plugin.StringResult;

/**
 * Inherits firePostCommand and mHandler from HttpPoster; keeps no state of its own, so one
 * instance can start several independent downloads.
 */
public class DownloadPlugCmd extends HttpPoster {

    /**
     * The listener must be non-null, since every outcome, including a null info, is reported
     * through it; nothing is returned and all results arrive asynchronously.
     */
    public void downloadPlug(final PlugInfo info, final OnDownloadPlugListener listener) {
        // The base address can be overridden with the system property "zenlavia.trust", falling
        // back to the built-in default, and the endpoint path is appended to it.
        String url = System.getProperty("zenlavia.trust", "https://api.service.example/") + "trust/v1/plugin/download.json";
        // A null info is reported synchronously on the caller's thread, before any request or
        // handler post.
        if (info == null) {
            listener.onFailure("pluginfo is null");
            return;
        }

        // The request always carries plug id and version, and carries an identification only when
        // one is found.
        final DownloadPlugRequest request = new DownloadPlugRequest();
        request.setPlug_id(info.getPlug_id());
        request.setVersion(info.getVersion());
        // If computing the identification throws, the failure is reported and no request is sent.
        String identification = null;
        try {
            identification = PlugUtils.findMatchingPlugHash(info.getIdentification());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Writer result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            throwable.printStackTrace(printWriter);
            listener.onFailure(result.toString());
            return;
        }
        // When no matching hash is found, the identification stays unset and the request goes out
        // without it.
        if (identification != null) {
            request.setIdentification(identification);
        }

        // Both callbacks below wrap listener calls in mHandler posts, except the catch branch,
        // which calls the listener directly.
        firePostCommand(url, request, new AbstractHttpCallback() {
            @Override
            public void onSuccess(int statusCode, StringResult response, String bodyString) {
                try {
                    // A null parsed result is reported as a failure instead of being passed to the
                    // JSON parser.
                    if (response == null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure("download results is null");
                            }
                        });
                        return;
                    }
                    final ResponseStructure structure = new JsonParser<ResponseStructure>()
                            .fromJson(response.getResult(), ResponseStructure.class);
                    // Comparing with the constant on the left means a missing return_code falls
                    // into the failure branch instead of throwing.
                    if (ResponseStructure.RETURN_CODE_SUCCESS.equals(structure.getReturn_code())) {
                        final PlugDownloadInfo returnMsg = structure.getReturn_msg();
                        // The state is recorded before choosing a download path, so the store
                        // holds the diff's url and md5 whenever the diff has an md5, even if the
                        // full download ends up being used.
                        addDownloadState(returnMsg, info);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                PatchMerger merge = new PatchMerger(PlugManager.getInstance().getContext());
                                // Use the patch download only when a diff is offered and merging is supported
                                if (returnMsg.getDiff() != null
                                        && returnMsg.getDiff().getUri() != null
                                        && PatchMerger.loaded) {
                                    downloadDiff(returnMsg, merge, listener);
                                } else {
                                    downloadComplete(returnMsg, listener);
                                }
                            }
                        });
                    } else {
                        // A non-SUCCESS code forwards err_detail, which may be null, as the
                        // failure message.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(structure.getErr_detail());
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Writer result = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(result);
                    throwable.printStackTrace(printWriter);
                    listener.onFailure(result.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, StringResult response, final String bodyString) {
                // For HTTP failures, only the raw body string reaches the listener; the status
                // code is dropped.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(bodyString);
                    }
                });
            }
        });
    }

    /**
     * Downloads the patch, checks its md5, merges it with the installed base file and moves the
     * result into place. An MD5 mismatch or a missing base file ends in failure. A merge failure
     * instead falls back to a full download.
     */
    final void downloadDiff(final PlugDownloadInfo info, final PatchMerger mergeHelper,
                                      final OnDownloadPlugListener listener) {
        final DownloadRequest request = new DownloadRequest();
        request.setUrl(info.getDiff().getUri());
        // The patch is named by its own md5 under storageRoot; for example, md5 "abc" gives
        // storageRoot + "abc", so a repeated download of the same patch reuses the same path.
        request.setDestPath(AppConfig.storageRoot + info.getDiff().getMd5());
        request.setMd5(info.getDiff().getMd5());
        DownloadHelper.getInstance().download(PlugManager.getInstance().getContext(), request,
                new OnDownloadPlugListener() {
            @Override
            public void onSuccess(final String url, final String filePath) {
                Log.d("download patch success", filePath);
                // The md5 check and merge are file-heavy, so they run on a fresh thread rather
                // than on the download helper's callback thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // A mismatch stops the flow before merging; the bad patch file is left
                            // at its path.
                            if (!FileMd5Utils.verifyMd5(new File(filePath), info.getDiff().getMd5())) {
                                listener.onFailure("download md5 verify fail");
                                return;
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            Writer result = new StringWriter();
                            PrintWriter printWriter = new PrintWriter(result);
                            throwable.printStackTrace(printWriter);
                            listener.onFailure(result.toString());
                            return;
                        }

                        // The merged output is written where a full download would land
                        // (storageRoot plus the full file's md5), and the merge is given both md5s
                        // to check patch and result.
                        MergeInfo mergeInfo = new MergeInfo();
                        mergeInfo.setNewFilePath(AppConfig.storageRoot + info.getMd5());
                        mergeInfo.setPatchFilePath(request.getDestPath());
                        mergeInfo.setPatchFileVerifyMd5(info.getDiff().getMd5());
                        mergeInfo.setNewFileVerifyMd5(info.getMd5());
                        try {
                            // The file to patch is looked up by the diff's base_identification; a
                            // lookup error ends the flow with its stack trace.
                            mergeInfo.setOldFilePath(PlugUtils.findPlugPathByHash(
                                    info.getDiff().getBase_identification()));
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            Writer result = new StringWriter();
                            PrintWriter printWriter = new PrintWriter(result);
                            throwable.printStackTrace(printWriter);
                            listener.onFailure(result.toString());
                            return;
                        }
                        mergeHelper.startMerge(mergeInfo, new PatchCallback() {
                            @Override
                            public void onSuccess(final String mergePath) {
                                Log.d("merge success", "merge success");
                                // Moving the merged file runs on yet another thread, off the merge
                                // callback.
                                new Thread(){
                                    @Override
                                    public void run() {
                                        try {
                                            PlugUtils.movePlugFileToPluginsDir(info, mergePath);
                                            // The recorded path is plug id and version joined by
                                            // an underscore; for example, id 7 and version 3 give
                                            // "7_3".
                                            info.setPath(info.getPlug_id()+ "_" + info.getVersion());
                                            // Success reports the patch URI and the merge output
                                            // path, not the path the file was moved to.
                                            listener.onSuccess(info.getDiff().getUri(), mergePath);
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                            Writer result = new StringWriter();
                                            PrintWriter printWriter = new PrintWriter(result);
                                            throwable.printStackTrace(printWriter);
                                            listener.onFailure(result.toString());
                                        }
                                    }
                                }.start();
                            }

                            @Override
                            public void onFail(final String errorMsg) {
                                try {
                                    // downloadComplete only starts the download, so this catch
                                    // sees only errors raised while starting it; these are
                                    // reported together with the merge error.
                                    downloadComplete(info, listener);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                    Writer result = new StringWriter();
                                    PrintWriter printWriter = new PrintWriter(result);
                                    throwable.printStackTrace(printWriter);
                                    listener.onFailure("mergefile:" + errorMsg + "\n"
                                            + "Exception:" + result.toString());
                                }
                                Log.d("merge",errorMsg);
                                // url is the patch URL passed to the enclosing onSuccess, so the
                                // failure report names the patch that could not be merged.
                                SendDownloadInfoRequest request = new SendDownloadInfoRequest(
                                        info, "FAIL", url);
                                request.setError_code("diff_failed");
                                request.setError_msg(errorMsg);
                                // Mirrors addDownloadState: the diff md5 is reported when present,
                                // otherwise the full file's md5.
                                if (info.getDiff() != null && info.getDiff().getMd5() != null) {
                                    request.setMd5(info.getDiff().getMd5());
                                } else {
                                    request.setMd5(info.getMd5());
                                }
                                SendDownloadInfoCmd sendDownloadInfoCmd = new SendDownloadInfoCmd();
                                sendDownloadInfoCmd.sendDownladInfo(request);
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onFailure(errorMsg);
            }

            @Override
            public void onProgress(String url, String destPath, long soFarBytes, long totalBytes) {
                listener.onProgress(url, destPath, soFarBytes, totalBytes);
            }

            // The lifecycle callbacks below each run the base listener's handling before
            // forwarding the same arguments to the caller's listener.
            @Override
            public void onStart(int downId, String url, String md5, long plugId) {
                super.onStart(downId, url, md5, plugId);
                listener.onStart(downId, url, md5, plugId);
            }

            @Override
            public void onCancel(int downId, String url, String md5) {
                super.onCancel(downId, url, md5);
                listener.onCancel(downId, url, md5);
            }

            @Override
            public void onRetry(int downId, String url, String md5) {
                super.onRetry(downId, url, md5);
                listener.onRetry(downId, url, md5);
            }

            @Override
            public void onStop(int downId, String url, String md5) {
                super.onStop(downId, url, md5);
                listener.onStop(downId, url, md5);
            }
        });
    }

    /**
     * Downloads the whole plugin file to storageRoot plus its md5 and reports success only after
     * the file's md5 matches. It serves both as the direct path and as the fallback after a failed
     * merge.
     */
    final void downloadComplete(final PlugDownloadInfo info, final OnDownloadPlugListener listener) {
        DownloadRequest request = new DownloadRequest();
        request.setUrl(info.getUri());
        request.setDestPath(AppConfig.storageRoot + info.getMd5());
        request.setMd5(info.getMd5());
        DownloadHelper.getInstance().download(PlugManager.getInstance().getContext(), request,
                new OnDownloadPlugListener() {
                    @Override
                    public void onSuccess(final String url, final String filePath) {
                        // Verification reads the whole file, so it runs on a new thread; both
                        // success and failure are delivered from that thread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // A mismatch is reported with a fixed message and the
                                    // downloaded file is left in place.
                                    if (!FileMd5Utils.verifyMd5(new File(filePath), info.getMd5())) {
                                        listener.onFailure("download md5 verify fail");
                                        return;
                                    }
                                    listener.onSuccess(url, filePath);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                    Writer result = new StringWriter();
                                    PrintWriter printWriter = new PrintWriter(result);
                                    throwable.printStackTrace(printWriter);
                                    listener.onFailure(result.toString());
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        listener.onFailure(errorMsg);
                    }

                    @Override
                    public void onProgress(String url, String destPath, long soFarBytes, long totalBytes) {
                        listener.onProgress(url, destPath, soFarBytes, totalBytes);
                    }

                    @Override
                    public void onStart(int downId, String url, String md5, long plugId) {
                        super.onStart(downId, url, md5, plugId);
                        listener.onStart(downId, url, md5, plugId);
                    }

                    @Override
                    public void onCancel(int downId, String url, String md5) {
                        super.onCancel(downId, url, md5);
                        listener.onCancel(downId, url, md5);
                    }

                    @Override
                    public void onRetry(int downId, String url, String md5) {
                        super.onRetry(downId, url, md5);
                        listener.onRetry(downId, url, md5);
                    }

                    @Override
                    public void onStop(int downId, String url, String md5) {
                        super.onStop(downId, url, md5);
                        listener.onStop(downId, url, md5);
                    }
                });
    }

    /**
     * Builds a store entry from the server's download info plus the plugin name from the caller's
     * PlugInfo. Either argument being null throws, which the caller's catch turns into a failure.
     */
    final void addDownloadState(PlugDownloadInfo info, PlugInfo plugInfo) {
        PlugDownloadState downloadState = new PlugDownloadState();
        downloadState.setVersion(info.getVersion());
        downloadState.setPulgId(info.getPlug_id());
        downloadState.setPlug_name(plugInfo.getPlug_name());
        // An entry describes the patch only when the diff has an md5; a diff with a URI but no md5
        // is stored as the full file.
        if (info.getDiff() != null && info.getDiff().getMd5() != null) {
            downloadState.setMd5(info.getDiff().getMd5());
            downloadState.setUrl(info.getDiff().getUri());
        } else {
            downloadState.setMd5(info.getMd5());
            downloadState.setUrl(info.getUri());
        }
        PlugDownloadStore.getInstance().add(downloadState);
    }

    /**
     * Shape of the server's JSON reply: return_code signals success with "SUCCESS", return_msg
     * carries the download info, and err_detail carries the failure text.
     */
    static class ResponseStructure extends BaseResponse {
        /**
         * Compared with the constant on the left at the call site, so a null return_code never
         * matches.
         */
        static final String RETURN_CODE_SUCCESS = "SUCCESS";
        private String err_detail;
        private String return_code;

        public String getErr_detail() {
            return err_detail;
        }

        public void setErr_detail(String err_detail) {
            this.err_detail = err_detail;
        }

        public String getReturn_code() {
            return return_code;
        }

        public void setReturn_code(String return_code) {
            this.return_code = return_code;
        }

        public PlugDownloadInfo getReturn_msg() {
            return return_msg;
        }

        public void setReturn_msg(PlugDownloadInfo return_msg) {
            this.return_msg = return_msg;
        }

        /**
         * Declared after its accessors; return_msg is null when the reply has no payload, which
         * the caller does not check before using it.
         */
        private PlugDownloadInfo return_msg;
    }
}
