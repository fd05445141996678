/*
 * Sends a byte range of a local file to the server's upload endpoint by HTTP POST and returns the
 * reply body as text. A single instance is created on first use and handed out through
 * getInstance. upload fills the URL template, checks the file, writes the requested slice as the
 * raw request body, then reads the response line by line into one string.
 */
package com.valvidex.SmartBracelet.aidu.http.impl;

import com.valvidex.SmartBracelet.aidu.http.HttpReq;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpReqImpl implements HttpReq {

    private HttpReqImpl(){


    }
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HttpReq getInstance(){
        if(httpReq == null){
            httpReq = new HttpReqImpl();
        }
        return httpReq;
    }

    private static HttpReqImpl httpReq ;


    /**
     * Returns the whole response body, with line breaks dropped; it throws IOException if the file
     * is missing or the response cannot be read.
     */
    public String upload(String type,File file,long index,long endIndex)throws IOException {

        String requestURL = UPLOAD_URL;
        // LENGTH is the full file length, not the slice length: for a 5000-byte file sent from
        // index 1024, the query reads length=5000&index=1024.
        requestURL = requestURL.replace("TYPE",type).replace("LENGTH",file.length()+"").replace("INDEX",String.valueOf(index));

        // The file is checked before any connection is opened, so a missing file or a directory
        // causes no network traffic.
        if (!file.exists()||!file.isFile()) {
            throw new IOException("文件不存在");
        }
        String result = null;
        URL url = new URL(requestURL);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        ///添加头信息
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("Charset", "UTF-8");
        ////上传文件
        DataOutputStream out = new DataOutputStream(con.getOutputStream());
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        byte[] bufferOut = new byte[1024];
        int bytes = 0;
        // The body is the raw file bytes from index up to endIndex (exclusive), copied 1024 at a
        // time, with no multipart wrapping.
        in.skipBytes((int) index);
        long left = endIndex - index;
        // Math.min keeps the last read from passing endIndex: for index 0 and endIndex 2500, reads
        // of 1024, 1024 and 452 bytes are written.
        while (left > 0 && (bytes = in.read(bufferOut, 0, (int) Math.min(bufferOut.length, left))) != -1) {
            out.write(bufferOut, 0, bytes);
            left -= bytes;
        }
        in.close();
        out.flush();
        out.close();
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();
        try {
            // 读取返回数据
            reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String lines;
            while ((lines = reader.readLine()) != null) {
                buffer.append(lines);
            }

            result = buffer.toString();
        } catch (IOException e) {
            System.out.println("发送POST请求出现异常！" + e);
            e.printStackTrace();
            // Any failure while reading the reply is logged and rethrown as a new IOException with
            // a fixed message, so the original cause is not attached.
            throw new IOException("数据读取异常");
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return result;

    }
}
