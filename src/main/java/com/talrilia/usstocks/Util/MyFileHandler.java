package com.talrilia.usstocks.Util;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads one part of a file into its cache file. The caller asks for the part's remaining
 * bytes with a Range header starting at the cache file's length, so the answer is appended to
 * what an earlier, broken download left there. Progress reports the bytes read in this request.
 */
public abstract class MyFileHandler extends FileAsyncHttpResponseHandler {

	public MyFileHandler(File file) {
		super(file);
	}

	@Override
	protected byte[] getResponseData(HttpEntity entity) throws IOException {
		if (entity != null) {
			InputStream instream = entity.getContent();
			long contentLength = entity.getContentLength();
			// Opened in append mode, so the bytes go after what an earlier attempt left instead of
			// replacing them.
			FileOutputStream buffer = new FileOutputStream(getTargetFile(), true);
			if (instream != null) {
				try {
					byte[] tmp = new byte[4096];
					int l, count = 0;
					// Stops on interrupt. Whatever was already written stays, and the next Range
					// request resumes after it.
					while ((l = instream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted()) {
						count += l;
						buffer.write(tmp, 0, l);
						// count covers only this response. contentLength is -1 when the server
						// sends no length.
						sendProgressMessage(count, (int) contentLength);
					}
				} finally {
					instream.close();
					buffer.flush();
					buffer.close();
				}
			} else {
				buffer.close();
			}
		}
		// The data lives in the target file, so nothing is kept in memory.
		return null;
	}
}
