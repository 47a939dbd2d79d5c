/*
 * Gives every client subclass one shared JSON mapper for parsing replies, plus a helper that
 * parses a reply, stores its resCode and resMsg, and throws unless resCode is "0000".
 */
package com.cyvotix.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class BaseClient {


    public static ObjectMapper objectMapper = new ObjectMapper();
    protected List<BasicNameValuePair> params;
    protected String resCode;
    protected String resMsg;

    private boolean getResult(String result) throws Exception {
        try {
            Map<String, Map<String, Object>> res = objectMapper.readValue(result, Map.class);
            resCode = String.valueOf(res.get("resCode"));
            resMsg = String.valueOf(res.get("resMsg"));
            // A missing resCode becomes the text "null" through String.valueOf, which fails this
            // check. The exception thrown here is caught below and rewrapped with the parse-error
            // message, with the original kept as its cause.
            if (!resCode.equals("0000")) {
                throw new Exception(resMsg);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("解析服务端响应数据出错!", e);
        }
    }




}
