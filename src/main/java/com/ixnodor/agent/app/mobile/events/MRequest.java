package com.ixnodor.agent.app.mobile.events;

public class MRequest extends EventBase {
	public static final String jsonPropName = "requests";

	public String url;

	public long first_packet_time;

	public int response_time;

	public int send;

	public int receive;

	public int is_error;

	public long execute_time;

	public String domain = "N";

	public String error_code = "0";

	public String error_type = "0";

	public int request_trace = 0;

	public String request_id = "";

	public String ixnodor_request_info;

	public String http_body = "";

	public String httpMethod;

	public float dnsDuration = 0;
	public float tcpDuration = 0;
	public float sslDuration = 0;

	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("{").append(q).append("url").append(q).append(":")
				.append(q).append(url).append(q).append(",").append(q)
				.append("target_name").append(q).append(":").append(q)
				.append(null == MUserEvent.globalUserEvent ? "StartupPage"
				: MUserEvent.globalUserEvent.target_name).append(q).append(",")
				.append(q).append("event_tag").append(q).append(":").append(q)
				.append(null == MUserEvent.globalUserEvent ? "Startup"
				: MUserEvent.globalUserEvent.event_tag).append(q).append(",")
				.append(q).append("send").append(q).append(":").append(send)
				.append(",").append(q).append("receive").append(q).append(":")
				.append(receive).append(",").append(q).append("response_time")
				.append(q).append(":").append(response_time).append(",")
				.append(q).append("execute_time").append(q).append(":")
				.append(execute_time).append(",").append(q)
				.append("first_packet_time").append(q).append(":")
				.append(first_packet_time).append(",").append(q)
				.append("is_error").append(q).append(":").append(is_error)
				.append(",").append(q).append("http_body").append(q)
				.append(":").append(q).append(http_body).append(q).append(",")
				.append(q).append("error_type").append(q).append(":")
				.append(q).append(error_type).append(q).append(",").append(q)
				.append("error_code").append(q).append(":").append(q)
				.append(error_code).append(q).append(",").append(q)
				.append("domain").append(q).append(":").append(q).append(domain)
                .append(q).append(",").append(q).append("request_trace").append(q).append(":").append(request_trace).append(",")
                .append(q).append("request_id").append(q).append(":").append(q).append(request_id).append(q).append(",")
                .append(q).append("http_method").append(q).append(":").append(q).append(httpMethod).append(q)
                .append(",").append(q).append("dns_dur").append(q).append(":").append(dnsDuration).append(",")
                .append(q).append("tcp_dur").append(q).append(":").append(tcpDuration).append(",")
                .append(q).append("ssl_dur").append(q).append(":").append(sslDuration).append(",")

				.append(q).append("ixnodor_request_info").append(q)
				.append(":").append(q).append(ixnodor_request_info).append(q).append("}");

		return sBuilder.toString();
	}
}
