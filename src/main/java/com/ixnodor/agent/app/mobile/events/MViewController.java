package com.ixnodor.agent.app.mobile.events;

public class MViewController extends EventBase {
    public static final String jsonPropName = "nest_view_tracking";

    public String page_name = "N";

    public String extra_info_raw = "N";

    public String extra_info = "N";

    public String view_class_raw;

    public String class_name;

    public String view_class;

    public String view_event_raw;

    public String view_event;

    public String method_name;

    public long duration = 0;

    public long timestamp;

    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{").append(q).append("page_name").append(q).append(":")
                .append(q).append(page_name).append(q).append(",").append(q).append("view_class")
                .append(q).append(":").append(q).append(view_class).append(q).append(",")
                .append(q).append("extra_info").append(q).append(":").append(q).append(extra_info)
                .append(q).append(",").append(q).append("view_event").append(q).append(":").append(q)
                .append(view_event).append(q).append(",").append(q).append("target_name")
                .append(q).append(":").append(q).append((null == MUserEvent.globalUserEvent)
                ? "StartupPage" : MUserEvent.globalUserEvent.target_name).append(q).append(",")
                .append(q).append("event_tag").append(q).append(":").append(q).append
                ((null == MUserEvent.globalUserEvent) ? "Startup" :
                        MUserEvent.globalUserEvent.event_tag).append(q).append(",")
                .append(q).append("duration").append(q).append(":").append(duration).append(",")
                .append(q).append("timestamp").append(q).append(":").append(timestamp).append
                ("}");
        return sBuilder.toString();
    }
}
