package com.ixnodor.agent.app.mobile.events;

import com.ixnodor.agent.app.log.CLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class CurlInfoCollection extends Thread {
	public static final int PORT = 26789;
	public void run() {
		initSocketServer();
	}

	public void initSocketServer() {
		try {
			ServerSocket ss = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
			boolean isRun = true;
			byte[] len = new byte[1024];
			Arrays.fill(len, (byte) 32);
			while (isRun) {
				Socket s = ss.accept();
				if (s == null) {
					CLog.d("[IXNODOR]", "socket is null now.");
					return;
				}
				if (MobileDispatcher.mServerConfig==null || !MobileDispatcher.mServerConfig.isOpenCurl) {
					CLog.d("[IXNODOR]", "Curl collector is closing.");
					if (ss.isBound() && !ss.isClosed()) {
						s.close();
						ss.close();
						isRun = false;
						break;
					}
				}
				StringBuffer sBuffer = new StringBuffer();
				try {
					InputStream os = s.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					int count = os.read(len);
					while (count >0) {
						bytes.write(len, 0, count);
						Arrays.fill(len, (byte) 32);
						count = os.read(len);
					}
					sBuffer.append(new String(bytes.toByteArray()));
				} catch (IOException e) {
					CLog.d("[IXNODOR]", e.toString());
					continue;
				} finally {
					try {
						s.close();
					} catch (IOException e) {
						CLog.d("[IXNODOR]", e.toString());
					}
				}
				if (!(sBuffer == null || sBuffer.length() == 0)) {
					MRequest request = parseMRequest(sBuffer.toString().trim());
					if (request != null) {
						MobileDispatcher.dbinsert(request.toString(),  MRequest.jsonPropName);
					}
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
			CLog.d("[IXNODOR]", e.toString());
		}
	}

	/**
	 * 解析通信协议内容：url及各字段以;cwsa;分隔，每个字段形如 名称:值。
	 * 依次取首包时间、是否错误、接收、响应时间、发送、执行总时间、错误代码、错误类型、HTTP Method。
	 */

	private MRequest parseMRequest(String request) {
		MRequest mRequest = new MRequest();
		String[] requestArr = request.split(";cwsa;");
		if (requestArr.length < 11) {
			return null;
		}
		try {
			fillMRequest(mRequest, requestArr);
		} catch (RuntimeException e) {
			CLog.d("[IXNODOR]", e.toString());
			return null;
		}
		return mRequest;
	}

	private void fillMRequest(MRequest mRequest, String[] requestArr) {
		mRequest.url = requestArr[0];
		String first = requestArr[2].split(":")[1];
		mRequest.first_packet_time = (int) Double.parseDouble(first);
		String isError = requestArr[3].split(":")[1];
		mRequest.is_error = Integer.parseInt(isError);
		String receive = requestArr[4].split(":")[1];
		mRequest.receive = Integer.parseInt(receive);
		String response = requestArr[5].split(":")[1];
		mRequest.response_time = (int) Double.parseDouble(response);
		String send = requestArr[6].split(":")[1];
		mRequest.send = Integer.parseInt(send);
		String execute = requestArr[7].split(":")[1];
		mRequest.execute_time = Double.valueOf(execute).longValue();
		mRequest.error_type = requestArr[9].split(":")[1];
		if (mRequest.is_error == 1 && mRequest.error_type.equals("network")) {
			mRequest.error_code = "curl_" + requestArr[8].split(":")[1];
		}
		if (mRequest.is_error == 1 && mRequest.error_type.equals("http")) {
			mRequest.error_code = requestArr[8].split(":")[1];
		}
		mRequest.httpMethod = requestArr[10].split(":")[1];
	}
}
