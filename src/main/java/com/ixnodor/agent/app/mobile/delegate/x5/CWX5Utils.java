package com.ixnodor.agent.app.mobile.delegate.x5;

import com.ixnodor.agent.app.conf.ConfManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class CWX5Utils {
	public static boolean isHandInject = false;

	public static InputStream checkInputStreamResource(String url, InputStream ins) {
		if (!isHandInject && url.endsWith(".js")) {
			if (!url.endsWith("Event4Android.js")) {
				try {
					InputStream uristream = ins;
					ByteArrayBuffer jsbuf = ConfManager.jsbuffer;
					int len = uristream.available();
					ByteArrayBuffer newbuff = new ByteArrayBuffer(jsbuf.length() + len);
					byte[] tmp = new byte[1024];
					newbuff.append(jsbuf.toByteArray(), 0, jsbuf.length());
					int read_len = -1;
					while (true) {
						read_len = uristream.read(tmp);
						if (read_len > 0) {
							newbuff.append(tmp, 0, read_len);
						} else {
							break;
						}
					}
					uristream.close();
					ins = new ByteArrayInputStream(newbuff.toByteArray());
					isHandInject = true;
				} catch (Exception e) {
				}
			}
		}
		return ins;
	}
}
