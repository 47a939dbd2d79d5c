package com.ixnodor.agent.app.mobile.events;

public class MSocketEvent extends EventBase {
    public static final String jsonSocketName = "nest_socket";
    public String sockID = "";
    public String className = "";
    public String methodName = "";
    public String clientIP = "";
    public int clientPort = 0;
    public String serverIP = "";
    public int serverPort = 0;
    public int socketType = 1;

    public float mDNSTimeMilli = 0;
    public long startConnectTimeMilli = 0;
    public float mConnectDurationTimeMilli = 0;
    public long endConnectTimeMilli = 0;

    public String socketStatus = "";

    public long sendDataNum = 0;
    public long sendDataTotalNum = 0;
    public long sendStartTimeMilli = 0;
    public float sendDataTimeMilli = 0;
    public float sendDataTotalTimeMilli = 0;

    public long recDataNum = 0;
    public long recDataTotalNum = 0;
    public long recStartTimeMilli = 0;
    public float recDataTimeMilli = 0;
    public float recDataTotalTimeMilli = 0;

    public int errorCode = 0;
    public String exceptionInfo = "";

    public String toStringConnecting() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{").append(q).append("sc_id").append(q).append(":").
                append(q).append(sockID).append(q).append(",").
                append(q).append("cn_raw").append(q).append(":").append(q).append(className).append(q).append(",").
                append(q).append("mn_raw").append(q).append(":").append(q).append(methodName).append(q).append(",").
                append(q).append("cIP").append(q).append(":").append(q).append(clientIP).append(q).append(",").
                append(q).append("cPort").append(q).append(":").append(clientPort).append(",").
                append(q).append("sIP").append(q).append(":").append(q).append(serverIP).append(q).append(",").
                append(q).append("sPort").append(q).append(":").append(serverPort).append(",").
                append(q).append("dn").append(q).append(":").append(0).append(",").
                append(q).append("dns").append(q).append(":").append(mDNSTimeMilli).append(",").
                append(q).append("st").append(q).append(":").append(socketType).append(",").
                append(q).append("ts").append(q).append(":").append(startConnectTimeMilli).append(",").
                append(q).append("dt").append(q).append(":").append(mConnectDurationTimeMilli).append(",").
                append(q).append("ss").append(q).append(":").append(q).append(socketStatus).append(q).append(",").
                append(q).append("eco").append(q).append(":").append(errorCode).append(",").
                append(q).append("exc_raw").append(q).append(":").append(q).append(exceptionInfo).append(q).
                append("}");
        return sBuilder.toString();
    }

    public String toStringSendData() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{").append(q).append("sc_id").append(q).append(":").
                append(q).append(sockID).append(q).append(",").
                append(q).append("cIP").append(q).append(":").append(q).append(clientIP).append(q).append(",").
                append(q).append("sIP").append(q).append(":").append(q).append(serverIP).append(q).append(",").
                append(q).append("sPort").append(q).append(":").append(serverPort).append(",").
                append(q).append("dn").append(q).append(":").append(sendDataNum).append(",").
                append(q).append("dtn").append(q).append(":").append(sendDataTotalNum).append(",").
                append(q).append("ts").append(q).append(":").append(sendStartTimeMilli).append(",").
                append(q).append("dt").append(q).append(":").append(sendDataTimeMilli).append(",").
                append(q).append("dtt").append(q).append(":").append(toFloat3(sendDataTotalTimeMilli)).append(",").
                append(q).append("ss").append(q).append(":").append(q).append(socketStatus).append(q).append(",").
                append(q).append("eco").append(q).append(":").append(errorCode).append(",").
                append(q).append("exc_raw").append(q).append(":").append(q).append(exceptionInfo).append(q).
                append("}");
        return sBuilder.toString();
    }

    public String toStringReceData() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{").append(q).append("sc_id").append(q).append(":").
                append(q).append(sockID).append(q).append(",").
                append(q).append("cIP").append(q).append(":").append(q).append(clientIP).append(q).append(",").
                append(q).append("sIP").append(q).append(":").append(q).append(serverIP).append(q).append(",").
                append(q).append("sPort").append(q).append(":").append(serverPort).append(",").
                append(q).append("dn").append(q).append(":").append(recDataNum).append(",").
                append(q).append("dtn").append(q).append(":").append(recDataTotalNum).append(",").
                append(q).append("ts").append(q).append(":").append(recStartTimeMilli).append(",").
                append(q).append("dt").append(q).append(":").append(recDataTimeMilli).append(",").
                append(q).append("dtt").append(q).append(":").append(toFloat3(recDataTotalTimeMilli)).append(",").
                append(q).append("ss").append(q).append(":").append(q).append(socketStatus).append(q).append(",").
                append(q).append("eco").append(q).append(":").append(errorCode).append(",").
                append(q).append("exc_raw").append(q).append(":").append(q).append(exceptionInfo).append(q).
                append("}");
        return sBuilder.toString();
    }

    public String toStringDisconnected() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{").append(q).append("sc_id").append(q).append(":").
                append(q).append(sockID).append(q).append(",").
                append(q).append("ss").append(q).append(":").append(q).append(socketStatus).append(q).append(",").
                append(q).append("dn").append(q).append(":").append(0).append(",").
                append(q).append("cIP").append(q).append(":").append(q).append(clientIP).append(q).append(",").
                append(q).append("sIP").append(q).append(":").append(q).append(serverIP).append(q).append(",").
                append(q).append("sPort").append(q).append(":").append(serverPort).append(",").
                append(q).append("st").append(q).append(":").append(socketType).append(",").
                append(q).append("ts").append(q).append(":").append(endConnectTimeMilli).append(",").
                append(q).append("eco").append(q).append(":").append(errorCode).append(",").
                append(q).append("exc_raw").append(q).append(":").append(q).append(exceptionInfo).append(q).
                append("}");
        return sBuilder.toString();
    }

    public static float toFloat3(float f) {
        return (float) ((long) (f * 1000)/ 1000.0);
    }
}
