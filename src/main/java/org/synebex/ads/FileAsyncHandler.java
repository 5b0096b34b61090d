package org.synebex.ads;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

/**
 * Downloads the response body into a file; told the file, or the status and error.
 */
public abstract class FileAsyncHandler extends FileAsyncHttpResponseHandler {

  public FileAsyncHandler(File file) {
    super(file);
  }

  public abstract void onSuccess(File file);

  public abstract void onFailure(int statusCode, Throwable e);

  @Override
  public final void onSuccess(int statusCode, Header[] headers, File file) {
    onSuccess(file);
  }

  @Override
  public final void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
    onFailure(statusCode, throwable);
  }
}
